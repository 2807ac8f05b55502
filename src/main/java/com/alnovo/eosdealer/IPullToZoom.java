package com.alnovo.eosdealer;

import android.content.res.TypedArray;
import android.view.View;

/**
 * An interface which works with the RecyclerView,NestedScrollView to make the view zoom.
 */
public interface IPullToZoom<T extends View> {

    /**
     * If need add some ability by TypedArray, can overwrite this.
     *
     * @param typedArray TypedArray.
     */
    void handleStyledAttributes(TypedArray typedArray);

    /**
     * If this value is true, the touch event will zoom the header image.
     *
     */
    boolean isPullToZoomEnabled();

    View getHeaderView();

    boolean isHideHeader();

    T getPullRootView();

    boolean isZooming();

    boolean isParallax();

    View getZoomView();
}
