/*
 * Makes a view visible and spins it at a constant rate with the bird_rotate_loading animation, or
 * clears the animation and hides the view. A flag tracks whether a spin is running and is read
 * through getIsStart.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.example.administrator.newwork.R;

public class BirdLoadingAnim {

    private Context context;
    private boolean isStart = false;

    public BirdLoadingAnim(Context context){
        this.context = context;
    }

    public void startLoadingAnim(View view){
        // Only a GONE view is made visible, so an INVISIBLE view stays invisible while it
        // animates.
        if(view.getVisibility() == View.GONE){
            view.setVisibility(View.VISIBLE);
        }
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.bird_rotate_loading);
        LinearInterpolator lir = new LinearInterpolator();
        // The linear interpolator keeps the rotation speed even, with no easing at the start or
        // end.
        loadingAnim.setInterpolator(lir);
        view.startAnimation(loadingAnim);
        isStart = true;
    }

    public void stopLoadingAnim(View view){
        view.clearAnimation();
        view.setVisibility(View.GONE);
        isStart = false;
    }

    public boolean getIsStart(){
        return isStart;
    }
}
