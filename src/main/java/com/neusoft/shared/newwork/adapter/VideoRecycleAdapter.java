/*
 * Lists videos in a RecyclerView, each row showing a thumbnail, an optional date and a title.
 * addInfo replaces the list and loadData appends a further page to it, so addInfo must come first.
 * setVideo_type decides what a tap does for every row. A tap, when the network is up, either opens
 * VideoNextActivity with the row's video_url as an id plus its title, for type "1", or opens
 * VideoSubActivity to play the video with its URL, share URL, title, image, type and cdoi.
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
import com.neusoft.shared.newwork.activities.VideoNextActivity;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.bean.MyVideoBean;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VideoRecycleAdapter extends RecyclerView.Adapter<VideoRecycleAdapter.MyViewHolder> implements IntentName{
    /**
     * Null until addInfo runs; getItemCount and loadData both dereference it.
     */
    private ArrayList<MyVideoBean.VideoslistBean> data ;
    private Context context ;
    private DisplayImageOptions options ;
    /**
     * Compared with "1" on each tap and set only by setVideo_type, so that call must happen before
     * any row is tapped or the comparison throws on null.
     */
    private String video_type;
    public VideoRecycleAdapter(Context context) {
        this.context = context ;
        options = new UImageLoaderUtils().getOption(true);
    }
    public void addInfo(ArrayList<MyVideoBean.VideoslistBean> data){
        // Keeps the caller's list reference, so loadData later appends into that same list.
        this.data = data;
        notifyDataSetChanged();
    }
    public void loadData(ArrayList<MyVideoBean.VideoslistBean> data){
        // Adds the new page after the current last row, then redraws all rows.
        this.data.addAll(this.data.size(),data);
        notifyDataSetChanged();
    }
    public void setVideo_type(String type){
        this.video_type = type ;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.video_item,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Records which item this holder now shows; goToVideoSubVideoActivity reads it at tap
        // time, so a recycled holder acts on the item it was last bound to.
        holder.pos = position ;
        ImageLoader.getInstance().displayImage(data.get(position).getImage(),holder.iv,options);
        // A null or empty create_time hides the date view; otherwise the first 10 characters, the
        // date part, are shown (the view is shown again, as a recycled holder may have hidden it).
        if (data.get(position).getCreate_time()!=null&&!data.get(position).getCreate_time().equals("")){
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(data.get(position).getCreate_time().substring(0, 10));
        }else{
            holder.tv.setVisibility(View.GONE);
        }
        Log.d("VideoRecycleAdapter", data.get(position).getTitle());
        holder.video_item_from.setText(data.get(position).getTitle());
        // The whole row is the click target; throttleFirst lets the first tap through and drops
        // others within 500 ms, so one quick double tap opens one screen.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type "1" opens a sub-list, everything else plays directly
                if (video_type.equals("1")) {
                    // In this branch video_url is not played but handed on as the next screen's
                    // id.
                    goToNextActivity(data.get(position).getVideo_url(), data.get(position).getTitle());
                } else {
                    goToVideoSubVideoActivity(holder);
                }
            }
        });
    }

    /**
     * The id arrives under the extra "video_next_id" and the title under "VIDEO_PLAY_TITLE".
     */
    private void goToNextActivity(String id , String title){
        Intent intent_next = new Intent(context,VideoNextActivity.class);
        intent_next.putExtra("VIDEO_PLAY_TITLE",title);
        intent_next.putExtra("video_next_id",id);
        context.startActivity(intent_next);
    }

    private void goToVideoSubVideoActivity(MyViewHolder holder) {
        Intent intent_play = new Intent(context,VideoSubActivity.class);
        Log.d("MyViewHolder", data.get(holder.pos).getVideo_url());
        intent_play.putExtra("VIDEO_PLAY_URL", "http://"+data.get(holder.pos).getVideo_url());
        intent_play.putExtra("VIDEO_SHARE_URL",data.get(holder.pos).getShare_video_url());
        intent_play.putExtra("VIDEO_PLAY_TITLE",data.get(holder.pos).getTitle());
        intent_play.putExtra("VIDEO_PLAY_IMG",data.get(holder.pos).getImage());
        // The source extra comes from getType(), and a cdoi extra is added alongside it.
        intent_play.putExtra("VIDEO_PLAY_FROM", data.get(holder.pos).getType());
        intent_play.putExtra("VIDEO_PLAY_CDOI", data.get(holder.pos).getCdoi());
        context.startActivity(intent_play);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private  TextView tv ;
        private ImageView iv ;
        private TextView video_item_from ;
        private   String next_id ;
        private TextView video_title ;
      /**
       * Position of the item last bound to this holder, written in onBindViewHolder.
       */
      private   int pos;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.video_item_iv);
            tv = (TextView) itemView.findViewById(R.id.video_item_tv);
            video_item_from = (TextView) itemView.findViewById(R.id.video_item_from);
        }
    }
}
