/*
 * Scales added rows from zero to full width and removed rows down to zero, both anchored at the
 * left edge, with ViewPropertyAnimator. Each running holder is kept in scaling from start to end,
 * so isRunning and endAnimations cover these animations as well as the inherited ones. The end
 * listener restores full scale, reports the per-item finish, and reports the overall finish once
 * nothing is left running.
 */
package com.neusoft.shared.newwork.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Item animator whose added rows grow in from their left edge and removed rows shrink into it;
 * moves and changes stay DefaultItemAnimator's.
 */
public class ScaleInLeftAnimator extends DefaultItemAnimator {

    /**
     * Holders whose scale animation has started and not yet ended.
     */
    private ArrayList<RecyclerView.ViewHolder> scaling = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Starts collapsed to zero width before growing back to 1.
        holder.itemView.setScaleX(0f);
        scale(holder, true);
        // The animation starts at once here, so no runPendingAnimations pass is requested.
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        scale(holder, false);
        return false;
    }

    private void scale(final RecyclerView.ViewHolder holder, final boolean add) {
        final View view = holder.itemView;
        // A pivot of 0 anchors the scaling at the left edge, not the center.
        view.setPivotX(0f);
        scaling.add(holder);
        if (add) {
            dispatchAddStarting(holder);
        } else {
            dispatchRemoveStarting(holder);
        }
        view.animate().scaleX(add ? 1f : 0f).setDuration(add ? getAddDuration() : getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // also runs when the animation is cancelled; the row is left full size for reuse
                        view.animate().setListener(null);
                        view.setScaleX(1f);
                        // The holder is removed before the isRunning check, so the last animation
                        // to end is the one that reports the overall finish.
                        scaling.remove(holder);
                        if (add) {
                            dispatchAddFinished(holder);
                        } else {
                            dispatchRemoveFinished(holder);
                        }
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
    }

    @Override
    public boolean isRunning() {
        return !scaling.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimations() {
        // Each cancel ends its animation through onAnimationEnd, which removes the holder from
        // scaling, so the loop walks a copy of the list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(scaling)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }
}
