package com.neusoft.shared.newwork.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: shows initLayout(), then runs initView() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();
        initData();
    }

    /** The layout resource of the screen. */
    protected abstract int initLayout();

    /** Looks up the views. */
    protected abstract void initView();

    /** Fills the views and wires the actions. */
    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
