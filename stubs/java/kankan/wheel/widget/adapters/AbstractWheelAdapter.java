// Stand-in for android-wheel's AbstractWheelAdapter (kankan.wheel.widget.adapters): the items a WheelView shows.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
    public abstract View getItem(int index, View cachedView, ViewGroup parent);

    public abstract int getItemsCount();
}
