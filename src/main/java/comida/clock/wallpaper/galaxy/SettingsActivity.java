/*
 * Shows the wallpaper settings screen and writes each choice straight to SettingsStore, which the
 * wallpaper engine rereads on every frame. onCreate sets a full-screen window, creates the bitmap
 * loader, binds the views and sets up the ads. bindViews reflects the stored values in the seek
 * bar, the check icons and the two preview images. Taps toggle the seconds flags or open the clock
 * or background chooser and close this screen. Back shows an interstitial ad when one is loaded
 * and otherwise finishes; closing that ad also finishes the screen.
 */
package comida.clock.wallpaper.galaxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.CheckableRelativeLayout;
import comida.clock.wallpaper.galaxy.util.SettingsStore;
import comida.clock.wallpaper.galaxy.util.TypefaceProvider;

public class SettingsActivity extends Activity implements View.OnClickListener {

    CheckableRelativeLayout clockStyleLayout;
    CheckableRelativeLayout backgroundLayout;
    CheckableRelativeLayout sizeLayout;
    CheckableRelativeLayout showSecondLayout;
    CheckableRelativeLayout secondAnimationLayout;
    SeekBar sizeSeekBar;
    ImageView backButton;
    ImageView showSecondIcon;
    ImageView secondAnimationIcon;
    ImageView clockStyleImage;
    ImageView backgroundImage;
    AdView bannerAd;
    ClockBitmapLoader clockBitmaps;
    /**
     * This is the activity itself, set in onCreate before bindViews reads it.
     */
    private Context context;
    private InterstitialAd interstitialAd;

    /**
     * Builds an interstitial request that marks the listed test device. It is called once during
     * setup and again after each ad closes, so an ad can be ready for the next back press.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws, which is
        // why the title bar is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingsactivity);
        // clockBitmaps and context must be set before bindViews, because bindViews passes context
        // to TypefaceProvider and SettingsStore and uses clockBitmaps for the previews.
        clockBitmaps = new ClockBitmapLoader(this);
        context = this;
        bindViews();

        // The banner is made visible and requested only when a network is active or connecting;
        // otherwise it keeps its layout visibility.
        if (isNetworkAvailable()) {
            bannerAd.setVisibility(View.VISIBLE);
            AdRequest bannerAdRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(bannerAdRequest);
        }

        // The interstitial is created even when ads are turned off, because the back handlers call
        // isLoaded on it.
        interstitialAd = new InterstitialAd(this);
        // The ad unit and listener are set, and a load is requested, only when the isAdVisible
        // resource is true.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad ends the screen, which is the back action that showed the ad.
                    finish();
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        bannerAd = findViewById(R.id.adView);
        clockStyleLayout = findViewById(R.id.layoutClockStyle);
        backgroundLayout = findViewById(R.id.layoutBackground);
        sizeLayout = findViewById(R.id.layoutSize);
        showSecondLayout = findViewById(R.id.layoutShowSecond);
        secondAnimationLayout = findViewById(R.id.layoutSecondAnimation);
        clockStyleImage = findViewById(R.id.imageClockStyle);
        backgroundImage = findViewById(R.id.imagebackground);
        backButton.setOnClickListener(this);
        clockStyleLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        showSecondLayout.setOnClickListener(this);
        secondAnimationLayout.setOnClickListener(this);
        Typeface typeface = TypefaceProvider.getTypeface(context);
        ((TextView) findViewById(R.id.txtActionBarTitle))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtClockStyle))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtClockStyle1))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtBackground))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtBackground1))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSize))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSize1))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSmall))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtLarge))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtShowSecond))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtShowSecond1))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSecondAnimation))
                .setTypeface(typeface);
        ((TextView) findViewById(R.id.txtSecondAnimation1))
                .setTypeface(typeface);
        sizeSeekBar = findViewById(R.id.seekBar1);
        // The progress is set before the listener is registered, so restoring the stored size does
        // not write it back to SettingsStore.
        sizeSeekBar.setProgress(SettingsStore.getClockSize(context));
        // The seek bar runs from 0 to 60, which the wallpaper turns into a clock side of 160 to
        // 340 dp.
        sizeSeekBar.setMax(60);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Every change is saved at once, whether it came from the user or not, so the
                // wallpaper picks up the new size on its next frame.
                SettingsStore
                        .setClockSize(context, progress);
            }
        });
        showSecondIcon = findViewById(R.id.imgShowSecond);
        secondAnimationIcon = findViewById(R.id.imgSecondAnimation);
        // Each icon shows check or uncheck from the stored flag, and the click handler keeps the
        // two in step.
        if (SettingsStore.getShowSecond(
                context))
            showSecondIcon.setImageResource(R.drawable.check);
        else
            showSecondIcon.setImageResource(R.drawable.uncheck);
        if (SettingsStore.getSecondAnimation(context))
            secondAnimationIcon.setImageResource(R.drawable.check);
        else
            secondAnimationIcon.setImageResource(R.drawable.uncheck);
        // The previews are decoded from the stored background and clock indexes each time the
        // screen is built.
        backgroundImage.setImageBitmap(clockBitmaps.getBackground(SettingsStore.getBackground(context)));
        clockStyleImage.setImageBitmap(clockBitmaps.getDial(SettingsStore.getClock(context)));
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the on-screen back button: the ad is shown only when already loaded,
        // and its close handler then finishes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
            case R.id.layoutClockStyle:
                // The chooser is opened and this screen finishes, so returning from the chooser
                // does not land back on these settings.
                startActivity(new Intent(context,
                        ClockSelectionActivity.class));
                finish();
                break;
            case R.id.layoutBackground:
                startActivity(new Intent(context,
                        BackgroundSelectionActivity.class));
                finish();
                break;
            case R.id.layoutShowSecond:
                // Each toggle reads the stored flag, stores its opposite and swaps the icon; with
                // showSecond off, the engine skips the second hand entirely.
                if (SettingsStore.getShowSecond(
                        context)) {
                    SettingsStore.setShowSecond(
                            context, false);
                    showSecondIcon
                            .setImageResource(R.drawable.uncheck);
                } else {
                    SettingsStore.setShowSecond(
                            context, true);
                    showSecondIcon.setImageResource(R.drawable.check);

                }
                break;
            case R.id.layoutSecondAnimation:
                // This flag controls both the sweeping second hand and the engine's redraw delay
                // of 1 ms versus 200 ms.
                if (SettingsStore
                        .getSecondAnimation(context)) {
                    SettingsStore.setSecondAnimation(
                            context, false);
                    secondAnimationIcon
                            .setImageResource(R.drawable.uncheck);
                } else {
                    SettingsStore.setSecondAnimation(
                            context, true);
                    secondAnimationIcon.setImageResource(R.drawable.check);
                }
                break;
        }
    }
}
