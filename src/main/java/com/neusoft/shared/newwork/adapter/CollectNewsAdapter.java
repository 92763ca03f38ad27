/*
 * Shows the user's collected news items in a RecyclerView and lets the user delete a chosen set of
 * them. Each inflated row is registered with a CollectNewsManager, which drives the selection mode
 * (startToRight, cloesdImg) and, through clearnAll, hands back the titles of the chosen rows. The
 * title is the key throughout: it is set as the row's collect id, matched against the list on
 * delete, and passed to the database and to SPUtils for removal. Tapping a row opens
 * HeadWebActivity with the item's link, title, source, image and content id.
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
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.activities.HeadWebActivity;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.CollectLayout;
import com.neusoft.shared.newwork.intface.IntentName;
import com.neusoft.shared.newwork.manager.CollectNewsManager;
import com.neusoft.shared.newwork.utils.SPUtils;
import com.neusoft.shared.newwork.view.OneItemFrameLayout;

import greendao.HistroyBean;

import java.util.ArrayList;

public class CollectNewsAdapter extends RecyclerView.Adapter<CollectNewsAdapter.MyViewHolder> implements IntentName
{
    private Context context;
    private ArrayList<HistroyBean> datas;
    private CollectNewsManager manager;
    public CollectNewsAdapter(ArrayList<HistroyBean> datas,Context context)
    {
        this.datas=datas;
        this.context=context;
        manager=new CollectNewsManager();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        OneItemFrameLayout v= (OneItemFrameLayout) LayoutInflater.from(context).inflate(R.layout.collect_news_item,parent,false);
        // The manager keeps every row view this adapter creates, so it can switch all of them into
        // or out of selection mode at once; rows are recycled, so this is one entry per created
        // view, not per item.
        manager.addLayout(v);
        MyViewHolder holder=new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        holder.title.setText(datas.get(position).getTitle());
        holder.from.setText(datas.get(position).getFrom());
        // The title is the id the manager later returns from clearnAll, and deleteAll matches it
        // against each item's title.
        holder.layout.setCollectId(datas.get(position).getTitle());
        holder.layout.setCollectLayout(new CollectLayout()
        {
            @Override
            public void doSomeThing()
            {
                Intent intent=new Intent(context, HeadWebActivity.class);
                intent.putExtra("HEAD_WEB",datas.get(position).getUrl());
                intent.putExtra("MY_TITLE",datas.get(position).getTitle());
                intent.putExtra("MY_FORM",datas.get(position).getFrom());
                intent.putExtra("MY_IMG",datas.get(position).getImage());
                String[] split_id=datas.get(position).getUrl().split("id=");
                if (split_id!=null)
                {
                    intent.putExtra("MY_CONTENT_ID",split_id[split_id.length-1]);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        private TextView from;
        private ImageView img;
        OneItemFrameLayout layout;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            layout= (OneItemFrameLayout) itemView;
            title=(TextView)itemView.findViewById(R.id.collect_news_title);
            from=(TextView)itemView.findViewById(R.id.collect_news_from);
            img=(ImageView)itemView.findViewById(R.id.collect_del_img);

        }
    }
    public void startToRight()
    {
        manager.startToRight();
    }

    public boolean deleteAll()
    {
        final ArrayList<String> list=manager.clearnAll();
        // An empty selection only shows a hint here; the steps below still run, with nothing to
        // remove.
        if (list.size()==0)
        {
            Toast.makeText(context,"请先选择一条新闻，再进行删除",Toast.LENGTH_LONG).show();
        }
        if (list!=null&&list.size()>0)
        {
            for (String str:list)
            {
                for (int i = 0; i < datas.size(); i++)
                {
                    if (datas.get(i).getTitle().equals(str))
                    {
                        datas.remove(i);
                        notifyItemRemoved(i);
                        // Positions are captured by the click listeners at bind time, so every row
                        // after the removed one is rebound to pick up its new index.
                        notifyItemRangeChanged(i,datas.size());
                    }
                }
            }
        }
        // Clears the selection marks on all registered rows once the list has changed.
        cleadImg();
        // Database and preference removal run on a separate thread, using the same title list
        // captured above.
        new Thread()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < list.size(); i++)
                {
                    DBhelper.getInstance().delCollectHistroyOne(list.get(i));
                    SPUtils.remove(context,list.get(i));
                }
            }
        }.start();
        // True when the list is now empty.
        return datas.size()<1?true:false;
    }
    public void cleadImg()
    {
        manager.cloesdImg();
    }


}
