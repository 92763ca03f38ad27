/*
 * Shows a vertical list of video categories, with an optional header view at the top and an
 * optional footer view at the bottom. Each category row shows its title, a two-column grid of that
 * category's videos filled by an IndexVideoSubAdapter, and a "more" view that opens VideoActivity.
 * getItemViewType, getItemCount and getRealPosition all use the same offsets, so header and footer
 * never shift category data out of place. For example, three categories with both header and
 * footer give five positions: 0 is the header, 1 to 3 are categories 0 to 2, and 4 is the footer.
 * addInfo must run before the list is laid out, because getItemCount reads data.size().
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.VideoActivity;
import com.neusoft.shared.newwork.bean.HeadVideoBean;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.DividerGridItemDecoration;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HeadRecycleAdapter extends RecyclerView.Adapter<HeadRecycleAdapter.MyViewHolder> implements IntentName,NetAddress {

    private Context context;
    private DisplayImageOptions options;
    private ArrayList<HeadVideoBean.VideoslistBean> data;
    private View mHeaderView;
    private View mFootView;
    /**
     * View-type codes returned by getItemViewType and passed back into onCreateViewHolder to
     * choose between the header, the footer and a category row.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOT = 2;


    /**
     * Extra keys under which VideoActivity receives the category id and the category title.
     */
    private String VIDEO_ADDRESS = "video_address";
    private String VIDEO_BAR_TITLE = "video_bar_title";

    private final String LOOK_HISTROY = "look_histroy";



    public HeadRecycleAdapter(Context context) {
        this.context = context;
        options = new UImageLoaderUtils().getOption();
    }

    public ArrayList<HeadVideoBean.VideoslistBean> getData() {
        return data;
    }

    /**
     * No notify call is made here, so a header set after data is shown appears only on the next
     * notify or layout; the position offsets change at the same moment.
     */
    public  void setHeaderView (View headerView){
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public  void setFootView (View footView){
        mFootView = footView;
    }

    public View getFootView() {
        return mFootView;
    }

    /**
     * The header is tested first, so position 0 is always the header when one is set. The footer
     * takes the last position, found through getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if(mHeaderView != null && position == 0){
            //说明是带Header的
            return TYPE_HEADER;
        }
        if (mFootView != null && (position + 1) == getItemCount()){
            //最后一个,应该加载Footer
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later loadData appends go into that
     * same list.
     */
    public void addInfo(ArrayList<HeadVideoBean.VideoslistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the new categories after the existing ones. It depends on addInfo having set data
     * first.
     */
    public void loadData(ArrayList<HeadVideoBean.VideoslistBean> datas) {
        this.data.addAll(data.size(), datas);
        notifyDataSetChanged();
    }

    /**
     * Header and footer holders wrap the single stored view instance; only category rows are
     * inflated anew.
     */
    @Override
    public HeadRecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyViewHolder(mHeaderView);
        }
        if (mFootView != null && viewType == TYPE_FOOT) {
            return new MyViewHolder(mFootView);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.video_index_item, null);
        holder = new MyViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       // Header and footer rows carry no category data, so there is nothing to bind.
       if (getItemViewType(position) == TYPE_HEADER){
            return;
        }

        if (getItemViewType(position) == TYPE_FOOT){
            return;
        }

        // Converts the adapter position to a data index. The result is final so the click callback
        // can read it later.
        final int pos = getRealPosition(position);
        holder.textView.setText(data.get(pos).getClass_title());

        // A new inner adapter is built on every bind and given this category's videos. The cast
        // relies on getData returning an ArrayList.
        IndexVideoSubAdapter adapter = new IndexVideoSubAdapter(context);
        adapter.addInfo((ArrayList<HeadVideoBean.VideoslistBean.DataBean>) data.get(pos).getData());
        holder.recyclerView.setAdapter(adapter);

        // throttleFirst passes only the first click in each 600 ms window, so a quick double tap
        // opens VideoActivity once.
        RxView.clicks(holder.more).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // When offline only a toast is shown and no activity starts.
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra(VIDEO_ADDRESS, data.get(pos).getClass_title_id());
                    intent.putExtra(VIDEO_BAR_TITLE, data.get(pos).getClass_title());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Subtracts one when a header is present; for example, position 2 maps to data index 1.
     */
    public int getRealPosition(int position) {
        return mHeaderView == null ? position : position-1;
    }

    /**
     * Adds one position for each of the header and footer that is set. For example, four
     * categories with only a footer give 5.
     */
    @Override
    public int getItemCount() {
       if (mFootView != null){
           if (mHeaderView == null){
               return data.size() + 1;
           }else {
               return data.size() + 2;
           }
       }else {
           if (mHeaderView == null){
               return data.size();
           }else {
               return data.size() + 1;
           }

       }
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView more;
        private RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The header view does not contain the row's child views, so the lookups below are
            // skipped for it.
            if (itemView == mHeaderView){
                return;
            }
            textView = (TextView) itemView.findViewById(R.id.video_item_title);
            more = (TextView) itemView.findViewById(R.id.video_item_more);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.video_index_recycle);
            // The inner grid lays out the category's videos in two columns, with grid dividers
            // from DividerGridItemDecoration.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new DividerGridItemDecoration(context,false));
        }
    }
}
