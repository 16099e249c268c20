package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterMember;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Member;
import com.zalteren.jkt48lovers.model.ResultModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The members of one category, chosen by the type string, fetched as a whole list.
 */
public class MemberChildFragment extends Fragment {

    private RecyclerView mRecyclerViewMember;

    /**
     * Static, so MemberDetailActivity can write a fan change back into the row it opened: the
     * list and adapter of the tab on screen, whose rows are the ones that can be opened.
     */
    public static List<Member> memberList;
    public static AdapterMember adapterMember;

    private List<Member> list;
    private AdapterMember adapter;

    private SmoothProgressBar loadingBawah;

    private Context context;

    private String type;

    private final static String TYPE = "type";

    /**
     * The string passed in becomes the type that is sent to the API.
     */
    public static MemberChildFragment newInstance(String type) {
        MemberChildFragment fragment = new MemberChildFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public MemberChildFragment() {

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
        View v = inflater.inflate(R.layout.fragment_fan_base_child, container, false);

        mRecyclerViewMember = (RecyclerView) v.findViewById(R.id.list);
        loadingBawah = (SmoothProgressBar) v.findViewById(R.id.loadingBawah);

        mRecyclerViewMember.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerViewMember.setItemAnimator(new DefaultItemAnimator());

        getMember();

        return v;
    }

    /**
     * Fetches the whole list for the type in one request. A success replaces the list and the
     * adapter.
     */
    private void getMember() {

        loadingBawah.setVisibility(View.VISIBLE);

        ApiClient.getJKTApiClient().getMember(
                Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(),
                type,
                new Callback<ResultModel<Member>>() {
                    @Override
                    public void success(ResultModel<Member> memberResultModel, Response response) {

                        loadingBawah.setVisibility(View.GONE);

                        if (memberResultModel.getResult().equals("success")) {
                            list = memberResultModel.getData();
                            setMember();
                        } else {
                            Toast.makeText(context, memberResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingBawah.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void setMember() {
        adapter = new AdapterMember(context, list);

        mRecyclerViewMember.setAdapter(adapter);
        shareIfShown();
    }

    /**
     * The pager marks the tab on screen as visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        shareIfShown();
    }

    private void shareIfShown() {
        if (getUserVisibleHint() && adapter != null) {
            memberList = list;
            adapterMember = adapter;
        }
    }

}
