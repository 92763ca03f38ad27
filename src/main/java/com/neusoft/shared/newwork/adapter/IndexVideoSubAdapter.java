/*
 * Fills the two-column grid inside one video-category row. Each cell shows a video's title, its
 * thumbnail and its formatted creation time. When the device is online, tapping a cell opens
 * VideoSubActivity with the play URL, share URL, title, image, file type and cdoi of that video.
 * Each holder stores the position it was last bound to, and the click callback reads that field
 * when the tap happens, so it always uses the video now shown in the cell.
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
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.bean.HeadVideoBean;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.ScreenUtils;
import com.neusoft.shared.newwork.utils.TimeZoneUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class IndexVideoSubAdapter extends RecyclerView.Adapter<IndexVideoSubAdapter.MyVideoHolder> implements IntentName {
    private Context context;
    private DisplayImageOptions options;
    private ArrayList<HeadVideoBean.VideoslistBean.DataBean> list ;

    private final String ONCLICK_COUNT = NetAddress.VIDEO_CLICK_COUNT;


    public IndexVideoSubAdapter(Context context) {
        this.context = context;
        options = new UImageLoaderUtils().getOption(true);
    }

    /**
     * Replaces the list reference with the caller's list and redraws the whole grid. This must run
     * before layout, because getItemCount reads list.size().
     */
    public void addInfo(ArrayList<HeadVideoBean.VideoslistBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyVideoHolder holder = null;
        View view = LayoutInflater.from(context).inflate(R.layout.video_item, null);
        holder = new MyVideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyVideoHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        ImageLoader.getInstance().displayImage(list.get(position).getImage(), holder.img, options);

        // The raw creation time is passed through TimeZoneUtils.changeFormatDate before it is
        // displayed.
        holder.time.setText(TimeZoneUtils.changeFormatDate(list.get(position).getCreate_time()));
        // Records the bound position on the holder. The click callback reads holder.pos at click
        // time rather than a value captured during this bind.
        holder.pos = position;

        // Only the first tap in each 1000 ms window is handled, so a double tap starts one player.
        RxView.clicks(holder.itemView).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // When offline, a toast is shown and the player is not opened.
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, VideoSubActivity.class);
                    Log.d("MyViewHolder", list.get(holder.pos).getVideo_url());
                    intent.putExtra("VIDEO_PLAY_URL", "http://"+ list.get(holder.pos).getVideo_url());
                    intent.putExtra("VIDEO_SHARE_URL", list.get(holder.pos).getShare_video_url());
                    intent.putExtra("VIDEO_PLAY_TITLE", list.get(holder.pos).getTitle());
                    intent.putExtra("VIDEO_PLAY_IMG", list.get(holder.pos).getImage());
                    intent.putExtra("VIDEO_PLAY_FROM", list.get(holder.pos).getFiletype());
                    intent.putExtra("VIDEO_PLAY_CDOI", list.get(holder.pos).getCdoi());


                    context.startActivity(intent);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyVideoHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView img;
        private TextView time;
        /**
         * Index into list of the video this holder last displayed. onBindViewHolder sets it, and
         * the click handler reads it.
         */
        private int pos;

        public MyVideoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.video_item_from);
            img = (ImageView) itemView.findViewById(R.id.video_item_iv);
            time = (TextView) itemView.findViewById(R.id.video_item_tv);
            // Sets the title width to half the screen width minus 30 pixels, matching one of the
            // two grid columns. For example, a 1080-pixel-wide screen gives 510.
            title.getLayoutParams().width = ScreenUtils.getScreenWidth(context) / 2 - 30;
        }
    }
}
