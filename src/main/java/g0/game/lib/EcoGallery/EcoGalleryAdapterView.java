/*
 * Holds an adapter and one selected position for a view group that lays out adapter items itself.
 * Setting an adapter resets the selection and clears the children, so the next layout pass builds
 * them again. Subclasses move the selection through setSelectedPosition, which reports only real
 * changes to the listener.
 */
package g0.game.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Adapter-backed view group that keeps one selected position and reports changes of it.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    protected T mAdapter;
    /**
     * -1 means nothing is selected. It is also the value for a null or empty adapter.
     */
    protected int mSelectedPosition = -1;
    OnItemSelectedListener mOnItemSelectedListener;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        mAdapter = adapter;
        mSelectedPosition = (adapter != null && adapter.getCount() > 0) ? 0 : -1;
        // removeAllViewsInLayout drops the old children without asking for layout itself; the
        // requestLayout after it schedules the pass that rebuilds them from the new adapter.
        removeAllViewsInLayout();
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /**
     * Makes position the selected one and tells the listener when it changed.
     */
    protected void setSelectedPosition(int position, View view) {
        // A call with the current position returns here without notifying the listener.
        if (position == mSelectedPosition) return;
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, view, position, mAdapter.getItemId(position));
        }
    }
}
