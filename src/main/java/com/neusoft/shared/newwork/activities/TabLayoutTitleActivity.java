/*
 * Shows the tab titles passed in the intent as a tag cloud. The "type" extra decides which list is
 * read and which local broadcast action is used. Tapping a tag finds its index, closes the screen
 * and broadcasts that index as "title_position" so a listener within the app can switch tabs. The
 * close label finishes without any broadcast.
 */
package com.neusoft.shared.newwork.activities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.adapter.TabTitleRecycleAdapter;
import com.neusoft.shared.newwork.base.BaseActivity;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

import rx.functions.Action1;

public class TabLayoutTitleActivity extends BaseActivity{
    private TextView closed;
    private RecyclerView recyclerView;

    private ArrayList<String> titles;
    private TabTitleRecycleAdapter adapter;

    private String key;
    private TagGroup mTagGroup;
    /**
     * The tapped tag's index within titles; it stays 0 if no tap ever matched.
     */
    private int position;

    @Override
    protected int initLayout() {
        return R.layout.activity_tabtitle;
    }

    @Override
    protected void initView() {
        closed = (TextView)bindView(R.id.tabtitle_close_tv);
        mTagGroup = (TagGroup)bindView(R.id.tag_group);
    }

    @Override
    protected void initData() {
        key = getIntent().getStringExtra("type");
        // The "type" extra must be present; "新闻" selects the "new_list" extra, and any other value
        // selects "video_list".
        if(key.equals("新闻"))
            titles = getIntent().getStringArrayListExtra("new_list");
        else
            titles = getIntent().getStringArrayListExtra("video_list");
        setRecycleview();
        setAllOnclick();
    }

    private void setRecycleview(){
        mTagGroup.setTags(titles);
        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Every entry is scanned, so with duplicate titles the last matching index wins;
                // if none match, position keeps its previous value.
                for(int i = 0;i < titles.size();i++){
                    if(tag.equals(titles.get(i))){
                        position = i;
                    }
                }
                // finish() only schedules the close, so the broadcast below is still sent.
                finish();
                setBroatCastIntent();
            }
        });
    }

    private void setBroatCastIntent(){
        Intent intent = new Intent();
        // The action follows the same "type" rule as the list choice, so the index goes back to
        // the tab set it came from.
        if(key.equals("新闻"))
            intent.setAction("base_news_fragment");
        else
            intent.setAction("base_video_fragment");
        intent.putExtra("title_position",position);
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(TabLayoutTitleActivity.this).sendBroadcast(intent);
    }

    private void setAllOnclick(){
        // Unlike the settings screen, this click is not throttled; it just closes without sending
        // a position.
        RxView.clicks(closed).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }
}
