/*
 * Shows an exit-confirmation dialog that cannot be cancelled. When the device is connected, it
 * also fetches a list of promoted apps from a remote service and fills a grid with them.
 * showAdsDialog stores the dialog's views in fields so the asynchronous Volley callbacks can reach
 * the grid later. loadAds sends a download-count ping on the first run, then the grid request; the
 * reply is parsed into adsItems before showGrid decides whether the grid appears. Tapping a cell
 * posts a click count and launches that package, while the yes button dismisses the dialog and
 * finishes the hosting activity.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.galaxy.MitUtils.AdLauncher;
import comida.clock.wallpaper.galaxy.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.galaxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridDialog {

	private Activity activity;
	private static String installPrefKey = "install_pref";
	private GridView adsGridView;
	private ListView adsListView;
	private ArrayList<AdItem> adsItems;
	/**
	 * Holds the "success" value of the last parsed grid response; it stays 0 until a reply parses,
	 * which keeps showGrid from showing anything.
	 */
	private int successFlag = 0;
	private String responseText = "";
	private String clickedPackage = "";
	LinearLayout adsTextLayout;
	/**
	 * Endpoint paths are joined to this value by plain concatenation, so any separator has to be
	 * part of the value itself.
	 */
	private String baseUrl = "";
	private LoadMakSekure loader;
	
	public AdsGridDialog(Activity activity){
		this.activity = activity;
		this.loader = new LoadMakSekure(this.activity);
		// Read once per instance; all three requests in this class build their URLs from it.
		this.baseUrl = loader.MitAdsService();
	}
	
	/**
	 * Builds and shows the dialog before any network work starts, so the grid and caption views
	 * are already assigned when a response callback arrives.
	 */
	public void showAdsDialog(){
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.layout_onbackdialog, null);
		
		ImageView no = view.findViewById(R.id.btn_no_backadsdialog);
		ImageView yes = view.findViewById(R.id.btn_yes_backadsdialog);
		adsTextLayout = view.findViewById(R.id.layout_adstext);
		adsGridView = view.findViewById(R.id.ads_gridview);
		
		dialog.setContentView(view);
		// Back presses and outside taps do nothing, so only the two buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Sizing happens after show(), starting from a copy of the window's current attributes so
		// only width and height change; the result is a dialog stretched to the full screen width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		assert window != null;
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		// A new list is made on every call, so items from an earlier showing are not carried over;
		// it has to exist before loadAds, because the response callback appends to it.
		adsItems = new ArrayList<AdItem>();
		
		// When offline, no request is sent and the dialog still works as a plain exit prompt.
		if (ConnectivityReceiver.isConnected()) {
			loadAds();
        }
		
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity finishes, so its window is not left
				// attached to an activity that is going away.
				dialog.dismiss();
				activity.finish();

			}
		});
		
	}
	
	/**
	 * The download ping goes out only when no earlier run has been recorded in preferences, while
	 * the grid request goes out on every call.
	 */
	private void loadAds() {
        boolean installed = checkAndMarkInstall();
        if (!installed) updateDownloadCount();
        requestGridAds();
    }
	
	// Returns whether the install was already recorded and marks it as recorded.
	private boolean checkAndMarkInstall() {
        // apply() writes asynchronously, but the in-memory value changes at once, so a second call
        // in the same process already sees true.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = preferences.getBoolean(installPrefKey, false);
        if (!installed) {
            preferences.edit().putBoolean(installPrefKey, true).apply();
        }
        return installed;
    }
	
	/**
	 * Posts a form-encoded request carrying this app's package name and the ad type; the reply
	 * goes to parseAdsResponse, and a failure is only logged, so the grid stays hidden.
	 */
	private void requestGridAds() {
        try {
            String adsUrl = baseUrl+AdsConstants.GET_AD_PATH;
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
        			adsUrl, 
		    new Response.Listener<String>() {
        		  @Override
					public void onResponse(String response) {
        			  parseAdsResponse(response);
        		}
        	},
		    new Response.ErrorListener() {
        		@Override
        		public void onErrorResponse(VolleyError e) {
                	Log.e("Error Grid Ads", "==>"+e.getMessage());
        		}
    			}) {

        	@Override
        	protected Map<String, String> getParams() {
            	Map<String, String> params = new HashMap<String, String>();
                params.put(AdsConstants.PACKAGE_NAME_KEY, activity.getPackageName());
                params.put(AdsConstants.AD_TYPE_KEY, AdsConstants.AD_TYPE_3);
                return params;
             }

             @Override
             public String getBodyContentType() {
                   return AdsConstants.CONTENT_TYPE_FORM;
             }
    		};
			
			// Any exception thrown while building or queuing the request is printed and swallowed,
			// so the dialog stays usable.
			AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Expects an object with an integer "success" and, when that is 1, a "data" array of entries
	 * holding app_name, package_name and app_icon. For example, a success reply with two entries
	 * adds two items. A missing key throws JSONException, which ends the loop but keeps the items
	 * parsed before it, and showGrid runs in every case.
	 */
	private void parseAdsResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // If "success" is absent the exception skips this assignment, and successFlag keeps
            // its previous value.
            successFlag = jsonObject.getInt("success");
            if (successFlag == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adObject = jsonArray.getJSONObject(i);
                    String name = adObject.getString("app_name");
                    String packagename = adObject.getString("package_name");
                    String imgUrl = adObject.getString("app_icon");
                    AdItem adItem = new AdItem();
                    adItem.setAppName(name);
                    adItem.setPackageName(packagename);
                    adItem.setIconUrl(imgUrl);
                    adsItems.add(adItem);
                    AdItem.setItems(adsItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showGrid();
    }
	
	private void showGrid() {
		// The grid shows only when the reply reported success and produced at least one item, so a
		// successful reply with an empty data array keeps both views hidden.
		boolean show = successFlag == 1 && adsItems.size() > 0;
        if (show && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adsItems);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Looks up the item by position in adsItems, the same list the adapter was
                    // built from, so positions line up.
                    String clickedPackage = adsItems.get(position).getPackageName();
                    // The click is reported first, and then the tapped package is launched.
                    recordClick(clickedPackage);
                    AdLauncher.launch(activity, clickedPackage);
                }
            });
        }
	}
	
	/**
	 * Posts only this app's package name; the reply is stored in responseText and errors are
	 * ignored.
	 */
	private void updateDownloadCount() {
        try {
            String adsUrl = baseUrl+"updatedownloadcount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    adsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                	responseText = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsConstants.PACKAGE_NAME_KEY, activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Posts this app's package as the source and the tapped package as the target; the reply is
	 * stored in responseText and errors are ignored.
	 */
	public void recordClick(final String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            String adsUrl = baseUrl+"updatecount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    adsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                	responseText = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsConstants.FROM_PACKAGE_NAME_KEY, activity.getPackageName());
                    params.put(AdsConstants.CLICKED_PACKAGE_NAME_KEY, clickedPackage);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
