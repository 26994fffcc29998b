/*
 * Shows a full-screen grid of clock dial thumbnails and stores the tapped position as the chosen
 * dial before moving to SettingsActivity. Dials are loaded by ClockLoadTask into the shared
 * SharedData.dialBitmaps list only when that list is empty; otherwise the cached list goes
 * straight to ClockAdapter. The task loads off the UI thread behind a non-cancelable progress
 * dialog and installs the adapter when it is done. The back button and the back key show the
 * interstitial ad when one is loaded, and the ad's close listener then opens SettingsActivity.
 */
package comida.clock.wallpaper.galaxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.SettingsStore;

import java.util.ArrayList;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {

	private Context context;

	AdView adView;

	/**
	 * Set in onCreate; ClockAdapter.getView uses screenHeight to size each cell.
	 */
	int screenWidth, screenHeight;
	GridView gridView;
	Button backButton;
	ClockBitmapLoader bitmapLoader;

	// Interstitial Ad
	private InterstitialAd interstitialAd;

	// Load Intersitial Ad
	private void loadInterstitialAd() {
		// Requested at setup and again after each close, so a later back press may find a loaded
		// ad.
		AdRequest request = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build(); 
		interstitialAd.loadAd(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set content view.
		setContentView(R.layout.clockselectionactivity);

		// get screen width and height
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		context = this;

		// initialize UI controls.
		initViews();

		// Must exist before the load task starts, since loadBitmaps calls it on the worker thread.
		bitmapLoader = new ClockBitmapLoader(this);

		// SharedData.dialBitmaps outlives this activity. The dials load only when it is empty and
		// are reused on later visits.
		if (SharedData.dialBitmaps.size() == 0) {

			ClockLoadTask clockLoadTask = new ClockLoadTask();
			clockLoadTask.execute();

		} else {

			ClockAdapter clockAdapter = new ClockAdapter(getApplicationContext(),
					SharedData.dialBitmaps);
			gridView.setAdapter(clockAdapter);

		}

		// Taps are only possible once an adapter is set, either here or when the task finishes.
		setupGridClick();

		if (isNetworkAvailable()) {
			adView.setVisibility(View.VISIBLE);

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}

		// Interstitial Ad
		interstitialAd = new InterstitialAd(this);

		// The interstitial always exists, but only when isAdVisible is true does it get a unit id
		// and load requests; otherwise isLoaded stays false and exits go straight to
		// SettingsActivity.
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Navigates and finishes first; the reload only prepares an ad for later use.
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
		// A null active network counts as no connection.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Initialize UI controls.
	 */
	private void initViews() {
		adView = findViewById(R.id.adView);
		gridView = findViewById(R.id.gvClock);
		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);	
	}

	/**
	 * Handle item click of grid view.
	 */
	private void setupGridClick() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Store the selection for clock dial, and redirect to the settings
			 * page.
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position is stored as the dial index, matching the order 0 to 7 in which
				// loadBitmaps fills the list.
				SettingsStore.setClock(context, position);
				startActivity(new Intent(context, SettingsActivity.class));
				finish();
			}
		});
	}

	/**
	 * Clock load task.
	 */
	private class ClockLoadTask extends AsyncTask {
		/**
		 * Shown in onPreExecute and dismissed in displayBitmaps, both on the UI thread.
		 */
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(ClockSelectionActivity.this);
			progressDialog.setMessage("Please wait a moment...");
			progressDialog.show();
			progressDialog.setCancelable(false);
			// Blocking the dialog keeps the user off the empty grid until loading ends.
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Object... arg0) {

			// Runs off the UI thread and hands back the shared list itself.
			return loadBitmaps(arg0);
		}

		/**
		 * This method will display dial thumbnails.
		 */
		protected void onPostExecute(Object object) {

			// The raw AsyncTask delivers the result as Object, so it is cast back to the list
			// type.
			displayBitmaps((ArrayList<Bitmap>) object);

		}

		protected void displayBitmaps(ArrayList<Bitmap> bitmaps) {

			if (bitmaps != null) {

				ClockAdapter clockAdapter = new ClockAdapter(getApplicationContext(), bitmaps);
				gridView.setAdapter(clockAdapter);

			} else {
				Toast.makeText(ClockSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
			}

			// Reached whether or not the list was null, so the dialog never stays up after the
			// task.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		/**
		 * Loads dial indexes 0 to 7 in order; an exception stops the loop but keeps the dials
		 * already added, and the list is still returned and then reused by onCreate because it is
		 * no longer empty.
		 */
		protected ArrayList<Bitmap> loadBitmaps(Object... arg0) {

			try {

				for (int i = 0; i < 8; i++) {

					Bitmap bitmap = bitmapLoader.getDial(i);
					SharedData.dialBitmaps.add(bitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return SharedData.dialBitmaps;
		}
	}

	/**
	 * Adapter for clock.
	 */
	public class ClockAdapter extends BaseAdapter {

		/**
		 * Refers to the caller's list, so the adapter shows the same bitmaps as SharedData.
		 */
		ArrayList<Bitmap> bitmaps;
		Context context;
		private LayoutInflater inflater = null;

		public ClockAdapter(Context context, ArrayList<Bitmap> bitmaps) {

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
			// Returns the position, not the bitmap; nothing shown reads this value.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ImageView ivDial;

			if (convertView == null) {
				ivDial = new ImageView(getApplicationContext());

				// Cells are full width and a quarter of the screen height, e.g. 480 pixels on a
				// 1920-pixel-high screen.
				ivDial.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, screenHeight / 4));

				// No scale type is set here, so the image view's default scaling applies inside
				// the 20-pixel padding.
				ivDial.setPadding(20, 20, 20, 20);
			} else {
				ivDial = (ImageView) convertView;
			}

			Bitmap bitmap = bitmaps.get(position);
			if (bitmap != null) {

				// Each call makes a new quarter-size copy, e.g. a 1000x1000 dial becomes 250x250.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4,
						true);
				ivDial.setImageBitmap(scaledBitmap);

			}

			return ivDial;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.btnBack:
				
				// When the ad is shown, onAdClosed performs the move to SettingsActivity.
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
		// Mirrors the back button, so both exits follow the same ad-then-settings flow.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			startActivity(new Intent(context, SettingsActivity.class));
			finish();
		}
	}
}
