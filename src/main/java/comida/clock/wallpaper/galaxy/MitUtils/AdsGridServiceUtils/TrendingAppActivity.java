/*
 * Shows the promoted apps as a grid, or a no-internet layout when ConnectivityReceiver reports no
 * connection. With a connection, onCreate calls loadAds, which posts the download counter on the
 * first call for this install and then fetches the list with ad type 4. The reply goes through
 * parseAds into adItems and on to showAds. showAds builds the grid and, on each tap, posts a click
 * count and passes the package to AdLauncher.launch. Every request is a form-encoded POST on the
 * shared AppController queue, sent to the base address that the native LoadMakSekure call returns.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class TrendingAppActivity extends AppCompatActivity {

    /**
     * The activity itself, kept for calls made from the anonymous request and click classes.
     */
    private Activity activity;
    private LoadMakSekure loadMakSekure;
    private ArrayList<AdItem> adItems;
    private GridView adGrid;
    /**
     * Set from the last reply's success field; showAds builds the grid only when it is 1.
     */
    private int success = 0;
    private String response = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    /**
     * Same key and same preferences file, named after the package, as AdsLoader uses, so whichever
     * of the two runs first on an install posts the download counter.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Shown together with the grid once ads are ready.
     */
    LinearLayout adsTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);

        activity = TrendingAppActivity.this;
        loadMakSekure = new LoadMakSekure(activity);
        baseUrl = loadMakSekure.MitAdsService();

        ImageView btn_ads_back = findViewById(R.id.btn_Adsback);

        RelativeLayout rlNoInternet = findViewById(R.id.no_internet_layout);
        adsTextLayout = findViewById(R.id.layout_adstext);
        adGrid = findViewById(R.id.ads_gridview);
        adItems = new ArrayList<>();

        // Without a connection no request is sent and showAds never runs.
        if (ConnectivityReceiver.isConnected()) {
            rlNoInternet.setVisibility(View.GONE);

            loadAds();

        } else {
            rlNoInternet.setVisibility(View.VISIBLE);
        }

        // The back button only closes this screen; requests already queued still run and deliver
        // to it.
        btn_ads_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrendingAppActivity.this.finish();
            }
        });
    }


    /**
     * The download counter is posted only while the stored flag was not yet set, that is, on the
     * first call on this install. The ad list is fetched on every call.
     */
    private void loadAds() {
        if (!checkAndMarkFirstRun()) {
            countDownload();
        }
        fetchAds();
    }

    private boolean checkAndMarkFirstRun() {
        // Reads the flag before setting it: false on the first call for an install and true after,
        // so loadAds posts the counter once.
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = sp.getBoolean(installPrefKey, false);
        if (!firstRun) {
            sp.edit().putBoolean(installPrefKey, true).apply();
        }

        return firstRun;
    }

    private void fetchAds() {
        try {
            String url = baseUrl + AdsConstants.GET_AD_PATH;
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    parseAds(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads",
                            "==>" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PACKAGE_NAME_KEY,
                            activity.getPackageName());
                    params.put(AdsConstants.AD_TYPE_KEY, AdsConstants.AD_TYPE_4);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            // A failure while building or queueing is only printed, and no grid appears.
            ex.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with an integer success and, when it is 1, a data array of objects
     * with app_name, package_name and app_icon strings.
     */
    private void parseAds(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject appObject = dataArray.getJSONObject(i);
                    String appName = appObject.getString("app_name");
                    String packageName = appObject.getString("package_name");
                    String iconUrl = appObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(iconUrl);
                    // Appended to the same adItems list the adapter is later given; that list is
                    // also stored in AdItem.items after each addition.
                    adItems.add(item);
                    AdItem.setItems(adItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showAds();
    }

    private void showAds() {
        // Example: success 1 with three items fills three cells; success 0, or success 1 with an
        // empty data array, leaves the grid untouched.
        if ((success == 1) && (adItems.size() > 0)) {
            if (adGrid != null) {
                adGrid.setVisibility(View.VISIBLE);
                adsTextLayout.setVisibility(View.VISIBLE);
                // The adapter is given the adItems list itself, so it shows the items in that
                // list's order.
                AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, adItems);
                adGrid.setAdapter(adapter);
                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes adItems directly, which matches the adapter because
                        // both hold the same list.
                        AdItem clickedItem = adItems.get(position);
                        String clickedPackage = clickedItem.getPackageName();
                        // The click is counted before the launch; both use the package of the
                        // tapped item.
                        countClick(clickedPackage);
                        AdLauncher.launch(activity, clickedPackage);
                    }
                });
            }
        }
    }

    private void countDownload() {
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Keeps only the reply text; an error reply is ignored.
                    TrendingAppActivity.this.response = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.PACKAGE_NAME_KEY, activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getParams sends the package passed to this call, so a later click does not change it.
     */
    public void countClick(final String clickedPackageStr) {
        this.clickedPackage = clickedPackageStr;
        try {
            // Posts the host app's package as the source and the tapped package as the target.
            String url = baseUrl + "updatecount.php";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    TrendingAppActivity.this.response = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.FROM_PACKAGE_NAME_KEY, activity.getPackageName());
                    params.put(AdsConstants.CLICKED_PACKAGE_NAME_KEY, clickedPackageStr);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
