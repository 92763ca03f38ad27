/*
 * Applies fixed shimmer settings to a layout the caller supplies, and starts or stops its
 * animation only when that would change its state.
 */
package com.neusoft.shared.newwork.utils;

import android.support.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;

public class LoginAnimUtils {

    private ShimmerFrameLayout layout;

    /**
     * The caller owns the layout. Duration is 800 ms, with a lower dropoff than the loading dialog
     * uses.
     */
    public LoginAnimUtils(@NonNull ShimmerFrameLayout layout) {
        this.layout = layout;
        this.layout.setDuration(800);
        this.layout.setDropoff(0.3f);
    }

    public void startAnim() {
        if (!layout.isAnimationStarted()) {
            layout.startShimmerAnimation();
        }
    }

    public void stopAnim() {
        if (layout.isAnimationStarted()) {
            layout.stopShimmerAnimation();
        }
    }
}
