/*
 * Shows stored history entries as rows that swipe to reveal a delete button, newest first because
 * the constructor reverses the given list in place. Tapping a row does one of two things: if any
 * row's menu is open it closes all menus, otherwise, when online, it opens the web page for time 1
 * entries or the video player for time 2 entries. The delete button removes the entry from the
 * database by title and from the list, and calls the LookHisInterface once the list is empty. The
 * shared isOpen flag, set by the swipe listeners and cleared by the close paths, decides between
 * closing and navigating.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.LookHisInterface;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.RippleLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 侧滑删除历史
 */

public class LookHisRecycleAdapter extends RecyclerSwipeAdapter<LookHisRecycleAdapter.MyViewHolder> implements IntentName {
    private ArrayList<HistroyBean> datas;
    private Context context;
    /**
     * One flag shared by all rows. Any row's onOpen sets it; a row's onClose and the close-all
     * paths below clear it once no row is open.
     */
    private boolean isOpen = false;//是否打开了侧滑按钮
    private DisplayImageOptions options;
    private boolean isCollect = false;//是否是收藏界面

    /**
     * One-way switch with no reset; when it is set, delAllBean also removes each title's SPUtils
     * entry.
     */
    public void setIsCollect() {
        this.isCollect = true;
    }

    /**
     * May stay null; it is checked before the empty-list callback.
     */
    private LookHisInterface hisInterface;

    public void addInterface(LookHisInterface hisInterface) {
        this.hisInterface = hisInterface;
    }

    /**
     * Collections.reverse mutates the caller's list, and the same list object is kept, so the
     * caller's list also sees later removals and clears.
     */
    public LookHisRecycleAdapter(ArrayList<HistroyBean> datas, Context context) {
        Collections.reverse(datas);
        this.datas = datas;
        this.context = context;
        // The display options are built once and reused for every row's image.
        UImageLoaderUtils loaderUtils = new UImageLoaderUtils();
        options = loaderUtils.getOption();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_look_recycle_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The time field doubles as a kind code (1 news, 2 video). Holders are recycled, so the
        // else branch hides a play icon a reused view may still show from a video row.
        if (datas.get(position).getTime() == 2) {//是否显示视频图标
            holder.head_item_play_iv.setVisibility(View.VISIBLE);
        } else {
            if (holder.head_item_play_iv.getVisibility() == View.VISIBLE) {
                holder.head_item_play_iv.setVisibility(View.GONE);
            }
        }
        holder.title.setText(datas.get(position).getTitle());
        holder.from.setText(datas.get(position).getFrom());
        ImageLoader.getInstance().displayImage(datas.get(position).getImage(), holder.img, options);
        holder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);

        //点击事件
        RxView.clicks(holder.rip_layout)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // throttleFirst lets only the first tap in each 1.5 s window through, so a
                        // double tap opens one screen. While a menu is open the tap only closes
                        // menus and never navigates.
                        if (isOpen) {//有itemView打开了侧滑栏
                            mItemManger.closeAllItems();
                            isOpen = false;
                        } else {//跳转界面
                            // Offline taps do nothing and show no message.
                            if (NetUtils.isConnected(context)) {//有网络
                                // Any exception while building the intent, such as a null url, is
                                // printed instead of crashing the tap handler.
                                try {
                                    // Entries whose time is neither 1 nor 2 open nothing.
                                    if (datas.get(position).getTime() == 1) {//新闻 TIME==1 视频 TIME==2
                                        Intent intent = new Intent(context, HeadWebActivity.class);
                                        intent.putExtra("HEAD_WEB", datas.get(position).getUrl());
                                        intent.putExtra("MY_TITLE", datas.get(position).getTitle());
                                        intent.putExtra("MY_FORM", datas.get(position).getFrom());
                                        intent.putExtra("MY_IMG", datas.get(position).getImage());
                                        // The content id is the text after the last "id=":
                                        // "a?x=1&id=42" gives "42", and a url without "id=" is
                                        // passed whole.
                                        String[] split_id = datas.get(position).getUrl().split("id=");
                                        if (split_id != null) {
                                            intent.putExtra("MY_CONTENT_ID", split_id[split_id.length - 1]);
                                        }
                                        context.startActivity(intent);
                                    } else if (datas.get(position).getTime() == 2) {//视频播放界面
                                        Intent intent = new Intent(context, VideoSubActivity.class);
                                        intent.putExtra("VIDEO_PLAY_URL", datas.get(position).getUrl());//url
                                        intent.putExtra("VIDEO_SHARE_URL", datas.get(position).getShare_video_url());
                                        intent.putExtra("VIDEO_PLAY_TITLE", datas.get(position).getTitle());
                                        intent.putExtra("VIDEO_PLAY_IMG", datas.get(position).getImage());
                                        intent.putExtra("VIDEO_PLAY_FROM", datas.get(position).getFrom());
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        //删除数据库
        RxView.clicks(holder.del).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The entry is deleted from the database by title before it leaves the list. The
                // range rebind refreshes the position each later row captured: deleting row 2 of 5
                // leaves 4 rows and rebinds rows 2 onward.
                DBhelper.getInstance().delLookHistroyOne(datas.get(position).getTitle());
                mItemManger.removeShownLayouts(holder.swipe);
                datas.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, datas.size());
                mItemManger.closeAllItems();
                isOpen = false;
                // Reached only when this delete emptied the list.
                if (datas.size() < 1) {
                    if (hisInterface != null) {
                        hisInterface.doSomething();
                    }
                }
            }
        });

        // Registers the row with the swipe item manager, which tracks open and closed state by
        // position.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * 关闭所有侧滑栏
     */
    public void closedALLItem() {
        // Does nothing when no row is open.
        if (isOpen) {//有itemView打开了侧滑栏
            mItemManger.closeAllItems();
            isOpen = false;
        }
    }

    /**
     * 清空列表数据
     */
    public void delAllBean() {
        // Only the list and the preferences are cleared here; the database is not touched.
        if (isCollect) {//如果是收藏，需要清除标记
            for (HistroyBean bean : datas) {
                SPUtils.remove(context, bean.getTitle());
            }
        }
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same id, which tells the swipe base class which child view is
        // the SwipeLayout.
        return R.id.look_item_swipe;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipe;
        private TextView del;
        private RippleLinearLayout rip_layout;

        private ImageView head_item_play_iv;//播放图标
        private TextView title;
        private ImageView img;
        private TextView from;

        public MyViewHolder(View itemView) {
            super(itemView);
            swipe = (SwipeLayout) itemView.findViewById(R.id.look_item_swipe);
            del = (TextView) itemView.findViewById(R.id.look_item_del_tv);
            head_item_play_iv = (ImageView) itemView.findViewById(R.id.head_item_play_iv);
            title = (TextView) itemView.findViewById(R.id.head_item_layout_title);
            img = (ImageView) itemView.findViewById(R.id.head_item_img);
            from = (TextView) itemView.findViewById(R.id.head_item_layout_from);
            rip_layout = (RippleLinearLayout) itemView.findViewById(R.id.head_item_rip_layout);
            // Added once per row, not on every bind.
            swipe.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    super.onOpen(layout);
                    isOpen = true;

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    super.onClose(layout);
                    // closed by hand: the flag stays set only while another shown row is open
                    isOpen = false;
                    for (SwipeLayout shown : mItemManger.getOpenLayouts()) {
                        isOpen = isOpen || shown.getOpenStatus() == SwipeLayout.Status.Open;
                    }
                }
            });
        }
    }
}
