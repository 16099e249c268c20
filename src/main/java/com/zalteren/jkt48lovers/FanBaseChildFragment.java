/*
 * Shows one category of groups in a two-column grid, chosen by a string type given at creation.
 * onCreate reads the type from the arguments. onCreateView renders any list cached under that type
 * and then calls getGroup, which fetches the whole list for the type in one request. On a
 * "success" reply the callback replaces the list and the cache and rebuilds the adapter.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterGroup;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Group;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FanBaseChildFragment extends Fragment {

    private int limit = 15;

    private RecyclerView mRecyclerView;

    private List<Group> groupList;

    private String lastId;

    private SmoothProgressBar loadingBawah;

    private Context context;

    /**
     * Sent with the request and used as the cache key, so each category has its own stored list.
     */
    private String type;

    private final static String TYPE = "type";

    /**
     * The argument becomes the type string; it is stored in the bundle so a recreated fragment
     * reads the same value in onCreate.
     */
    public static FanBaseChildFragment newInstance(String sectionNumber) {
        FanBaseChildFragment fragment = new FanBaseChildFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a no-argument constructor, which is why the type
     * travels in the arguments.
     */
    public FanBaseChildFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_fan_base_child, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
        loadingBawah = (SmoothProgressBar) v.findViewById(R.id.loadingBawah);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        if (Util.getGroup(Util.getPreferences(context), type) != null) {
            groupList = Util.getGroup(Util.getPreferences(context), type);
            setGroup();
        }

        getGroup("");

        return v;
    }

    private void getGroup(final String id) {

        loadingBawah.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().getGroup(
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                type,
                new Callback<ResultModel<Group>>() {
                    @Override
                    public void success(ResultModel<Group> groupResultModel, Response response) {

                        loadingBawah.setVisibility(View.GONE);

                        // Other results keep any cached list on screen and only show the message.
                        if (groupResultModel.getResult().equals("success")) {
                            // The reply replaces the list outright, and a new adapter is built
                            // from it each time.
                            groupList = groupResultModel.getData();

                            Util.saveGroup(Util.getPreferences(context), groupList, type);
                            setGroup();


                        } else {
                            Toast.makeText(context, groupResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only the progress bar is hidden, leaving any cached list
                        // shown.
                        loadingBawah.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void setGroup() {
        AdapterGroup adapterGroup = new AdapterGroup(context, groupList);

        mRecyclerView.setAdapter(adapterGroup);
    }

}
