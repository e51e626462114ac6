/*
 * Shows count image slots. A slot with a non-empty path shows that file through Glide, and an
 * empty path shows the placeholder view instead. Tapping any slot passes its index to the listener
 * supplied by CreateVideoActivity.
 */
package com.zalvalor.lyricalvideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.activity.CreateVideoActivity;

import java.io.File;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> {

    /**
     * Number of slots shown. It is fixed at construction and does not follow paths.length.
     */
    int count = 0;
    Context context;
    CreateVideoActivity.ImageClickListener listener;
    String[] paths = null;

    /**
     * paths must hold at least count entries, none of them null. onBindViewHolder() reads paths[position] for
     * every position below count and calls equals on it.
     */
    public ImageSelectAdapter(Context context, int count, String[] paths, CreateVideoActivity.ImageClickListener listener) {
        this.context = context;
        this.count = count;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // An empty string marks an unfilled slot. The placeholder is hidden for a filled slot and
        // shown for an empty one, so a recycled row gets the right state.
        if (!paths[position].equals("")) {
            holder.placeholder.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context)
                    .load(new File(paths[position]))
                    .placeholder(R.drawable.camera_icn)
                    .into(holder.image);
        } else {
            holder.placeholder.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> onItemClick(position, v));

    }

    /**
     * Only the index is passed to the listener, not the path.
     */
    private void onItemClick(int position, View v) {
        listener.onImageClick(position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_img, parent, false));
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView placeholder;
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            placeholder = itemView.findViewById(R.id.gallery);
            image = itemView.findViewById(R.id.gallery1);
        }
    }

}
