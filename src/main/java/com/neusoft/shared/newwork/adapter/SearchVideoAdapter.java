/*
 * Shows video search results in a RecyclerView: each row gets the date part of its create time, a
 * title with the search key highlighted in red, and a thumbnail loaded through Universal Image
 * Loader. The two-argument addInfo replaces the list and stores the key. The one-argument addInfo
 * appends a further page to that same list, so it needs the first to have run. Tapping a thumbnail
 * checks the network, then opens VideoSubActivity with the video's URL, share URL, title, image
 * and file type as extras.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.neusoft.shared.newwork.bean.SearchVideoBean;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.utils.NetUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.RedTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.MyViewHolder>  implements IntentName{
    /**
     * Null until addInfo(datas, key) runs; getItemCount and the appending overload both
     * dereference it, so that call has to come first.
     */
    private ArrayList<SearchVideoBean.VideoslistBean> datas ;
    private Context context ;
    private DisplayImageOptions options ;
    /**
     * Search term that every bound row highlights; only the two-argument addInfo sets it, and
     * appended pages keep it.
     */
    private String key;
    public SearchVideoAdapter(Context context){
        this.context = context ;
        // Built once and shared by every row's image load.
        options = new UImageLoaderUtils().getOption(true);
    }
    public void addInfo(ArrayList<SearchVideoBean.VideoslistBean> datas , String key){
        // Keeps the caller's list itself, not a copy, so later appends also change the caller's
        // list.
        this.datas =datas ;
        this.key = key ;
        notifyDataSetChanged();
    }
    public void addInfo(ArrayList<SearchVideoBean.VideoslistBean> datas ){
        // Inserting at index size() places the new page after the existing rows, then the whole
        // list is redrawn.
        this.datas.addAll(this.datas.size(),datas);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_video_item_layout,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // substring(0,10) keeps characters 0 to 9, so a value starting "yyyy-MM-dd hh:mm" shows
        // "yyyy-MM-dd"; a create_time shorter than 10 characters throws.
        holder.time.setText(datas.get(position).getCreate_time().substring(0,10));
        // Highlights the search key inside the title
        holder.title.setSpecifiedTextsColor(datas.get(position).getTitle(),key, Color.parseColor("#ff0000"));
        ImageLoader.getInstance().displayImage(datas.get(position).getImage(), holder.img, options);
        // throttleFirst passes the first tap and drops any others in the next 500 ms, so a double
        // tap starts one activity; position is the one captured at this bind.
        RxView.clicks(holder.img).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!NetUtils.isConnected(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_play = new Intent(context, VideoSubActivity.class);
                    Log.d("MyViewHolder", datas.get(position).getVideo_url());
                    intent_play.putExtra("VIDEO_PLAY_URL", "http://" + datas.get(position).getVideo_url());
                    intent_play.putExtra("VIDEO_SHARE_URL", datas.get(position).getShare_video_url());
                    intent_play.putExtra("VIDEO_PLAY_TITLE", datas.get(position).getTitle());
                    intent_play.putExtra("VIDEO_PLAY_IMG", datas.get(position).getImage());
                    intent_play.putExtra("VIDEO_PLAY_FROM", datas.get(position).getFiletype());
                    context.startActivity(intent_play);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public  class MyViewHolder extends  RecyclerView.ViewHolder{
        private TextView from ;
        private TextView time ;
        private RedTextView title ;
        private ImageView img ;
        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.search_video_time);
            title = (RedTextView) itemView.findViewById(R.id.search_video_title);
            img =(ImageView) itemView.findViewById(R.id.search_video_img);
        }
    }
}
