/*
 * Builds a grid of image slots, one for each regular file in the folder named by the "filepath"
 * extra, and fills a slot with an image the user picks. A tap records the slot in pickingSlot and
 * launches a content picker. onActivityResult copies the picked stream into a cache file for that
 * slot, writes its absolute path into paths at that index and notifies the adapter for that one
 * item. paths is the same array passed to the adapter when it was built.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.adapter.ImageSelectAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Shows one slot for each image of the extracted template folder passed as "filepath"; a tapped
 * slot is filled with the image the user picks.
 */
public class CreateVideoActivity extends AppCompatActivity {
    private String[] paths;
    /**
     * Set on every tap and read when the picker result arrives, so a result is always applied to
     * the slot tapped last.
     */
    private int pickingSlot;
    private ImageSelectAdapter adapter;

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video);

        // The filter keeps regular files only, so subfolders get no slot; listFiles returns null
        // when the path is not a listable directory.
        File[] slotImages = new File(getIntent().getStringExtra("filepath")).listFiles(File::isFile);
        // A null listing gives zero slots. For example, a folder with 4 images and one subfolder
        // gives 4 slots.
        paths = new String[slotImages == null ? 0 : slotImages.length];
        // Each slot starts as an empty path until an image is picked for it.
        Arrays.fill(paths, "");

        RecyclerView imageList = findViewById(R.id.image_list);
        // Three slots per row.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageSelectAdapter(this, paths.length, paths, this::onImageClick);
        imageList.setAdapter(adapter);
    }

    private void onImageClick(int position) {
        pickingSlot = position;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    /**
     * The picked image is copied into the cache so the slot can show it as a file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the slot and the adapter untouched.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // There is one cache file per slot, so slot 2 writes slot_2.jpg, and picking the same slot
        // again overwrites its earlier copy.
        File picked = new File(getCacheDir(), "slot_" + pickingSlot + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            // The copy goes in 8 KiB chunks until read returns -1; try-with-resources closes both
            // streams even when a write fails.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy the slot keeps its previous path and no redraw is requested.
            return;
        }
        // The path is stored only after the copy completes, so the slot never points at a
        // half-written file.
        paths[pickingSlot] = picked.getAbsolutePath();
        adapter.notifyItemChanged(pickingSlot);
    }
}
