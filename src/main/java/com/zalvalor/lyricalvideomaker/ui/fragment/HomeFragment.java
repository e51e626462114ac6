/*
 * Shows a horizontal strip of video categories fetched from the server and a two-column staggered
 * grid of that category's videos, fetching further pages as the user scrolls to the end. Control
 * starts in onCreateView, whose setupVideoList requests categories when online; their response
 * loads page 1 of the first listed category through loadVideos, and scrolling adds pages through
 * loadNextPage and appendVideos. The shared list videos, with currentPage, loading and
 * selectedCategory, ties first loads, appends, pull-to-refresh and category taps together. Each
 * request shows a LoadingDialog that both of its callbacks dismiss.
 */
package com.zalvalor.lyricalvideomaker.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.adapter.CategoryAdapter;
import com.zalvalor.lyricalvideomaker.adapter.TemplateAdapter;
import com.zalvalor.lyricalvideomaker.model.Category;
import com.zalvalor.lyricalvideomaker.model.CategoryResponse;
import com.zalvalor.lyricalvideomaker.model.VideoItem;
import com.zalvalor.lyricalvideomaker.model.VideoListResponse;
import com.zalvalor.lyricalvideomaker.retrofit.ApiClient;
import com.zalvalor.lyricalvideomaker.utils.AdManager;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;
import com.zalvalor.lyricalvideomaker.utils.LoadingDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private RecyclerView categoryList = null;
    private RecyclerView videoList = null;
    private LinearLayout emptyView = null;
    private SwipeRefreshLayout refreshLayout;
    private TemplateAdapter videoAdapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The category whose page 1 was last requested; next-page requests send this value, and
     * responses for any other category are dropped.
     */
    private String selectedCategory = "";
    /**
     * Page number sent with every video request; set to 1 before a first-page load, raised before
     * each next-page request and lowered again when that call fails.
     */
    private int currentPage = 1;
    /**
     * Scroll figures refreshed in onScrolled; firstVisible keeps its previous value when the
     * layout manager returns a null or empty position array.
     */
    private int visibleCount = 0, totalCount = 0, firstVisible = 0;
    private Activity activity;
    /**
     * Blocks further page requests while one is pending; cleared after a successful append, a
     * failed call, a refresh or a category tap.
     */
    private boolean loading = false;
    /**
     * Backing list for the grid: first-page loads and appends both add to it, and refresh and
     * category taps clear it first.
     */
    private ArrayList<VideoItem> videos;
    /**
     * Full category list from the last category response, unfiltered by status; stays empty until
     * one arrives, and refresh reloads its first entry.
     */
    ArrayList<Category> categories = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views are bound before anything below touches refreshLayout or the lists.
        bindViews(view);

        videos = new ArrayList<>();
        activity = getActivity();
        // The adapter is created here but attached to the grid only when loadVideos receives a
        // page; it is created before setupVideoList starts the category request, whose callbacks
        // clear videos and notify it.
        videoAdapter = new TemplateAdapter(activity, videos);
        LinearLayout adContainerView = view.findViewById(R.id.adView);
        AdManager.showBanner(activity, adContainerView);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        setupVideoList();
        if (AdManager.interstitialAd == null) {
            AdManager.init(getActivity());
        }

        return view;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = view.findViewById(R.id.no_data);
        videoList = view.findViewById(R.id.all_videos);
        categoryList = view.findViewById(R.id.all_category);
    }
    /**
     * Pull-to-refresh: the grid is emptied and the spinner hidden at once, paging state goes back
     * to page 1, and the first category's page 1 is requested 100 ms later on the main thread.
     */
    private void onRefresh() {
        videos.clear();
        videoAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);

        loading = false;
        currentPage = 1;

        new Handler(Looper.getMainLooper())
                .postDelayed(this::loadFirstCategoryVideos, 100);
    }
    /**
     * Configures the grid's layout and end-of-list paging, then starts the category request, which
     * is skipped when no network is available.
     */
    private void setupVideoList() {
        layoutManager =
                new StaggeredGridLayoutManager(
                        2,
                        StaggeredGridLayoutManager.VERTICAL
                );

        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView,
                            int newState
                    ) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(
                            @NonNull RecyclerView recyclerView,
                            int dx,
                            int dy
                    ) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleCount = layoutManager.getChildCount();
                        totalCount = layoutManager.getItemCount();
                        // One position is returned per span; only the first column's is used.
                        int[] firstVisibleItems =
                                layoutManager.findFirstVisibleItemPositions(null);

                        if (firstVisibleItems != null
                                && firstVisibleItems.length > 0) {
                            firstVisible =
                                    firstVisibleItems[0];
                        }
                        // Request the next page once the end of the list is reached
                        if (!loading
                                && (visibleCount + firstVisible)
                                >= totalCount) {

                            // For example, with 6 views laid out, first visible position 14 and 20
                            // items, 6 + 14 >= 20 starts a request; loading is set now so scroll
                            // callbacks during the 100 ms delay queue no second one, and the page
                            // number is raised before appendVideos reads it.
                            loading = true;
                            currentPage++;

                            new Handler(Looper.getMainLooper())
                                    .postDelayed(
                                            HomeFragment.this::loadNextPage,
                                            100
                                    );
                        }
                    }
                }
        );

        if (AppUtils.isNetworkAvailable(activity)) {
            loadCategories();
        }
    }

    /**
     * Reads selectedCategory when the posted task runs, so it follows the category whose page 1
     * was last requested.
     */
    private void loadNextPage() {
        appendVideos(selectedCategory);
    }
    /**
     * Requests the category list; its success callback fills the strip, wires the tap handler and
     * starts page 1 of the first category, while a failed call only closes the dialog.
     */
    private void loadCategories() {
        LoadingDialog dialog = LoadingDialog.show(getActivity(), true, true, false, null);
        JsonObject obj = new JsonObject();
        obj.addProperty("app", "com.zalvalor.lyricalvideomaker");
        obj.addProperty("cat", "Latest");

        ApiClient.getApi().getAllCategory(obj).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                dialog.dismiss(dialog);

                // A missing body, a missing list or an empty list shows the empty view and loads
                // no videos.
                if (response.body() == null || response.body().getCategories() == null || response.body().getCategories().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Only categories with status "1" are shown in the list
                    ArrayList<Category> categories = new ArrayList<>();
                    for (int i = 0; i < response.body().getCategories().size(); i++) {
                        if (response.body().getCategories().get(i).getStatus().equalsIgnoreCase("1")) {
                            categories.add(response.body().getCategories().get(i));
                        }
                    }
                    // The field keeps the whole response list, not the status-filtered one built
                    // above; loadFirstCategoryVideos reads its first entry.
                    HomeFragment.this.categories = response.body().getCategories();
                    emptyView.setVisibility(View.GONE);

                    CategoryAdapter adapter = new CategoryAdapter(activity, categories);
                    categoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    categoryList.setAdapter(adapter);
                    // A tap clears the grid and resets refreshing, loading and the page number
                    // before requesting page 1, so the new category's videos replace the old ones
                    // instead of following them.
                    adapter.setListener((index, list) -> {
                        selectedCategory = list.get(index).getName();
                        videos.clear();
                        videoAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        currentPage = 1;
                        loadVideos(selectedCategory);
                    });

                    // The first load takes entry 0 of the unfiltered response list.
                    loadVideos(response.body().getCategories().get(0).getName());
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                dialog.dismiss(dialog);
            }
        });
    }
    /**
     * Requests page currentPage of category and adds the result to videos, then rebuilds the
     * grid's adapter and layout manager around that list.
     */
    public void loadVideos(String category) {
        LoadingDialog dialog = LoadingDialog.show(getActivity(), true, true, false, null);
        JsonObject obj = new JsonObject();
        obj.addProperty("app", "com.zalvalor.lyricalvideomaker");
        obj.addProperty("cat", category);
        obj.addProperty("page", currentPage);
        // Set before the call is sent, so a later call for another category overwrites it: tap A
        // then B, and when A's response arrives the check below finds B and drops it.
        selectedCategory = category;
        try {
            ApiClient.getApi().getCatVideo(obj).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    dialog.dismiss(dialog);
                    if (!category.equals(selectedCategory)) {
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null && response.body().getVideos() != null) {
                        VideoListResponse videoListResponse = response.body();
                        for (int i = 0; i < videoListResponse.getVideos().size(); i++) {
                            videos.add(videoListResponse.getVideos().get(i));
                        }
                        // The adapter field now points at the new adapter, which appendVideos
                        // later updates; the scroll listener likewise reads the layoutManager
                        // field, so it follows the new manager.
                        videoAdapter = new TemplateAdapter(activity, videos);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videoList.setLayoutManager(layoutManager);
                        videoList.setAdapter(videoAdapter);
                    } else {
                        Toast.makeText(activity, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    // On failure only the dialog closes; the grid keeps whatever it held.
                    dialog.dismiss(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no loaded category (offline at creation) there is nothing to reload.
     */
    private void loadFirstCategoryVideos() {
        if (categories.isEmpty()) {
            return;
        }
        loadVideos(
                categories.get(0).getName()
        );
    }

    /**
     * Requests page currentPage of category, already raised by the scroll listener, and adds the
     * result to the current adapter's data without replacing the adapter or layout manager.
     */
    private void appendVideos(String category) {
        LoadingDialog dialog = LoadingDialog.show(
                getActivity(), true, true, false, null
        );
        JsonObject obj = new JsonObject();
        obj.addProperty("app", "com.zalvalor.lyricalvideomaker");
        obj.addProperty("cat", category);
        obj.addProperty("page", currentPage);
        try {
            ApiClient.getApi().getCatVideo(obj)
                    .enqueue(new Callback<VideoListResponse>() {
                        @Override
                        public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                            dialog.dismiss(dialog);

                            if (response.isSuccessful()
                                    && response.body() != null && response.body().getVideos() != null) {
                                VideoListResponse videoListResponse = response.body();
                                for (int i = 0; i < videoListResponse.getVideos().size(); i++) {
                                    videos.add(videoListResponse.getVideos().get(i));
                                }
                                // The grid is redrawn in full with notifyDataSetChanged rather
                                // than only the added range.
                                videoAdapter.setTemplates(videos);
                                videoAdapter.notifyDataSetChanged();
                                // Reset on success and on a failed call; a response without videos
                                // leaves further paging blocked.
                                loading = false;
                            } else {
                                Toast.makeText(
                                        activity, "No video found", Toast.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<VideoListResponse> call, Throwable t) {
                            dialog.dismiss(dialog);
                            // The same page is asked for again at the next scroll to the end.
                            currentPage--;
                            loading = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
