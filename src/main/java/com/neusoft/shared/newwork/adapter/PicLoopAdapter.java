/*
 * Backs an endlessly scrolling picture carousel. The pager count is Integer.MAX_VALUE and each
 * pager position maps to a picture by modulo, so one View can serve many positions. The key object
 * for each page is its pager position; pages maps live positions to views, and shownAt records the
 * single position each view is laid out at. instantiateItem adds a view to the container only when
 * no live position uses it yet, destroyItem removes it after its last position is gone, and
 * setPrimaryItem moves a shared view to the page being shown. Tapping a picture while online opens
 * the video player for type "3" entries and the web page otherwise.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.utils.NetUtils;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PicLoopAdapter extends PagerAdapter implements IntentName {
    private Context context;
    private ArrayList<View> datas;
    /**
     * Indexed by each view's tag, not by pager position.
     */
    private ArrayList<HistroyBean> list;
    /** The view each live pager position shows; one view can serve several positions. */
    private HashMap<Integer, View> pages = new HashMap<>();
    /** The one live position each view is laid out at: the page shown, else the newest it serves. */
    private HashMap<View, Integer> shownAt = new HashMap<>();

    public PicLoopAdapter(Context context) {
        this.context = context;
    }

    public void addInfo(ArrayList<View> imgViewsList, ArrayList<HistroyBean> list) {
        datas = imgViewsList;
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return Integer.MAX_VALUE;//设置最大
    }

    /**
     * The real number of pictures, since getCount only reports the endless size.
     */
    public int getMyCount() {
        return datas.size();
    }

    /**
     * With 5 pictures, view 0 serves positions 0 and 5, but it matches only the position it is
     * laid out at.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the pager position; a shared view belongs to the one position it is laid out at.
        return object.equals(shownAt.get(view));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int pagerPosition = position;
        // With 5 pictures, pager position 12 uses picture 2. There must be at least one view,
        // since modulo by zero throws ArithmeticException.
        position = position % datas.size();//取余，防止越界
        final View view = datas.get(position);
        //点击事件
        RxView.clicks(view).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                } else {
                    // The view's tag must be an Integer index into list, otherwise the cast fails.
                    int position = (int) view.getTag();
                    Log.d("PicLoopAdapter", "position:" + position);
                    Log.d("PicLoopAdapter", list.get(position).getType());
                    //如果是视频，跳转视频播放界面
                    if (list.get(position).getType().equals("3")) {
                        Intent intent = new Intent(context, VideoSubActivity.class);
                        intent.putExtra("VIDEO_PLAY_TITLE", list.get(position).getTitle());
                        intent.putExtra("VIDEO_PLAY_FROM", list.get(position).getUrl());
                        intent.putExtra("VIDEO_SHARE_URL", list.get(position).getShare_video_url());
                        intent.putExtra("VIDEO_PLAY_IMG", list.get(position).getImage());
                        intent.putExtra("VIDEO_PLAY_URL", "http://" + list.get(position).getUrl());
                        intent.putExtra("VIDEO_PLAY_CDOI", list.get(position).getCdio());
                        context.startActivity(intent);
                    } else {//新闻跳转至新闻界面
                        Intent intent = new Intent(context, HeadWebActivity.class);
                        intent.putExtra("MY_TITLE", list.get(position).getTitle());
                        intent.putExtra("MY_FORM", list.get(position).getUrl());
                        intent.putExtra("MY_IMG", list.get(position).getImage());
                        intent.putExtra("HEAD_WEB", list.get(position).getUrl());
                        // Takes the text after the last "id=" in the same way as the history list,
                        // so a url without "id=" passes whole.
                        String[] split_id = list.get(position).getUrl().split("id=");
                        if (split_id != null) {
                            intent.putExtra("MY_CONTENT_ID", split_id[split_id.length - 1]);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The same View object serves many pager positions: it is added once, and removed only
        // when no live position uses it any more.
        if (!pages.containsValue(view)) {
            container.addView(view);
        }
        // The boxed pager position is returned as the page key that isViewFromObject compares
        // against.
        pages.put(pagerPosition, view);
        showAt(container, view, pagerPosition);
        return pagerPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container only when no other live position maps to it; a view still
        // in use keeps its container slot.
        View view = pages.remove(position);
        if (!pages.containsValue(view)) {
            shownAt.remove(view);
            container.removeView(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the current page, so a shared view follows the page the user
        // sees.
        showAt(container, pages.get(position), position);
    }

    /** Lays the view out at that position, when it was at another one. */
    private void showAt(ViewGroup container, View view, int position) {
        // Map.put returns the previous position, so a layout is requested only when the position
        // changed or the view is new (previous null).
        if (!Integer.valueOf(position).equals(shownAt.put(view, position))) {
            container.requestLayout();
        }
    }

}
