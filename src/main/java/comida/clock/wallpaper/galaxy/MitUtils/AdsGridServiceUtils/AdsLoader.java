/*
 * Fetches the promoted-app list from the server at the base address that the native LoadMakSekure
 * call returns, and hands the list to a listener. The constructor takes that listener from the
 * activity when the activity implements OnAdsLoadedListener, and starts a load at once when
 * ConnectivityReceiver reports a connection. fetchAds queues a form-encoded POST on the shared
 * AppController queue; its reply goes to parseAds, which fills adItems and then calls
 * notifyListener. countDownload and countClick post counters the same way and keep only the last
 * reply text.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.galaxy.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {
    Activity activity;
    public OnAdsLoadedListener listener;
    private LoadMakSekure loadMakSekure;
    /**
     * Set from the last parsed reply; notifyListener reports only when it is 1.
     */
    private int success = 0;
    private ArrayList<AdItem> adItems;
    private String response = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    /**
     * SharedPreferences key, in the file named after the app's package, that records whether the
     * download counter has been posted.
     */
    private static String installPrefKey = "install_pref";

    public AdsLoader(Activity activity){
        this.activity = activity;
        loadMakSekure = new LoadMakSekure(this.activity);
        baseUrl = loadMakSekure.MitAdsService();
        adItems = new ArrayList<>();
        setListener(listener);
        // Only an activity implementing OnAdsLoadedListener is taken as the listener; for any
        // other activity, setListener must be called before the reply arrives.
        if (this.activity instanceof OnAdsLoadedListener){
            listener = (OnAdsLoadedListener) this.activity;
        }
        // Without a connection nothing is requested here; a caller can start a load later through
        // loadAds.
        if(ConnectivityReceiver.isConnected()){
            loadAds();
        }
    }

    public interface OnAdsLoadedListener{
        void onAdsLoaded(ArrayList<AdItem> adItems);
    }

    public void setListener(OnAdsLoadedListener listener){
        this.listener = listener;
    }

    /**
     * The download count is posted only while the stored flag was not yet set, while ads are
     * fetched on every call. Every call appends to the same adItems list, so a repeated load hands
     * the listener earlier items again.
     */
    public void loadAds(){
        if (!checkFirstRun()) {
            countDownload();
        }
        fetchAds();
    }

    /**
     * Returns the stored flag as it was before this call and then sets it, so the first call on an
     * install returns false and every later one returns true.
     */
    private boolean checkFirstRun(){
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = sp.getBoolean(installPrefKey, false);
        if(!firstRun) {
            sp.edit().putBoolean(installPrefKey, true).apply();
        }

        return firstRun;
    }

    private void notifyListener(){
        // The listener is called only when the last reply had success 1 and at least one item has
        // been collected. If a reply's items fail to parse part way, the items read before the
        // error still pass.
        if((success == 1) && (adItems.size() > 0)){
            if(adItems != null){
                listener.onAdsLoaded(adItems);
            }
        }
    }

    private void fetchAds(){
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
                    params.put(AdsConstants.AD_TYPE_KEY, AdsConstants.AD_TYPE_1);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }
            };

            // Queued with the default tag, so
            // AppController.cancelPendingRequests(AppController.TAG) also cancels it.
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception ex){
           ex.printStackTrace();
        }
    }


    /**
     * Expects a JSON object with an integer success and, when it is 1, a data array whose objects
     * carry app_name, package_name and app_icon strings.
     */
    private void parseAds(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when success is missing or not numeric, leaving the field at its
            // earlier value.
            success = jsonObject.getInt("success");
            if(success == 1){
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for(int i = 0; i<dataArray.length(); i++){
                    JSONObject appObject = dataArray.getJSONObject(i);
                    String appName = appObject.getString("app_name");
                    String packageName = appObject.getString("package_name");
                    String iconUrl = appObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(iconUrl);
                    // Items are appended to the list kept from earlier loads, and the same list is
                    // stored in AdItem.items after each addition.
                    adItems.add(item);
                    AdItem.setItems(adItems);
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        // Runs after both a parsed and a failed reply, so the checks inside notifyListener decide
        // whether the listener hears of it.
        notifyListener();
    }

    private void countDownload(){
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The reply text replaces any earlier one in response; an error reply is
                    // ignored.
                    AdsLoader.this.response = response;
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
    public void countClick(final String clickedPackageStr){
        this.clickedPackage = clickedPackageStr;
        try {
            // Posts the host app's package as the source and the tapped package as the target to
            // the click counter.
            String url = baseUrl + "updatecount.php";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    AdsLoader.this.response = response;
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
