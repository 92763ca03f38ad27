/*
 * Hosts a search screen that stacks two fragments in one container. DataNoSearchFragment is shown
 * first and filled from SQL, and DataSearchFragment runs a query. The search button, or a local
 * broadcast carrying a term, switches to the results fragment, starts the query and records the
 * term in search history unless it is already stored. Clearing the text switches back and
 * refreshes the first fragment. The isShow flag records which fragment is visible; the receiver is
 * registered in initData and unregistered in onDestroy.
 */
package com.neusoft.shared.newwork.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.base.BaseActivity;
import com.neusoft.shared.newwork.db.DBManager;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.fragments.DataNoSearchFragment;
import com.neusoft.shared.newwork.fragments.DataSearchFragment;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.view.CleanEditText;
import com.neusoft.shared.newwork.view.SildingFinishLayout;

import greendao.SearchBean;

import java.util.List;

public class SearchActivity extends BaseActivity implements NetAddress
{
    private SildingFinishLayout search_back_layout;
    private ImageButton search_back_btn;
    private Button search_search_btn;
    private LinearLayout search_text_et_layout;
    private CleanEditText text_et;

    private DataSearchFragment dataFragment;
    private DataNoSearchFragment noDataFragment;
    private LocalBroadcastManager manager;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * True while noDataFragment is visible; it starts true to match the initial transaction in
     * setFragment.
     */
    private boolean isShow = true;

    @Override
    protected int initLayout()
    {
        return R.layout.activity_search;
    }

    @Override
    protected void initView()
    {
        search_back_layout = bindView(R.id.search_back_layout);
        search_back_btn = bindView(R.id.search_back_btn);
        search_search_btn = bindView(R.id.search_search_btn);
        search_text_et_layout = bindView(R.id.search_text_et_layout);
        text_et = bindView(R.id.search_text_et);
    }

    @Override
    protected void initData()
    {
        Log.d("SearchActivity", "重新走了oncreate");
        setAllOnClickListener();
        setBackLayout();
        setFragment();
        // Must run after setFragment, because the receiver's callback shows and uses both
        // fragments.
        setBroadcastReceiver();
    }

    private void setBroadcastReceiver()
    {
        filter = new IntentFilter();
        filter.addAction("NO_DATA_CALL_BACK");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals("NO_DATA_CALL_BACK"))
                {
                    // The term comes from the nodata extra. It is put into the field and searched
                    // as a button search would be, including the history insert, but without the
                    // connectivity check.
                    String s = intent.getStringExtra("nodata");
                    text_et.setText(s);
                    setDataToDataFragment(s);
                }
            }
        };
        // The matching unregister happens in onDestroy.
        manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(receiver, filter);
    }

    private void setAllOnClickListener()
    {
        text_et.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        text_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit; only an emptied field returns to the no-data view and stops
                // the results animation.
                if (s.length() < 1)
                {
                    setDataNoDataFragment();
                    stopFragmentAnim();
                }
            }
        });
        search_back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                // Called after finish, so the exit uses the right slide-out with no enter
                // animation.
                overridePendingTransition(0, R.anim.translate_right_out);
            }
        });
        search_search_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When offline, a tap does nothing and shows no message.
                if (NetUtils.isConnected(SearchActivity.this))
                {
                    // getEditViewText returns null and shows the empty-search toast when the field
                    // is empty, so only non-empty text reaches the search.
                    if (getEditViewText() != null)
                    {
                        String key = text_et.getText().toString();
                        setDataToDataFragment(key);
                        nullKeyboard();
                    }
                }
            }
        });
    }

    /**
     * 关闭软键盘
     */
    private void nullKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(text_et.getWindowToken(), 0); //强制隐藏键盘
    }

    private void stopFragmentAnim()
    {
        dataFragment.stopAnim();
    }

    private void setDataNoDataFragment()
    {
        // Skips the transaction and the SQL reload when noDataFragment is already visible, such as
        // a further edit to an already empty field.
        if (!isShow)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(dataFragment)
                    .show(noDataFragment)
                    .commit();
            // Reloads so the fragment reflects terms added by recent searches.
            noDataFragment.getDataFromSQL();
            isShow = true;
        }
    }

    private void setDataToDataFragment(String value)
    {
        getSupportFragmentManager()
                .beginTransaction()
                .hide(noDataFragment)
                .show(dataFragment)
                .commit();
        dataFragment.getSearchData(value);
        // Marks the results as visible, so clearing the field afterwards switches back.
        isShow = false;
        boolean isHave = false;
        SearchBean b = new SearchBean();
        // Every entry is saved with the fixed key "search", and the term itself goes in address.
        b.setKey("search");
        b.setAddress(value);
        // Scans all stored searches by address; searching "news" twice inserts it only the first
        // time.
        List<SearchBean> lists = DBhelper.getInstance().getAllSearch();
        for (int i = 0; i < lists.size(); i++)
        {
            if (b.getAddress().equals(lists.get(i).getAddress()))
            {
                isHave = true;
            }
        }
        if (!isHave)
        {
            DBhelper.getInstance().insertOne(b);
        }
    }

    private void setFragment()
    {
        noDataFragment = new DataNoSearchFragment();
        dataFragment = new DataSearchFragment();
        // Both fragments are added once to the same container and afterwards only hidden or shown,
        // so each keeps its state across switches.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.search_replace_layout, dataFragment)
                .add(R.id.search_replace_layout, noDataFragment)
                .hide(dataFragment)
                .show(noDataFragment)
                .commit();
    }

    private void setBackLayout()
    {
        search_back_layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener()
        {
            @Override
            public void onSildingFinish()
            {
                finish();
            }
        });
        search_back_layout.setTouchView(search_back_layout);
    }

    public String getEditViewText()
    {
        String s = null;
        if (!TextUtils.isEmpty(text_et.getText()))
        {
            s = text_et.getText().toString();
        } else
        {
            // Returning null tells the caller the field was empty; the toast is shown here, so
            // callers need not repeat it.
            Toast.makeText(SearchActivity.this, "搜索不能为空", Toast.LENGTH_SHORT).show();
        }
        return s;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.translate_right_out);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        manager.unregisterReceiver(receiver);
        // Stops the results fragment's animation so it does not keep running after the screen
        // closes.
        stopFragmentAnim();
        DBManager.getInstance().closeAll();
    }
}
