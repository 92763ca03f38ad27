/*
 * Shows a full-screen, translucent loading dialog whose content is a shimmer layout inflated once
 * in the constructor. showDialog builds the Dialog lazily and starts the shimmer; disDialog stops
 * it and drops the Dialog. The same view is reused for every Dialog created afterwards.
 */
package com.neusoft.shared.newwork.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.newwork.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Loading动画
 */

public class DialogUtils {

    private Context context;
    private View view;
    private ShimmerFrameLayout layout;
    private Dialog dialog;

    /**
     * The view is inflated with a null parent so it can be moved into each new Dialog. The shimmer
     * is set to run 800 ms per pass with dropoff 0.8.
     */
    public DialogUtils(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        layout = (ShimmerFrameLayout) view.findViewById(R.id.loading_shimmer_layout);
        layout.setDuration(800);
        layout.setDropoff(0.8f);
    }

    /**
     * Calling this while the dialog is already showing does nothing, so repeated calls never stack
     * dialogs or restart the shimmer.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Translucent_NoTitle);
            // the view may still sit in the dialog that disDialog dropped
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
        }
        if (!dialog.isShowing()) {
            startAnim();
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so calling it twice is harmless.
     */
    public void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            stopAnim();
            dialog.dismiss();
            // keep the inflated view so the dialog can be shown again
            dialog = null;
        }
    }

    private void startAnim() {
        if (!layout.isAnimationStarted()) {
            layout.startShimmerAnimation();
        }
    }

    private void stopAnim() {
        if (layout.isAnimationStarted()) {
            layout.stopShimmerAnimation();
        }
    }

}
