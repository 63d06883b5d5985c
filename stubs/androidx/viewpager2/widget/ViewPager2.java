/*
 * Stand-in for androidx.viewpager2's ViewPager2: the served AAR can't run here, because its
 * RecyclerView needs its AAR's own resources, which this build does not merge. A plain ViewGroup,
 * so that calls on it reach android.view.View.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.view.ViewGroup;

public final class ViewPager2 extends ViewGroup {
    public ViewPager2(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
