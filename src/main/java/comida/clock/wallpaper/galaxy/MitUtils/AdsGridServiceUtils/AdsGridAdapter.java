/*
 * Turns a list of AdItem into grid cells, each showing the app icon, loaded through the shared
 * Volley image loader, and the app name. Rows are inflated once and then recycled through a
 * ViewHolder kept in the view tag.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import comida.clock.wallpaper.galaxy.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {
    private int layoutRes;
    ArrayList<AdItem> items = new ArrayList<AdItem>();
    Context context;


    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater; the
     * list is kept by reference, so this class and the base adapter see the same items.
     */
    public AdsGridAdapter(Context context, int layoutUsed, ArrayList<AdItem> objects) {
        super(context, layoutUsed, objects);
        layoutRes = layoutUsed;
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            //inflate our layout
            row = ((Activity) this.context).getLayoutInflater().inflate(layoutRes, parent, false);

            //create a new "Holder" with subviews
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.appicon);
            holder.name = row.findViewById(R.id.txt_grid_appname);
            // setSelected(true) is what a TextView needs before a marquee ellipsize can scroll,
            // should the layout use one.
            holder.name.setSelected(true);
            //hang onto this holder for future recyclage
            row.setTag(holder);
        } else {
            //skip all the expensive inflation/findViewById
            // and just get the holder you already made
            holder = (ViewHolder) row.getTag();
        }

        AdItem adItem = this.items.get(position);
        // Icon and name are set on every call, recycled or not, so a reused row never keeps the
        // previous item's icon or name.
        holder.icon.setImageUrl(adItem.getIconUrl(), AppController.getInstance().getImageLoader());
        holder.name.setText(adItem.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView name;
    }

}
