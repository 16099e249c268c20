/*
 * Shows a list of Jadwal entries, each as an item_jadwal row with a date, an optional time and a
 * title. onCreateViewHolder inflates the row, and the ViewHolder looks up the three TextViews
 * once. onBindViewHolder formats and fills them for each position. Rows have no click handling.
 */
package com.zalteren.jkt48lovers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteren.jkt48lovers.R;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.model.Jadwal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Populate TextView Jadwal
 */
public class AdapterJadwal extends RecyclerView.Adapter<AdapterJadwal.ViewHolder>
{
	private final List<Jadwal> jadwalList;
	private Context context;

	public AdapterJadwal(Context context, List<Jadwal> jadwalList)
	{
		this.jadwalList = jadwalList;
		this.context = context;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public Jadwal jadwal;
		private TextView tglTextView;
		private TextView jamTextView;
		private TextView deskripsiTextView;

		public ViewHolder(View itemView)
		{
			super(itemView);

			tglTextView = (TextView) itemView.findViewById(R.id.tanggal);
			jamTextView = (TextView) itemView.findViewById(R.id.jam);
			deskripsiTextView = (TextView) itemView.findViewById(R.id.deskripsi);
		}

		public TextView getTglTextView()
		{
			return tglTextView;
		}

		public TextView getJamTextView()
		{
			return jamTextView;
		}

		public TextView getDeskripsiTextView()
		{
			return deskripsiTextView;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jadwal, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		Jadwal data = jadwalList.get(position);
		// Any exception while binding stops the remaining steps for this row and is caught here.
		// For example, if formatting the date throws, the title below is not set.
		try
		{
			if (data != null)
			{
				holder.jadwal = data;


				// An empty or missing time string hides the time view with GONE. Both branches
				// set visibility, so recycled rows are correct.
				if (data.getTime() != null && data.getTime().length() > 0)
				{
					holder.getJamTextView().setVisibility(View.VISIBLE);
					holder.getJamTextView().setText(data.getTime());
				}
				else
				{
					holder.getJamTextView().setVisibility(View.GONE);
				}
				// Uses the locale from Util.getLocale: a two-digit day, the full month name in
				// that language, and a four-digit year. A new formatter is built on every bind.
				DateFormat df = new SimpleDateFormat("dd MMMM yyyy", Util.getLocale(context));
				holder.getTglTextView().setText(df.format(data.getDate()));
				holder.getDeskripsiTextView().setText(data.getTitle());
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, giving zero rows.
		return jadwalList == null ? 0 : jadwalList.size();
	}
}
