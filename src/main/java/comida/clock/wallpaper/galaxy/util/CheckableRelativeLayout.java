package comida.clock.wallpaper.galaxy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that acts as a Checkable. When a <code>CheckableRelativeLayout</code>
 * is checked or unchecked, its children Checkable are also updated.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * Mirrors this layout's own state; setChecked and toggle update it before touching any child.
     */
    private boolean checked;
    /**
     * Filled once in onFinishInflate with every Checkable descendant in depth-first order; views
     * added later are never tracked.
     */
    private List<Checkable> checkables;
    private OnCheckedChangeListener listener;


    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public CheckableRelativeLayout(Context context, int defStyle) {
        super(context);
        initialize(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        // Every collected child gets the same state, and the listener runs once, only after all
        // children are updated.
        for (Checkable checkable : checkables) {
            checkable.setChecked(isChecked);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    public void toggle() {
        // Each child flips its own state, so children stay in step with this layout only if they
        // already matched it.
        this.checked = !this.checked;
        for (Checkable checkable : checkables) {
            checkable.toggle();
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this view changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation so the declared children exist; a layout built purely in code
        // skips this and collects nothing.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            collectCheckables(this.getChildAt(i));
        }
    }

    // =========================================================================
    // Private
    // =========================================================================

    private void initialize(AttributeSet attrs) {
        checked = false;
        // Created during construction so setChecked and toggle never meet a null list, even before
        // inflation.
        checkables = new ArrayList<Checkable>(5);
    }

    /**
     * Recursive: a view that is both Checkable and a ViewGroup is added, then its own children are
     * searched too.
     */
    private void collectCheckables(View view) {
        if (view instanceof Checkable) {
            checkables.add((Checkable) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectCheckables(viewGroup.getChildAt(i));
            }
        }
    }


    // =========================================================================
    // Inner and Anonymous Classes
    // =========================================================================

    /**
     * Interface definition for a callback to be invoked when the checked state
     * changed.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a Checkable has changed.
         *
         * @param checkableView The Checkable view whose state has changed.
         * @param isChecked     The new checked state
         */
        void onCheckedChanged(CheckableRelativeLayout checkableView, boolean isChecked);
    }
}
