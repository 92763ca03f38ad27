/*
 * Shows a flat list of hot news items, one row per item with its source, title and image, the
 * image loaded through Universal Image Loader. When the device is online, tapping a row saves the
 * item as a history record through DBhelper and then opens HeadWebActivity with the item's title,
 * source, image, URL and news id. The list is first set with addInfo, and later pages are appended
 * with loadData. Both calls refresh the whole list.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.bean.HotNewsBean;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.RippleLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HotNewsAdapter extends RecyclerView.Adapter<HotNewsAdapter.MyViewHolder> implements IntentName{

    private Context context;
    private ArrayList<HotNewsBean.NewsBean> data ;
    private DisplayImageOptions options;
    /**
     * Type tag written into every history record that dbAddHisBean creates.
     */
    private final String LOOK_HISTROY = "look_histroy";
    public HotNewsAdapter(Context context) {
        this.context = context;
        options = new UImageLoaderUtils().getOption();
    }

    /**
     * Stores the caller's list itself, so later loadData calls append to that same list.
     */
    public void addInfo(ArrayList<HotNewsBean.NewsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the current items. It requires addInfo to have run first,
     * because data starts as null.
     */
    public void loadData(ArrayList<HotNewsBean.NewsBean> datas) {
        this.data.addAll(data.size(), datas);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // Inflating against the parent without attaching keeps the layout parameters from the
        // row's XML root.
        View head_item_layout = LayoutInflater.from(context).inflate(R.layout.head_item_layout, parent,false);
        holder = new MyViewHolder(head_item_layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.from.setText(data.get(position).getFtitle());
        holder.title_tv.setText(data.get(position).getTitle());
        ImageLoader.getInstance().displayImage(data.get(position).getImg(), holder.imageView,options);

        // Only the first tap in each 1500 ms window is handled, which prevents duplicate history
        // records and duplicate pages from rapid taps.
        RxView.clicks(holder.rip_layout).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // When offline, a toast is shown and nothing is recorded or opened.
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT).show();
                } else {
                    // The history record is written before the activity starts, so it exists even
                    // if the page never loads.
                    dbAddHisBean(position);
                    Intent intent = new Intent(context, HeadWebActivity.class);
                    intent.putExtra("MY_TITLE", data.get(position).getTitle() );
                    // MY_FORM is always put into the intent. A null or empty source is sent as "".
                    if (data.get(position).getFtitle() != null && !"".equals(data.get(position).getFtitle())){
                        Log.d("HotNewsAdapter",data.get(position).getFtitle());
                        intent.putExtra("MY_FORM", data.get(position).getFtitle());
                    }else {
                        intent.putExtra("MY_FORM", "");
                    }
                    intent.putExtra("MY_IMG", data.get(position).getImg());
                    intent.putExtra("HEAD_WEB", data.get(position).getUrl());
                    intent.putExtra("MY_CONTENT_ID", data.get(position).getNewsid());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies image, title, source and URL from the item at the given index into a new HistroyBean.
     * Time is fixed at 1 and type at LOOK_HISTROY, and DBhelper inserts the bean as one history
     * row.
     */
    private void dbAddHisBean(int postion) {
        HistroyBean bean = new HistroyBean();
        bean.setImage(data.get(postion).getImg());
        bean.setTitle(data.get(postion).getTitle());
        bean.setFrom(data.get(postion).getFtitle());
        bean.setUrl(data.get(postion).getUrl());
        bean.setTime(1);
        bean.setType(LOOK_HISTROY);
        DBhelper.getInstance().insertOneHis(bean);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv;
        private TextView from;
        private ImageView imageView;
        private RippleLinearLayout rip_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.head_item_layout_title);
            from = (TextView) itemView.findViewById(R.id.head_item_layout_from);
            imageView = (ImageView) itemView.findViewById(R.id.head_item_img);
            rip_layout = (RippleLinearLayout) itemView.findViewById(R.id.head_item_rip_layout);
        }
    }
}
