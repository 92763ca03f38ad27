package com.neusoft.shared.newwork.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a content view as a drop-down panel below an anchor, filling the screen below it. The
 * panel takes no focus, so the Back key still reaches the screen, which closes it.
 */
public class PopupWindowHelper {

    private PopupWindow popupWindow;

    public PopupWindowHelper(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
    }

    /** Whether a touch outside the panel closes it. */
    public void setCancelable(boolean cancelable) {
        popupWindow.setOutsideTouchable(cancelable);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
