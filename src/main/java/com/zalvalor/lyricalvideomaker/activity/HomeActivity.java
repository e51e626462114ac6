/*
 * Hosts the app's main screen: onCreate puts a HomeFragment into R.id.contain_layout, wires a
 * start-side navigation drawer whose custom rows open saved videos, rating, sharing and the
 * privacy page, and prepares an exit dialog. Views are looked up once in initViews, and
 * setupDrawer, the row listeners and the dialog all use those fields, so initViews must run first.
 * Back presses close an open drawer first and otherwise show the exit dialog instead of leaving.
 * Startup also starts ad setup and copies a bundled image into the cache directory.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.zalvalor.lyricalvideomaker.R;
import com.zalvalor.lyricalvideomaker.ui.fragment.HomeFragment;
import com.zalvalor.lyricalvideomaker.utils.AdsInitializer;
import com.zalvalor.lyricalvideomaker.utils.AppUtils;
import com.zalvalor.lyricalvideomaker.utils.ThemeUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to this in onCreate and used as the Context for intents and helper calls.
     */
    Activity activity;
    DrawerLayout drawerLayout;
    NavigationView navView;
    Dialog exitDialog;
    private AlertDialog.Builder exitDialogBuilder;
    private ImageView navDrawerIcon;
    private LinearLayout myVideoNav;private LinearLayout shareAppNav;
    private LinearLayout rateAppNav;private LinearLayout privacyPolicyNav;

    /**
     * Copies an asset byte for byte to the same relative name under getCacheDir(), overwriting any
     * existing file; for example blankimage.jpg becomes <cacheDir>/blankimage.jpg. Data moves in
     * chunks of up to 1024 bytes until read returns -1. Any exception, such as a missing asset or
     * a path whose directory part does not exist in the cache, is caught and dropped, so the
     * caller gets no signal.
     */
    private void copyAssetToCache(String sourcePath) {
        try {
            InputStream ims = getAssets().open(sourcePath);
            String outFileName = getCacheDir() + "/" + sourcePath;
            FileOutputStream fos = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = ims.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            ims.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Every field set here is used by setupDrawer and the listeners in onCreate, which would throw
     * on null if this ran later.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        navView = findViewById(R.id.nav_view);
        navDrawerIcon = findViewById(R.id.ivNavDrawer);

        myVideoNav = findViewById(R.id.ll_my_video_nav);
        shareAppNav = findViewById(R.id.ll_share_app);
        rateAppNav = findViewById(R.id.ll_rate_app);
        privacyPolicyNav = findViewById(R.id.ll_privacy_policy);
    }

    /**
     * Opens the start drawer when it is closed and closes it when it is open; it is bound to the
     * custom drawer icon.
     */
    private void toggleDrawer(android.view.View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Each drawer row handler ends by closing the drawer, so it is not still open when the user
     * comes back.
     */
    private void openMyCreations(android.view.View view) {
        startActivity(new Intent(activity, MyCreationActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }private void onRateAppClick(android.view.View view) {
        AppUtils.rateApp(activity);
        drawerLayout.closeDrawer(GravityCompat.START);
    }
    private void onShareAppClick(android.view.View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String appPackageName = getPackageName();
        // The text is the share string with the package name appended directly, with no separator
        // in between.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + appPackageName);
        startActivity(Intent.createChooser(shareIntent, "Share App..."));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void onPrivacyPolicyClick(android.view.View view) {
        // The system picks a handler by both the URI and the text/plain type.
        startActivity(new Intent("android.intent.action.VIEW")
                .setDataAndType(Uri.parse("https://app-policy.example/privacypolicy.html"), "text/plain"));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void setupDrawer() {
        // The toggle listens for drawer open and close events, and syncState aligns it with the
        // drawer's current state; item taps on navView come back to onNavigationItemSelected.
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navView.setNavigationItemSelectedListener(this);
        navDrawerIcon.setOnClickListener(this::toggleDrawer);
    }

    /**
     * Builds the dialog once from dialog_exit and keeps it in exitDialog; onBackPressed shows it
     * only if this has already run, which onCreate does last.
     */
    public void createExitDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);

        exitDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder.setView(dialogView);
        exitDialog = exitDialogBuilder.create();

        CardView yesExit = dialogView.findViewById(R.id.btn_yes);
        CardView noExit = dialogView.findViewById(R.id.btn_no);

        yesExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                finishAffinity();
            }
        });

        noExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so a tap on No while the dialog is already hidden does nothing.
                if (exitDialog.isShowing())
                    exitDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Menu items have no per-item action: any selection just closes the drawer, and returning
        // true marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // super.onBackPressed is never called, so back alone never finishes this activity; leaving
        // goes through the dialog's Yes button.
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;

        initViews();
        ThemeUtils.apply(HomeActivity.this);

        setupDrawer();
        drawerLayout.closeDrawer(GravityCompat.START);

        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps in a new HomeFragment on each onCreate, including re-creation after a
        // configuration change.
        fragmentTransaction.replace(R.id.contain_layout, homeFragment);
        fragmentTransaction.commit();

        new AdsInitializer(activity);
        AdsInitializer.initialize();

        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        copyAssetToCache("blankimage.jpg");

        myVideoNav.setOnClickListener(this::openMyCreations);
        rateAppNav.setOnClickListener(this::onRateAppClick);
        shareAppNav.setOnClickListener(this::onShareAppClick);
        privacyPolicyNav.setOnClickListener(this::onPrivacyPolicyClick);

        // Must run for onBackPressed to do anything beyond closing the drawer.
        createExitDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
