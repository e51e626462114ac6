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

/**
 * Shows a fixed number of image slots. An empty path marks a slot with no image chosen yet.
 */
public class ImageSelectAdapter extends RecyclerView.g_2<ImageSelectAdapter.ImageViewHolder> {

    int count = 0;
    Context context;
    CreateVideoActivity.ImageClickListener listener;
    String[] paths = null;

    /**
     * paths must hold at least count entries, none of them null. k() reads paths[position] for
     * every position below count and calls equals on it.
     */
    public ImageSelectAdapter(Context context, int count, String[] paths, CreateVideoActivity.ImageClickListener listener) {
        this.context = context;
        this.count = count;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int c() {
        return count;
    }

    @Override
    public void k(ImageViewHolder holder, int position) {

        // A filled slot hides the placeholder. An empty one shows it and loads nothing.
        if (!paths[position].equals("")) {
            holder.placeholder.setVisibility(View.GONE);
            com.bumptech.glide.b.u(context)
                    .r(new File(paths[position]))
                    .S(R.drawable.camera_icn)
                    .s0(holder.image);
        } else {
            holder.placeholder.setVisibility(View.VISIBLE);
        }

        holder.a.setOnClickListener(v -> onItemClick(position, v));

    }

    private void onItemClick(int position, View v) {
        listener.onImageClick(position);
    }

    @Override
    public ImageViewHolder m(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_img, parent, false));
    }

    public static class ImageViewHolder extends RecyclerView.d0 {

        ImageView placeholder;
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            placeholder = itemView.findViewById(R.id.gallery);
            image = itemView.findViewById(R.id.gallery1);
        }
    }

}
