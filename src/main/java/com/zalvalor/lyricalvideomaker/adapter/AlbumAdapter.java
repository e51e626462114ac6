/*
 * Lists saved video paths as cards in a RecyclerView. Each non-null path gets a Glide thumbnail.
 * Tapping the card opens SavedActivity with that path, and the delete button asks for confirmation
 * before removing the path. Opening may first go through the shared interstitial held in
 * AdManager. The adapter keeps the caller's list by reference, so a deletion also removes the
 * entry from that list.
 */
package com.zalvalor.lyricalvideomaker.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.l;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.activity.SavedActivity;
import com.zalvalor.lyricalvideomaker.utils.AdManager;

import java.util.ArrayList;

/**
 * Each path maps to one saved video. getItemViewType() gives view type 1 for non-null paths and 0 for null ones.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private final Activity activity;
    private final ArrayList<String> paths;

    public AlbumAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    /**
     * Back closes the dialog like No, because it is cancelable. Only Yes reaches deleteItem, with
     * the position this row was bound with.
     */
    private void showDeleteDialog(int position, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sure to Delete?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialogInterface, i) -> deleteItem(dialogInterface, position));
        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create();
        builder.show();
    }

    /**
     * With an ad held, the saved-video screen opens only from the callback's a(), which b() also
     * runs when the ad fails to show. That callback first drops the ad and loads another. With no
     * ad, the screen opens at once and no new ad is requested here.
     */
    private void openVideo(int position, View v) {
        if (AdManager.interstitialAd != null) {
            AdManager.interstitialAd.b(new l() {
                @Override
                public void a() {
                    AdManager.interstitialAd = null;
                    AdManager.loadAd(activity);
                    Intent savedIntent = new Intent(activity, SavedActivity.class);
                    savedIntent.putExtra("videourl", paths.get(position));
                    // CLEAR_TOP closes the activities above an existing SavedActivity in this task
                    // before it is shown.
                    savedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(savedIntent);
                }

                @Override
                public void b(com.google.android.gms.ads.a adError) {
                    a();
                }
            });
            AdManager.interstitialAd.d(activity);
        } else {
            Intent savedIntent = new Intent(activity, SavedActivity.class);
            savedIntent.putExtra("videourl", paths.get(position));
            savedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(savedIntent);

        }
    }

    /**
     * Removes an entry only when position is below the size, so a position past the end is
     * ignored. An exception, such as one from a negative index, is printed. notifyDataSetChanged
     * runs in every case and rebinds the rows, which replaces the positions captured by their
     * click listeners.
     */
    private void deleteItem(DialogInterface dialog, int position) {
        try {
            if (paths.size() > position) {
                paths.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        return paths.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // This is the type the holder was created with. Type-0 rows get no thumbnail and no
        // listeners.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            com.bumptech.glide.Glide.with(activity)
                    .load(paths.get(position))
                    .placeholder(R.drawable.white_round_aquare)
                    .into(holder.thumb);
            // Both listeners capture position as bound, and each rebind replaces them.
            holder.cardView.setOnClickListener(v -> openVideo(position, v));
            holder.deleteButton.setOnClickListener(v -> showDeleteDialog(position, v));
        }

    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A layout is inflated only for view type 1. Any other type leaves itemView null when the
        // holder is built.
        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_album, parent, false);
                break;
        }
        return new AlbumViewHolder(itemView);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumb;
        private final ImageView deleteButton;
        private final CardView cardView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.c_myImage);
            deleteButton = itemView.findViewById(R.id.delete);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

}
