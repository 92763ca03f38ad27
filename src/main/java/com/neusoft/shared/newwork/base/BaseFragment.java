/*
 * Gives fragments a fixed start-up order: onCreateView inflates the layout id from initLayout;
 * once the activity exists, initView runs, then initData if the network is connected, or else
 * initNoData.
 */
package com.neusoft.shared.newwork.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.shared.newwork.utils.NetUtils;

public abstract  class   BaseFragment extends Fragment {

    protected  abstract  void initView() ;
    protected  abstract  void initData() ;
    protected  abstract  void initNoData() ;
    public abstract  int initLayout() ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(initLayout(),null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        yesOrNoNet();
    }
    // Loads data when online, otherwise shows the offline state
    protected void yesOrNoNet() {
        // The check uses the application context, so it works even without this fragment's
        // activity.
        if (NetUtils.isConnected(BaseApplication.getContext())) {
            initData();
        } else {
            initNoData();
        }
    }
    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        // Casts to whatever View type the caller assigns; getView() is null before onCreateView
        // returns, and a wrong type fails with ClassCastException.
        return (T) getView().findViewById(id);
    }
}
