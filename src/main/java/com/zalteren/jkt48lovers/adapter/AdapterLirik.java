/*
 * Lists Lirik items, each showing its title and a line with like and comment counts. Binding
 * stores the Lirik on its holder. A tap on a row opens DetailActivity with that stored Lirik, the
 * "tipe" extra set to "lyrics", and the row's adapter position as "index".
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteren.jkt48lovers.DetailActivity;
import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.model.Lirik;

import java.util.List;

public class AdapterLirik extends RecyclerView.Adapter<AdapterLirik.ViewHolder>
{

	private final List<Lirik> lirikList;
	private Context context;

	public AdapterLirik(Context context, List<Lirik> lirikList)
	{
		this.lirikList = lirikList;
		this.context = context;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Set during binding and read when the row is tapped, so it always matches the row
		 * currently shown.
		 */
		public Lirik lirik;
		private TextView titleTextView;
		private TextView ketTextView;

		public ViewHolder(View itemView)
		{
			super(itemView);

			titleTextView = (TextView) itemView.findViewById(R.id.nama);
			ketTextView = (TextView) itemView.findViewById(R.id.ket);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("lirik", lirik);
					intent.putExtra("tipe", "lyrics");
					// getAdapterPosition gives the holder's current position, which is
					// RecyclerView.NO_POSITION (-1) while the adapter is being updated.
					intent.putExtra("index", getAdapterPosition());

					context.startActivity(intent);
				}
			});
		}

		public TextView getTitleTextView()
		{
			return titleTextView;
		}

		public TextView getKetTextView()
		{
			return ketTextView;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lirik, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		Lirik data = lirikList.get(position);
		if (data != null)
		{
			try
			{
				holder.lirik = data;
				holder.getTitleTextView().setText(data.getTitle());
				// Joins the like count, the lover_ string, the comment count, one space and the
				// comments string. For example, 12 likes and 4 comments give "12" + lover_ + "4 "
				// + comments. Any other spacing must come from the string resources.
				holder.getKetTextView().setText(data.getLiker() + context.getResources().getString(R.string.lover_) + data.getComment() + " " + context.getResources().getString(R.string.comments));
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, giving zero rows.
		return lirikList == null ? 0 : lirikList.size();
	}
}
