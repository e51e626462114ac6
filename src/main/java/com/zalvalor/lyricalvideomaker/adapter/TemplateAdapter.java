package com.zalvalor.lyricalvideomaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.l;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.activity.ViewTemplateActivity;
import com.zalvalor.lyricalvideomaker.model.VideoItem;
import com.zalvalor.lyricalvideomaker.shared.SharedData;
import com.zalvalor.lyricalvideomaker.utils.AdManager;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Random;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    private final Activity activity;
    ArrayList<VideoItem> templates;

    public TemplateAdapter(Activity activity, ArrayList<VideoItem> templates) {
        this.activity = activity;
        this.templates = templates;
    }

    /**
     * Always drops the last suffixLength characters, but returns the shortened text only when the
     * last space-separated word is "v" in any case. Example: "Song V" with 1 gives "Song " with
     * its trailing space kept. "Song" has no space, so the whole title is the last word and it is
     * returned unchanged. A suffixLength larger than the length throws
     * StringIndexOutOfBoundsException.
     */
    public static String trimVersionSuffix(String title, int suffixLength) {
        if (title != null && !title.isEmpty()) {
            String shortenedTitle = title.substring(0, title.length() - suffixLength);
            String lastWord = title.substring(title.lastIndexOf(" ") + 1);
            if (lastWord.trim().toLowerCase().equals("v")) {
                return shortenedTitle;
            }
        }
        return title;
    }

    private void openTemplate(int position) {
        // Show the interstitial ad on roughly one click in three
        int r = new Random().nextInt(3);
        if (r == 1 && AdManager.interstitialAd != null) {
            AdManager.interstitialAd.d(activity);
            // On this path the template opens only from the callback's a(), which b() also runs
            // when the ad fails to show. b() and d() clear the stored ad.
            AdManager.interstitialAd.b(new l() {
                @Override
                public void a() {
                    SharedData.video = templates.get(position);
                    activity.startActivity(new Intent(activity, ViewTemplateActivity.class)
                            .putExtra("mdata", templates)
                            .putExtra("position", position));
                }

                @Override
                public void b(com.google.android.gms.ads.a adError) {
                    AdManager.interstitialAd = null;
                    a();
                }

                @Override
                public void d() {
                    AdManager.interstitialAd = null;
                }
            });
        } else {
            // The chosen item goes into SharedData.video and the whole list plus position go into
            // the intent, so the next screen has both.
            SharedData.video = templates.get(position);
            activity.startActivity(new Intent(activity, ViewTemplateActivity.class)
                    .putExtra("mdata", templates)
                    .putExtra("position", position));

            // Only this branch requests a new ad; the ad branch leaves reloading to other code.
            if (AdManager.interstitialAd == null)
                AdManager.loadAd(activity);
        }

    }

    /**
     * Replaces the list by reference, then calls notifyDataSetChanged().
     */
    public void setTemplates(ArrayList<VideoItem> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * Null entries get view type 0 and are left unbound by onBindViewHolder(). onCreateViewHolder() still inflates item_template
     * for them.
     */
    @Override
    public int getItemViewType(int position) {
        return templates.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            // Digits are stripped, underscores become spaces and "boo" is removed before cleanName
            // runs. Example: "love_song_2" becomes "love song " first.
            String cleanTitle = AppUtils.cleanName(templates.get(position).getName().trim().replaceAll("[0-9]", "").replace("_", " ").replace("boo", "")).trim();
            final String title = trimVersionSuffix(cleanTitle, 1);

            // A null thumbnail URL is replaced by an empty string rather than passed on.
            RequestCreator requestCreator = Picasso.get().load(templates.get(position).getThumbUrl() != null ? templates.get(position).getThumbUrl() : "");
            requestCreator.placeholder(R.drawable.white_round_aquare);
            requestCreator.into(holder.thumb);

            holder.thumb.setOnClickListener(v -> onThumbClick(position, v));
        }

    }

    /**
     * A missing network is checked first, so a null item only reaches its own message when online.
     */
    private void onThumbClick(int position, View v) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();

        } else if (templates.get(position) != null) {
            openTemplate(position);
        } else {
            Toast.makeText(activity, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template, parent, false);
        return new TemplateViewHolder(itemView);
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumb;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.video_thumb);
        }
    }

}
