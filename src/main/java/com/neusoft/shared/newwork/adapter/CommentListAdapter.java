/*
 * Shows a list of comments: each row has the author's avatar and name, a friendly time, the text,
 * a floor number, and an optional quoted parent comment. The list is set with addInfo and grown
 * page by page with loadData. Taps on a row or on its quoted parent are throttled and passed to
 * the activity's ClickInterface, with the target comment's id and its author name joined to its
 * content. The quoted parent is always the first entry of the parent list, shown as
 * "@name：content" with the name colored.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.newwork.R;
import com.jakewharton.rxbinding.view.RxView;
import com.neusoft.shared.newwork.activities.CommentListActivity;
import com.neusoft.shared.newwork.bean.CommentBean;
import com.neusoft.shared.newwork.intface.NetAddress;
import com.neusoft.shared.newwork.utils.TimeZoneUtils;
import com.neusoft.shared.newwork.utils.UImageLoaderUtils;
import com.neusoft.shared.newwork.view.RippleLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CommentBean.CommentListBean> data;
    /**
     * Avatar paths from the server are relative and get this prefix when loaded.
     */
    private String SERVER_IP=NetAddress.RESOURCE_MAIN;   //服务器地址
    private DisplayImageOptions options;
    private CommentListActivity.ClickInterface clickInterface;
    public CommentListAdapter(Context context)
    {
        this.context=context;
        options=new UImageLoaderUtils().getOption(2000);
    }

    /**
     * Keeps the given list itself as the backing data, and must be called before loadData, which
     * appends to it.
     */
    public void addInfo(ArrayList<CommentBean.CommentListBean> data)
    {
        this.data=data;
        notifyDataSetChanged();
    }
    public void loadData(ArrayList<CommentBean.CommentListBean> datas)
    {
        // Inserting at data.size() appends the new page after the current last comment.
        this.data.addAll(data.size(),datas);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_layout,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_user_name.setText(data.get(position).getUserName());
        // After friendly_time formats the date, every ".0" in the resulting text is removed.
        holder.tv_date.setText(TimeZoneUtils.friendly_time(data.get(position).getCreateDate()).replace(".0",""));
        //设置正文
        holder.tv_content.setText(data.get(position).getContent());
        holder.tv_floor.setText(data.get(position).getFloor()+"楼");
        //设置图片
        ImageLoader.getInstance().displayImage(SERVER_IP+data.get(position).getUserImg(),holder.iv_userimg,options);

        //设置点击回复
        Observable<Void> click = RxView.clicks(holder.rip_layout);
        // throttleFirst lets the first tap through and drops further taps for 1.5 s: taps at 0,
        // 1.0 and 1.6 s deliver the ones at 0 and 1.6 s.
        click.throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (clickInterface != null) {
                    // The second argument is the name and content joined with no separator.
                    clickInterface.onClick(data.get(position).getId(), data.get(position).getUserName() + data.get(position).getContent());
                }
            }
        });

        //点击原评论回复
        Observable<Void> click2 = RxView.clicks(holder.ll_ori_content);
        // This area is visible, and so tappable, only when the parent list is non-empty (set
        // below), which keeps get(0) in range for user taps.
        click2.throttleFirst(1500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid)
            {
                if (clickInterface!=null)
                {
                    clickInterface.onClick(data.get(position).getParentList().get(0).getId(),
                            data.get(position).getParentList().get(0).getUserName()+data.get(position).getParentList().get(0).getContent());
                }
            }
        });

        //设置原评论
        if (data.get(position).getParentList()!=null && data.get(position).getParentList().size()>0)
        {
            holder.ll_ori_content.setVisibility(View.VISIBLE);
            holder.tv_ori_content.setText(getContent(data.get(position).getParentList().get(0)));
        }
        else
        {
            holder.ll_ori_content.setVisibility(View.GONE);
        }
    }


    /**
     * 获取当前原始评论的文本
     */
    private SpannableString getContent(CommentBean.CommentListBean commentListBean){
        // For user "Ann" and content "hi" this builds "@Ann：hi" with a full-width colon; end is 4,
        // so the color covers "@Ann".
        String comment_content = "@"+commentListBean.getUserName()+"："+commentListBean.getContent();
        SpannableString spannableString = new SpannableString(comment_content);
        int start = 0;
        int end = new String("@"+commentListBean.getUserName()).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tab_grag));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the name also take the color,
        // while text inserted before it does not.
        spannableString.setSpan(colorSpan,start,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    /**
     * 设置点击监听
     */
    public void setClickInterface(CommentListActivity.ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }
    @Override
    public int getItemCount() {
        // Returns 0 until addInfo has set a list, so the RecyclerView can be attached before data
        // arrives.
        return data==null?0:data.size();
    }

   public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_userimg;
        private TextView tv_user_name;
        private TextView tv_date;
        private TextView tv_content;
        private RippleLinearLayout rip_layout;
        private LinearLayout ll_ori_content;
        private TextView tv_ori_content;
        private TextView tv_floor;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_userimg=(ImageView)itemView.findViewById(R.id.user_img);
            tv_user_name=(TextView)itemView.findViewById(R.id.tv_username);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_content=(TextView)itemView.findViewById(R.id.tv_content);
            rip_layout=(RippleLinearLayout)itemView.findViewById(R.id.head_item_rip_layout);
            ll_ori_content=(LinearLayout)itemView.findViewById(R.id.ll_ori_content);
            tv_ori_content=(TextView)itemView.findViewById(R.id.tv_ori_content);
            tv_floor=(TextView)itemView.findViewById(R.id.tv_floor);
        }
    }
}
