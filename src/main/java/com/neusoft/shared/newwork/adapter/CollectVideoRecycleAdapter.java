/*
 * Lists stored video history entries with their thumbnail, title and date, and supports a
 * selection mode for deleting several at once. Every holder is registered with a
 * CollectVideoManager, whose isOpen state decides what a tap on the thumbnail does. When not open,
 * it plays the video in VideoSubActivity, if the network is up, and writes a look-history record.
 * When open, it marks the row through setKeyHolder instead. deleteAll takes the chosen titles from
 * the manager, removes them from the database and the list, closes selection mode, refreshes, and
 * then runs the Runnable given to the constructor.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.VideoSubActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.manager.CollectVideoManager;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendao.HistroyBean;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class CollectVideoRecycleAdapter extends RecyclerView.Adapter<CollectVideoRecycleAdapter.MyViewHolder> implements IntentName
{
    private Context context;
    private ArrayList<HistroyBean> data;
    /**
     * Run after a delete finishes so the owner can react, for example to an emptied list; may be
     * null.
     */
    private Runnable runnable;
    private boolean isOpen=false;
    //小图片显示加载
    private DisplayImageOptions options;
    /**
     * Type tag written on every record that dbAddHisBean creates.
     */
    private final String LOOK_HISTROY="look_histroy";
    private CollectVideoManager manager;
    public CollectVideoRecycleAdapter(Context context, ArrayList<HistroyBean> data, Runnable runnable)
    {
        this.context=context;
        this.data=data;
        this.runnable=runnable;
        options=new UImageLoaderUtils().getOption(true);
        manager=new CollectVideoManager();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MyViewHolder myViewHolder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collect_video,parent,false));
        // Registering each holder lets the manager open, close and mark the selection circles on
        // all rows.
        manager.addHolder(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        ImageLoader.getInstance().displayImage(data.get(position).getImage(),holder.img,options);
        holder.from_tv.setText(data.get(position).getTitle());
        // From is what the player was given as VIDEO_PLAY_FROM: the date of a timestamp (its first
        // 10 characters) or a shorter source name, shown whole.
        if (data.get(position).getFrom()!=null&&!data.get(position).getFrom().equals(""))
        {
            holder.time_tv.setText(data.get(position).getFrom().substring(0,Math.min(10,data.get(position).getFrom().length())));
        }
        else
        {
            // Holders are recycled, so the date is cleared when there is no source; otherwise an
            // earlier row's text would remain.
            holder.time_tv.setText("");
        }
        holder.postion=position;
        // RxView.clicks installs the view's click listener, so rebinding replaces it and a tap
        // always uses the position from the latest bind.
        Observable<Void> click= RxView.clicks(holder.img);
        click.subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!manager.isOpen()){
                        if (!NetUtils.isConnected(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, VideoSubActivity.class);
                            intent.putExtra("VIDEO_PLAY_URL", data.get(position).getUrl());
                            intent.putExtra("VIDEO_SHARE_URL", data.get(position).getShare_video_url());
                            intent.putExtra("VIDEO_PLAY_TITLE", data.get(position).getTitle());
                            intent.putExtra("VIDEO_PLAY_IMG", data.get(position).getImage());
                            intent.putExtra("VIDEO_PLAY_FROM", data.get(position).getFrom());
                            // The history record is written before the player starts.
                            dbAddHisBean(position);
                            context.startActivity(intent);
                        }
                }else {
                    // In selection mode a tap toggles this row's mark through the manager instead
                    // of playing.
                    manager.setKeyHolder(position);
                }
            }
        });
    }

    public int getDataSize()
    {
        return data.size();
    }

    public void deleteAll()
    {
        final ArrayList<String> list=manager.getDelAllPostion();
        // A null selection means nothing was chosen; the hint is shown and selection mode is
        // closed anyway.
        if (list==null)
        {
            Toast.makeText(context,"请先选择一条视频，再进行删除",Toast.LENGTH_LONG).show();
            manager.cloesdALL();
        }
        if (list!=null)
        {
            // The rows leave the list on the main thread, right before the list is refreshed as a
            // whole (a list changed off it could meet a layout pass first). DBhelper deletes the
            // rows on its own thread.
            Observable.create(new Observable.OnSubscribe<Boolean>()
            {
                @Override
                public void call(Subscriber<? super Boolean> subscriber)
                {
                    for (String title : list)
                    {
                        // Each chosen title is deleted from the database and from the in-memory
                        // list by matching titles, the same text a holder's getPostion returns.
                        DBhelper.getInstance().delVideoHistroyOne(title);
                        for (int j = 0; j < data.size(); j++)
                        {
                            if (title.equals(data.get(j).getTitle()))
                            {
                                data.remove(j);
                            }
                        }
                    }
                    // onNext carries nothing the subscriber uses; all the follow-up work happens
                    // in onCompleted.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).subscribe(new Subscriber<Boolean>()
            {
                        @Override
                        public void onCompleted()
                        {
                            Log.d("CollectVideoRecycleAdap","完成了");
                            manager.cloesdALL();
                            // Selection mode is closed before the full refresh, so rebound rows
                            // show no leftover circles.
                            notifyDataSetChanged();
                            //删完后，调用runnable函数
                            if (runnable!=null)
                            {
                                runnable.run();
                            }
                        }

                        @Override
                        public void onError(Throwable e)
                        {

                        }

                        @Override
                        public void onNext(Boolean aBoolean)
                        {

                        }
                    });
        }

    }
    //开启全部的小圆圈
        public void openALL()
        {
            // Opens only when closed, so repeated calls leave the current selection untouched.
            if (!manager.isOpen())
            {
                manager.openAllHolder();
            }
        }
    //关闭全部的小圆圈
        public void cloesdALL()
        {
            // Closes only when open, so repeated calls do nothing.
            if (manager.isOpen())
            {
                manager.cloesdALL();
            }
        }
    //item项中，点击播放视频肯定要同时将历史记录数据保存到数据库
    private void dbAddHisBean(int postion)
    {
        // A fresh bean copies the clicked item's fields, so the stored history entry is a new
        // record rather than the list's own object.
        HistroyBean bean=new HistroyBean();
        bean.setImage(data.get(postion).getImage());
        bean.setTitle(data.get(postion).getTitle());
        bean.setFrom(data.get(postion).getFrom());
        bean.setUrl(data.get(postion).getUrl());
        bean.setShare_video_url(data.get(postion).getShare_video_url());
        bean.setTime(2);
        bean.setType(LOOK_HISTROY);
        DBhelper.getInstance().insertOneHis(bean);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView round_img;
        private ImageView img;
        private TextView from_tv;
        private TextView time_tv;
        private FrameLayout framelayout;
        private  int postion;
        private boolean  isGreen=false;
        public MyViewHolder(View itemView) {
            super(itemView);
            round_img=(ImageView)itemView.findViewById(R.id.collect_video_right);
            framelayout=(FrameLayout)itemView.findViewById(R.id.collect_video_framelayout);
            from_tv= (TextView) itemView.findViewById(R.id.collect_video_item_from);
            time_tv= (TextView) itemView.findViewById(R.id.collect_video_item_tv);
            img= (ImageView) itemView.findViewById(R.id.collect_video_item_iv);
        }

        /**
         * Returns the displayed title, not an index; this text is what identifies the row.
         */
        public String getPostion()
        {
            return from_tv.getText().toString();
        }

        /**
         * Shows the selection overlay only when it is hidden, so calling it again changes nothing.
         */
        public void setVisRoundImg()
        {
            if (framelayout.getVisibility()==View.GONE)
            {
                framelayout.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Each call flips the mark: the first call turns it green and sets isGreen, the next
         * restores the plain circle.
         */
        public void setRound_img()
        {
            if (!isGreen)
            {
                round_img.setImageResource(R.mipmap.collect_duihao_green);
                isGreen=true;
            }else
            {
                round_img.setImageResource(R.mipmap.collect_duihao);
                isGreen=false;
            }

        }
        public boolean isGreenThis()
        {
            return isGreen;
        }
        /**
         * Hides the overlay but keeps the mark state; cloesdHolder below also resets the mark.
         */
        public void closedGreen()
        {
            framelayout.setVisibility(View.GONE);
        }
        public void cloesdHolder()
        {
            round_img.setImageResource(R.mipmap.collect_duihao);
            isGreen=false;
            framelayout.setVisibility(View.GONE);
        }
    }

}
