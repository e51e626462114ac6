/*
 * Shows categories as rows with a name and a Glide thumbnail, and highlights one row.
 * selectedPosition holds the highlighted index and starts at 0, so the first row is highlighted
 * before any click. A click moves the index, rebinds the old and new rows so their colours swap,
 * and then passes the new index and the whole list to the listener.
 */
package com.zalvalor.lyricalvideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    ArrayList<Category> categories;
    CategoryClickListener listener;
    /**
     * The index is not checked against the list size, so a value past the end highlights no row.
     */
    public int selectedPosition = 0;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        Category category = categories.get(position);
        holder.title.setText(category.getName());
        // TextUtils.isEmpty treats null as empty, so a missing thumbnail URL skips the load and
        // clears what a recycled row showed.
        if (!TextUtils.isEmpty(category.getThumbUrl())) {
            com.bumptech.glide.Glide.with(context)
                    .load(category.getThumbUrl())
                    .placeholder(context.getDrawable(R.drawable.load_cat))
                    .into(holder.thumb);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.thumb);
        }

        // Every bind sets one of the two colours, so a recycled view never keeps the accent colour
        // from an earlier row.
        if (selectedPosition == position) {
            holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.grey_400));
        }

        // position is captured at bind time. Clicking the already selected row still notifies it
        // and calls the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));

    }

    /**
     * setListener must have been called before the first click, or the listener call throws
     * NullPointerException. The old index is saved first so both the old and new rows go to notifyItemChanged().
     */
    private void onItemClick(int position, View v) {
        int prev = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(prev);
        notifyItemChanged(position);
        listener.onCategoryClick(selectedPosition, categories);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false));
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumb;
        private final TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.cat_img);
            title = itemView.findViewById(R.id.cat_title);
        }
    }

    public interface CategoryClickListener {
        void onCategoryClick(int position, ArrayList<Category> categories);
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

}
