/*
 * Home screen that routes taps to the live wallpaper picker, settings, trending apps, more apps,
 * the store rating page, a text share chooser and an exit dialog. onClick picks the action by view
 * id after initViews registers this activity on each control. The exit image and the back key both
 * open AdsGridDialog rather than closing the activity directly. onAdsLoaded, when given a list,
 * shows the promoted-app grid and records each tapped package before opening its page.
 */
package comida.clock.wallpaper.galaxy;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comida.clock.wallpaper.galaxy.MitUtils.AdLauncher;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdItem;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdsLoader;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.OnAdsLoadedListener {

    /**
     * Holds this activity for the ad helpers and callbacks; it is assigned after initViews, which
     * does not read it.
     */
    Activity activity;

    LinearLayout setWallpaperLayout, settingsLayout;
    ImageView trendingAppsImage, moreAppsImage, rateAppImage, exitImage, shareAppImage;

    //adsgrid view
    LinearLayout adsTextLayout;
    GridView adsGrid;
    AdsLoader adsGridLoader;
    AdsGridDialog exitHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        initViews();
        // Must be set before AdsLoader and AdsGridDialog are built, because both receive it.
        activity = this;

        //adsgrid
        adsGridLoader = new AdsLoader(activity);
        exitHelper = new AdsGridDialog(activity);
        adsGridLoader = new AdsLoader(activity);
    }

    private void initViews() {

        adsTextLayout = findViewById(R.id.layout_adstext);
        adsGrid = findViewById(R.id.ads_gridview);

        setWallpaperLayout = findViewById(R.id.layout_SetWallpaper);
        trendingAppsImage = findViewById(R.id.img_trendingApps);
        settingsLayout = findViewById(R.id.layout_Settings);
        moreAppsImage = findViewById(R.id.img_MoreApp);
        rateAppImage = findViewById(R.id.img_RateApp);
        exitImage = findViewById(R.id.img_Exit);
        shareAppImage = findViewById(R.id.img_ShareApp);

        setWallpaperLayout.setOnClickListener(this);
        trendingAppsImage.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        moreAppsImage.setOnClickListener(this);
        rateAppImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);
        shareAppImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.layout_SetWallpaper:

                // set wallpaper
                try {
                    // Opens the system picker with MyWallpaperService preselected.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Devices without the live wallpaper picker throw ActivityNotFoundException,
                    // so SetWallpaperActivity is opened instead.
                    startActivity(new Intent(MainActivity.this, SetWallpaperActivity.class));
                }
                break;

            case R.id.layout_Settings:

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));

                break;

            case R.id.img_Exit:

                // Exit ads
                if (exitHelper != null) {
                    // exitHelper is set in onCreate, so the dialog opens whenever this runs after
                    // creation.
                    exitHelper.showAdsDialog();
                }

                break;

            case R.id.img_MoreApp:

                // Reads connectivity through the static ConnectivityReceiver helper rather than
                // ConnectivityManager.
                if (ConnectivityReceiver.isConnected()) {
                    AdLauncher.openMoreApps(this);
                } else
                    Toast.makeText(this, "Check Your Connection", Toast.LENGTH_SHORT).show();

                break;

            case R.id.img_RateApp:

                if (ConnectivityReceiver.isConnected()) {
                    try {
                        // The market scheme opens the store app; if no activity handles it, the
                        // catch opens the web page for the same package.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=comida.clock.wallpaper.galaxy")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.galaxy")));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_ShareApp:


                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, SharedData.SHARE_TEXT);
                    // Wraps the share in a chooser; any exception is only logged, leaving the
                    // screen unchanged.
                    startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.img_trendingApps:

                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity; leaving is up to the
        // dialog.
        if(exitHelper !=null) {
            exitHelper.showAdsDialog();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> items) {

        // With a null list the grid and its caption keep the visibility set by the layout.
        if (items != null) {

            adsGrid.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);

            AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, items);
            adsGrid.setAdapter(adsGridAdapter);

            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i matches items because the adapter was built from the same list; the
                    // click is counted before the app page opens.
                    String packageName = items.get(i).getPackageName();
                    adsGridLoader.countClick(packageName);
                    AdLauncher.openAppPage(activity, packageName);
                }
            });
        }
    }
}
