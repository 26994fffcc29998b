/*
 * Shows a full-screen grid of background thumbnails and stores the tapped position as the chosen
 * background before moving to SettingsActivity. onCreate runs BackgroundLoadTask only when the
 * shared SharedData.backgroundBitmaps list is empty; otherwise it binds that cached list to
 * BackgroundAdapter at once. The task fills the list off the UI thread while a non-cancelable
 * progress dialog blocks input, then installs the adapter. The back button and the back key both
 * show the interstitial ad when one is loaded, and the ad's close listener then opens
 * SettingsActivity, so each way out shown here ends in that activity.
 */
package comida.clock.wallpaper.galaxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.SettingsStore;
import comida.clock.wallpaper.galaxy.util.TypefaceProvider;

import java.util.ArrayList;

public class BackgroundSelectionActivity extends Activity implements View.OnClickListener {
	private Context context;

	/**
	 * Filled in onCreate and read later by BackgroundAdapter.getView to size each grid cell.
	 */
	int screenWidth, screenHeight;
	GridView gridView;
	Button backButton;

	ClockBitmapLoader bitmapLoader;
	AdView adView;

	// Interstitial Ad
	private InterstitialAd interstitialAd;

	// Load Intersitial Ad
	private void loadInterstitialAd() {
		// Called once during setup and again after each close, so the next back press can find a
		// loaded ad.
		AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		interstitialAd.loadAd(interstitialRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set content view.
		setContentView(R.layout.backgroundselectionactivity);

		// Get screen width and height
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Must be set before initViews, which passes context to TypefaceProvider.
		context = this;

		// Created before the load task starts, because loadBitmaps reads this field on the worker
		// thread.
		bitmapLoader = new ClockBitmapLoader(this);

		// Initialize UI controls.
		initViews();

		// SharedData.backgroundBitmaps lives beyond this activity. It is only filled when empty, so
		// later visits reuse the bitmaps without reloading or showing the progress dialog.
		if (SharedData.backgroundBitmaps.size() == 0) {

			BackgroundLoadTask backgroundLoadTask = new BackgroundLoadTask();
			backgroundLoadTask.execute();
		} else {

			BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getApplicationContext(),
					SharedData.backgroundBitmaps);
			gridView.setAdapter(backgroundAdapter);

		}

		// The listener is attached even while the task is still loading; items can only be tapped
		// once an adapter is set.
		setupGridClick();

		// Without an active or connecting network, no banner request is made and the ad view keeps
		// the visibility set by the layout.
		if (isNetworkAvailable()) {
			adView.setVisibility(View.VISIBLE);

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}

		// Interstitial Ad
		interstitialAd = new InterstitialAd(this);

		// The interstitial object always exists, but it gets a unit id, a listener and a load
		// request only when isAdVisible is true; otherwise isLoaded stays false and both exit
		// paths go straight to SettingsActivity.
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// The activity finishes before the next ad is requested, so the reload only
					// prepares an ad for a later showing.
					startActivity(new Intent(context, SettingsActivity.class));
					finish();
					loadInterstitialAd();
				}

				@Override
				public void onAdLoaded() {

				}

			});

			loadInterstitialAd();
		}
	}

	// check network present or not
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Initialize UI controls.
	 */
	private void initViews() {

		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		adView = findViewById(R.id.adView);

		gridView = findViewById(R.id.gvBackground);

		Typeface typeface = TypefaceProvider.getTypeface(context);
		TextView txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
		txtActionBarTitle.setTypeface(typeface);
	}

	/**
	 * Handle item click of grid view.
	 */
	private void setupGridClick() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Store selection for background, and redirect to the settings page.
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The grid position doubles as the background index, since loadBitmaps adds
				// bitmaps for indexes 0 to 19 in order.
				SettingsStore.setBackground(context, position);
				startActivity(new Intent(context, SettingsActivity.class));
				finish();
			}
		});
	}

	/**
	 * Background load task.
	 */
	private class BackgroundLoadTask extends AsyncTask {
		/**
		 * Created in onPreExecute on the UI thread and dismissed in displayBitmaps.
		 */
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(BackgroundSelectionActivity.this);
			progressDialog.setMessage("Please wait a moment...");
			progressDialog.show();
			// Not cancelable, so the user cannot reach the empty grid before the bitmaps are
			// bound.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Object... arg0) {

			// Runs on a worker thread and returns the shared list itself, not a copy.
			return loadBitmaps(arg0);
		}

		/**
		 * Because the task is a raw AsyncTask, the result arrives as Object and is cast back to
		 * the list from doInBackground.
		 */
		protected void onPostExecute(Object object) {

			displayBitmaps((ArrayList<Bitmap>) object);

		}

		/**
		 * This method will display thumbnail background images to choose.
		 */
		protected void displayBitmaps(ArrayList<Bitmap> bitmaps) {

			if (bitmaps != null) {

				BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getApplicationContext(), bitmaps);
				gridView.setAdapter(backgroundAdapter);

			} else {
				Toast.makeText(BackgroundSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
			}

			// Dismissed in both branches, so a failed load does not leave the screen blocked.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		/**
		 * Loads indexes 0 to 19 in order. An exception stops the loop but keeps what was already
		 * added, and that partial list is returned; since it is then non-empty, onCreate reuses it
		 * on later visits.
		 */
		protected ArrayList<Bitmap> loadBitmaps(Object... arg0) {

			try {

				for (int i = 0; i < 20; i++) {

					Bitmap bitmap = bitmapLoader.getBackground(i);
					SharedData.backgroundBitmaps.add(bitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return SharedData.backgroundBitmaps;
		}
	}

	/**
	 * Background adapter.
	 */
	public class BackgroundAdapter extends BaseAdapter {

		/**
		 * Holds the caller's list by reference, so it sees what the task added to SharedData.
		 */
		ArrayList<Bitmap> bitmaps;
		Context context;
		private LayoutInflater inflater = null;

		public BackgroundAdapter(Context context, ArrayList<Bitmap> bitmaps) {

			this.bitmaps = bitmaps;
			this.context = context;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position rather than the bitmap; the click handler uses the position
			// argument directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ImageView ivBackground;

			if (convertView == null) {
				ivBackground = new ImageView(getApplicationContext());
				// Cells span the full grid width and half the screen height, e.g. 960 pixels on a
				// 1920-pixel-high screen.
				ivBackground.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, screenHeight / 2));
				ivBackground.setScaleType(ImageView.ScaleType.FIT_XY);
				ivBackground.setPadding(2, 2, 2, 2);
			} else {
				ivBackground = (ImageView) convertView;
			}

			Bitmap bitmap = bitmaps.get(position);
			if (bitmap != null) {

				// A new half-size copy is made on each getView call, e.g. 1080x1920 becomes
				// 540x960, and FIT_XY stretches it to fill the cell.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
						true);
				ivBackground.setImageBitmap(scaledBitmap);
			}

			return ivBackground;
		}

	}

	@Override
	public void onClick(View view) {

		// Only btnBack is registered with this listener.
		switch (view.getId()) {

			case R.id.btnBack:

				// When the ad is shown, the move to SettingsActivity happens in onAdClosed
				// instead.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					startActivity(new Intent(context, SettingsActivity.class));
					finish();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same flow as the back button, so the key and the button behave alike.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			startActivity(new Intent(context, SettingsActivity.class));
			finish();
		}
	}
}
