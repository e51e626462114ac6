/*
 * Lists the app's saved videos in a two-column staggered grid. onCreate loads a banner ad and
 * calls showCreations, which takes the paths returned by loadCreations, copies them into
 * videoPaths, reverses that order and hands it to AlbumAdapter; an empty result shows a toast
 * instead.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.adapter.AlbumAdapter;
import com.zalvalor.lyricalvideomaker.utils.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {
    private RecyclerView videoList;


    private ImageView backButton;

    /**
     * creationPaths is rebuilt on every loadCreations call, while showCreations appends to
     * videoPaths without clearing it.
     */
    ArrayList<String> creationPaths = new ArrayList<>();
    StaggeredGridLayoutManager gridLayoutManager;
    ArrayList<String> videoPaths = new ArrayList<>();

    private void initViews()
    {
        backButton = findViewById(R.id.back);
        videoList = findViewById(R.id.video_list);
    }

    private void onBackClick(View v1) {
        onBackPressed();
    }

    /**
     * Scans the Lyrical Video Maker folder at the external storage root and creates it if absent.
     * A file is kept when its name contains .mp4 anywhere and it is larger than 1024 bytes:
     * clip.mp4 of 500 bytes is skipped, clip.mp4.part of 2 MB is kept. A null from listFiles, as
     * when the folder cannot be read, yields an empty list.
     */
    public ArrayList<String> loadCreations() {
        creationPaths.clear();
        File folder = new File(Environment.getExternalStorageDirectory().toString(), "Lyrical Video Maker");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String folderPath = folder.getPath();
        if (!new File(folderPath).exists()) {
            new File(folderPath).mkdirs();
        }
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if (files[i].getName().contains(".mp4") && files[i].length() > 1024) {
                        creationPaths.add(files[i].getPath());
                    }
                }
            }
        }
        return creationPaths;
    }

    public void showCreations() {
        creationPaths = loadCreations();

        // A new interstitial load starts only when AdManager holds none yet.
        if (AdManager.interstitialAd == null) {
            AdManager.loadInterstitial(this);
        }

        if (!creationPaths.isEmpty()) {
            for (int i = 0; i < creationPaths.size(); i++) {
                videoPaths.add(creationPaths.get(i));
            }

            if (videoPaths != null && !videoPaths.isEmpty()) {
                // Reverses the order listFiles returned; no sort by name or date is done.
                Collections.reverse(videoPaths);
                AlbumAdapter albumAdapter = new AlbumAdapter(this, videoPaths);
                gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                videoList.setLayoutManager(gridLayoutManager);
                videoList.setAdapter(albumAdapter);
            }
        } else {
            Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        initViews();

        AdManager.loadBanner(this, findViewById(R.id.adView));

        backButton.setOnClickListener(this::onBackClick);
        showCreations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
