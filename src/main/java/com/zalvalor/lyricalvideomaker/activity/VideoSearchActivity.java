/*
 * Shows videos for one search tag in a two-column staggered grid with paging. The tag comes from
 * the tag_search extra and defaults to Latest. loadCategoryVideos fetches page 1 and builds a new
 * adapter, while reaching the end of the scroll raises pageNumber and calls searchVideos, which
 * appends the next page to the same videos list through that adapter. isLoading is set when the
 * scroll listener starts a page request and blocks further ones until it is cleared. Opened from a
 * notification, back restarts HomeActivity in a cleared task.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.adapter.TemplateAdapter;
import com.zalvalor.lyricalvideomaker.model.VideoItem;
import com.zalvalor.lyricalvideomaker.model.VideoListResponse;
import com.zalvalor.lyricalvideomaker.retrofit.ApiClient;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoSearchActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView searchedTermText;
    private RecyclerView videosRecycler;

    private LinearLayout noDataLayout;private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    /**
     * Set from the notify extra; it switches both back paths to restart HomeActivity.
     */
    boolean fromNotification = false;
    /**
     * Shared by both loaders: loadCategoryVideos replaces it and gives it to a new adapter, while
     * searchVideos appends to it and hands it back to that adapter.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    private LinearLayout progressLayout;
    private LottieAnimationView loadingAnimation;

    private String searchTag = "Latest";
    /**
     * The page the next request sends; it starts at 1, is raised before each scroll request and is
     * lowered when that request fails.
     */
    private int pageNumber = 1;
    private boolean isLoading = false;

    StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Scratch values that the scroll listener refreshes on every scroll event.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisiblePosition;
    private TemplateAdapter videoAdapter;

    private void initViews() {
        backButton = findViewById(R.id.search_ivback);
        searchedTermText = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videosRecycler = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        progressLayout = findViewById(R.id.progreee);
        loadingAnimation = findViewById(R.id.animationView);
    }

    /**
     * Clears the list and reloads page 1. The refresh spinner stops right away, before the
     * response arrives.
     */
    private void onRefresh() {
        videos = new ArrayList<>();
        pageNumber = 1;
        loadCategoryVideos(searchTag);
        refreshLayout.setRefreshing(false);
    }

    private void onBackClick(View v1) {
        if (fromNotification) {
            // NEW_TASK with CLEAR_TASK removes every activity in the task and starts HomeActivity
            // as its root.
            Intent intent = new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();return;
        }
        onBackPressed();
    }

    /**
     * Sends the term as search, with the app id and the current pageNumber, which the scroll
     * listener has already raised. Results are appended, so each successful page grows the list:
     * with 20 items shown and 10 returned, the adapter ends with 30.
     */
    private void searchVideos(String term) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.zalvalor.lyricalvideomaker");
        jsonObject.addProperty("search", term);
        jsonObject.addProperty("page", pageNumber);

        try {
            Call<VideoListResponse> call = ApiClient.getApi().getSearchedVideo(jsonObject);
            call.enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    t.getMessage();
                    // The same page is asked for again at the next scroll to the end.
                    pageNumber--;
                    isLoading = false;
                }

                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    // An unsuccessful response or a missing body or video list shows a toast and
                    // keeps pageNumber as raised.
                    if (response.isSuccessful() && response.body() != null && response.body().getVideos() != null) {
                        VideoListResponse result = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);

                        for (int i = 0; i < result.getVideos().size(); i++) {
                            videos.add(result.getVideos().get(i));
                        }

                        // setTemplates plus notifyDataSetChanged redraws the whole grid, not only
                        // the new rows.
                        videoAdapter.setTemplates(videos);
                        videoAdapter.notifyDataSetChanged();
                        // isLoading is cleared here and on a failed call.
                        isLoading = false;
                    } else {
                        Toast.makeText(activity, "No More videos Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that changes to the content do not change the list's own size.
        videosRecycler.setHasFixedSize(true);

        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                // With two spans this returns one position per span, and only the first span's
                // entry is used.
                int[] firstVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisiblePosition = firstVisibleItems[0];
                }
                // Loads more once the visible count plus the first visible position reaches the
                // item count: with 6 visible, the first at 14 and 20 items, 6 + 14 = 20 starts a
                // request for the next page.
                if (!isLoading && visibleItemCount + firstVisiblePosition >= totalItemCount) {
                    isLoading = true;
                    pageNumber++;

                    progressLayout.setVisibility(View.VISIBLE);

                    // searchVideos runs 100 ms later, and the progress view is hidden right after
                    // the request is queued, not when the response arrives.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchVideos(searchTag);
                            progressLayout.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });

        // With no network at setup, only the animation is shown and no request is made; a later
        // pull to refresh still calls loadCategoryVideos.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
            loadCategoryVideos(searchTag);
        } else {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);

        initViews();

        activity = this;

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            searchedTermText.setText(intent.getStringExtra("tag_search"));
            // If extras exist, tag_search must be present, since requireNonNull throws otherwise.
            // The shown text is the raw value, while the request uses it trimmed.
            searchTag = Objects.requireNonNull(intent.getStringExtra("tag_search")).trim();
            fromNotification = intent.getBooleanExtra("notify", false);
        }

        refreshLayout.setOnRefreshListener(this::onRefresh);
        backButton.setOnClickListener(this::onBackClick);

        setupRecycler();
    }

    @Override
    public void onBackPressed() {
// Same as onBackClick, so the system back key and the on-screen back icon act alike.
if (fromNotification) {
    Intent intent1 = new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent1);
    finish();
    return;
}
super.onBackPressed();
    }
    /**
     * The tag is sent as the "search" value, the same shape searchVideos uses.
     */
    public void loadCategoryVideos(String tag) {
        // Shows progress until a response or failure arrives; onFailure hides it and leaves the
        // current list and adapter unchanged.
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject json = new JsonObject();
        json.addProperty("app", "com.zalvalor.lyricalvideomaker");
        json.addProperty("search", tag);
        json.addProperty("page", pageNumber);
        try {
            Call<VideoListResponse> call = ApiClient.getApi().getCatVideo(json);
            call.enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    t.getMessage();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    try {
                        VideoListResponse videoResponse = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        videos = new ArrayList<>();
                        // A null body throws here after the progress view is hidden. The catch
                        // shows the empty view and the adapter is left as it was.
                        for (int i = 0; i < videoResponse.getVideos().size(); i++) {
                            videos.add(videoResponse.getVideos().get(i));
                        }
                        // A fresh list and adapter replace the old ones and the layout manager is
                        // rebuilt, so the scroll position and any appended pages are dropped.
                        videoAdapter = new TemplateAdapter(activity, videos);
                        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(gridLayoutManager);
                        videosRecycler.setAdapter(videoAdapter);
                    } catch (Exception e2) {
                        e2.getMessage();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
