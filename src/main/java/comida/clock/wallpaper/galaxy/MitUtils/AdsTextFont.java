/*
 * TextView that switches to a font loaded from the app's assets when it is created from layout XML
 * with attributes.
 */
package comida.clock.wallpaper.galaxy.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import comida.clock.wallpaper.galaxy.R;

public class AdsTextFont extends AppCompatTextView {

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public  AdsTextFont(Context context) {
        super(context);
        // When created from code with no attributes, the view keeps its default typeface.
        applyCustomFont(null);
    }

    private void applyCustomFont(AttributeSet attr) {
        if (attr != null) {
            TypedArray array = getContext()
                    .obtainStyledAttributes(attr, R.styleable.MyMainTextView);
            // Typeface.createFromAsset throws if the named asset file is missing, so the file name
            // must match the asset exactly.
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            array.recycle();
        }
    }
}
