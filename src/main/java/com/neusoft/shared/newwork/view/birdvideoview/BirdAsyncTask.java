/*
 * Counts down a given number of seconds on a background thread, sleeping one second per step. If
 * it runs to the end without being closed, it posts the hide-layout message to the handler given
 * at construction. setCloesd can be called from another thread to end the loop early and suppress
 * the message; the volatile field lets the loop see that change.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import android.os.AsyncTask;
import android.os.Handler;

public class BirdAsyncTask extends AsyncTask<Integer,Integer,Integer>implements BirdLayoutState{


    private Handler handler;
    private volatile boolean mCloesd;

    // Waits the given number of seconds unless closed, then signals that the layout should be hidden
    @Override
    protected Integer doInBackground(Integer... integers) {
        int i = integers[0];
        while (i > 0 && !mCloesd) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i--;
        }
        // A null result tells onPostExecute to skip the message. For example, execute(3) sleeps
        // about three seconds and then returns GONE_LAYOTU.
        return mCloesd ? null : GONE_LAYOTU;
    }

    public BirdAsyncTask(Handler handler) {
        this.handler=handler;
        mCloesd=false;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (integer!=null){
            handler.sendEmptyMessage(GONE_LAYOTU);
        }

    }



    public void setCloesd(){
        mCloesd=true;
    }

    @Override
    protected synchronized void onCancelled() {
        super.onCancelled();
    }
}
