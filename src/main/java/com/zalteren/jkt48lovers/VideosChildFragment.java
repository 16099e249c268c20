/*
 * Shows a list of videos of one tipe in a ListView that pages on scroll. onCreateView sets page 1
 * with a page size of 15, shows any list cached for this tipe and then requests the first page.
 * When scrolling stops near the end of the loaded rows and no request is pending, the listener
 * raises currentPage and asks for the next page with lastId as cursor. getVideo's success handler
 * replaces and caches the list for page 1 and appends later pages. Its failure handler steps a
 * later page back so it is retried.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.adapter.AdapterVideos;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;
import com.zalteren.jkt48lovers.model.Video;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideosChildFragment extends Fragment {
    private static final String TIPE = "param1";
    private int tipe;
    private Context context;
    private SmoothProgressBar loadingBawah;
    private ListView listView;
    private AdapterVideos adapterVideos;
    private List<Video> videoList;
    /**
     * A boxed Boolean that starts null. getVideo sets it in onCreateView before any scroll
     * callback can unbox it; unboxing null in !loading would throw.
     */
    private Boolean loading;
    /**
     * limit is the page size, 15 from onCreateView; currentPage counts the pages requested so far.
     */
    private int limit, currentPage;
    private String lastId;
    public VideosChildFragment() {
        // Required empty public constructor
    }

    public static VideosChildFragment getInstance(int tipe) {
        VideosChildFragment fragment = new VideosChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TIPE, tipe);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =getActivity();
        if (getArguments() != null) {
            tipe = getArguments().getInt(TIPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_videos, container, false);
        loadingBawah=(SmoothProgressBar)view.findViewById(R.id.loadingBawah);
        listView=(ListView)view.findViewById(R.id.list);
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling comes to rest. With limit 15, page 1 triggers once
                // the last visible row is at position 10 or beyond, and page 2 at 25.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= currentPage * limit - 5) {
                        if (!loading){
                            // currentPage rises before the request so that the success handler
                            // appends rather than replaces.
                            currentPage++;
                            getVideo(lastId);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Set before the cache read and the request, so the first response is handled as page 1.
        currentPage=1;
        limit=15;
        // The cache is keyed by tipe alone. The cached list is shown at once and replaced when
        // page 1 arrives.
        if (Util.getVideo(Util.getPreferences(context), tipe)!=null){
            videoList=Util.getVideo(Util.getPreferences(context), tipe);
            setVideo();
        }
        getVideo("");
        return view;
    }

    private void getVideo(String id) {
        // Set before the request so scroll events cannot start a second one. Only a page of 15 or
        // more, or a failed later page, clears it.
        loading=true;
        loadingBawah.setVisibility(View.VISIBLE);
        // The cursor sent is id: empty for the first page, else lastId, which is set from the
        // last video's utube_id after each full page.
        ApiClient.getJKTApiClient().getVideos(id, Util.getLocale(context).getLanguage(),
                Util.getLogin(Util.getPreferences(context)).getToken(), tipe
                , new Callback<ResultModel<Video>>() {
                    @Override
                    public void success(ResultModel<Video> videoResultModel, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        if (videoResultModel.getResult().equals("success")) {
                            if (currentPage == 1) {
                                videoList=videoResultModel.getData();
                                Util.saveVideo(Util.getPreferences(context), videoList, tipe);
                                setVideo();
                            } else {
                                videoList.addAll(videoResultModel.getData());
                                adapterVideos.notifyDataSetChanged();
                            }
                            // Example: 15 videos clears loading and moves lastId to the last
                            // video's utube_id; 7 videos leaves loading set, so scrolling never
                            // asks for more.
                            if (videoResultModel.getData().size()>=limit) {
                                loading=false;
                                lastId = videoResultModel.getData().get(videoResultModel.getData().size() - 1).getUtube_id();
                            }
                        }else {
                            // A non-success result shows its message and leaves loading set. With
                            // no refresh control in this fragment, that stops paging until the
                            // view is created again.
                            Toast.makeText(context, videoResultModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed first page keeps loading set and currentPage at 1, so no
                        // further request is made until the view is created again.
                        loadingBawah.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                        // A failed later page is asked for again at the next scroll to the end.
                        if (currentPage > 1) {
                            currentPage--;
                            loading = false;
                        }
                    }
                });
    }
    private void setVideo() {
        // A new adapter is built over videoList for the cached list and for each first page.
        // Appended pages reuse the existing adapter.
        adapterVideos =new AdapterVideos(context, videoList);
        listView.setAdapter(adapterVideos);
    }
}
