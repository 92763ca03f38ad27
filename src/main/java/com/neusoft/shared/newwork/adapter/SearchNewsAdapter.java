/*
 * Shows news search results, with the search key coloured red inside each title and the source
 * shown below it. addInfo replaces the list and the key; addMoreData appends the next page and
 * needs addInfo to have run first. Tapping a row, throttled to the first tap per 1.5 s, stores it
 * in the history database as a news entry and opens the web page for it. The tapped item is read
 * from the holder's pos, which every bind updates.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.bean.MyNewsBean;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.view.RedTextView;
import com.neusoft.shared.newwork.view.RippleLinearLayout;

import greendao.HistroyBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SearchNewsAdapter extends RecyclerView.Adapter<SearchNewsAdapter.MyViewHolder> implements IntentName {
    private ArrayList<MyNewsBean.NewsBean> datas;
    private Context context;
    /**
     * The text whose occurrences in titles are coloured red.
     */
    private String key;

    public SearchNewsAdapter(Context context) {
        this.context = context;
    }

    public void addInfo(ArrayList<MyNewsBean.NewsBean> data, String search_key) {

        datas = data;
        key = search_key;
        notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<MyNewsBean.NewsBean> list) {
        // Appends to the list object given to addInfo, so the caller's list grows too.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.search_news_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The click listener is set once per holder, so it reads the position from here.
        holder.pos=position;
        // A failing item is printed instead of stopping the bind.
        try {
            holder.title.setSpecifiedTextsColor(datas.get(position).getTitle(), key, Color.parseColor("#ff0000"));
            holder.from.setText(datas.get(position).getFtitle());

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 until addInfo supplies a list.
        return datas != null ? datas.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private int pos;
        private RedTextView title;
        private TextView from;
        private RippleLinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (RedTextView) itemView.findViewById(R.id.search_news_item_title);
            from = (TextView) itemView.findViewById(R.id.search_news_item_from);
            layout = (RippleLinearLayout) itemView.findViewById(R.id.search_new_item_layout);
            //点击事件
            RxView.clicks(itemView).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The history row is written before the web screen starts.
                    addDBInfo(pos);
                    Intent intent = new Intent(context, HeadWebActivity.class);
                    intent.putExtra("MY_TITLE", datas.get(pos).getTitle());
                    intent.putExtra("MY_FORM", datas.get(pos).getFtitle());
                    intent.putExtra("MY_IMG", datas.get(pos).getImg());
                    intent.putExtra("HEAD_WEB", datas.get(pos).getUrl());
                    intent.putExtra("MY_CONTENT_ID", datas.get(pos).getNewsid());
                    context.startActivity(intent);
                }
            });
        }

        private void addDBInfo(int pos) {
            HistroyBean bean = new HistroyBean();
            // This type string and time 1 make the entry show as news in the history list.
            bean.setType("look_histroy");
            bean.setImage(datas.get(pos).getImg());
            bean.setUrl(datas.get(pos).getUrl());
            bean.setTitle(datas.get(pos).getTitle());
            // The source goes in the from field, as HotNewsAdapter stores it; time 1 marks news.
            bean.setFrom(datas.get(pos).getFtitle());
            bean.setTime(1);
            DBhelper.getInstance().insertOneHis(bean);
        }
    }
}
