/*
 * A video view built on BirdBaseVideoView that adds an overlay with a play button, and a collect
 * toggle backed by the database. The overlay starts hidden, is hidden again through
 * setVisiScrPlayBtn, and is shown when finishVideoView stops the video. Each playVideo call works
 * out the collect state again. It resets the state to not collected, then looks through stored
 * rows of type "birdsrcview" for one whose title equals my_title, and marks a match as collected
 * on the main thread. onClickCollect flips the state by inserting or deleting a row. Share clicks
 * go to an optional listener.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.db.DBhelper;

import greendao.HistroyBean;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BirdSrcVideoView extends BirdBaseVideoView{

    private RelativeLayout src_layout;
    private ImageButton src_video_play_btn;

    private String img_url,share_url,from;

    private Context context;

    private String my_title;

    private OnClickShareInterface onClickShareInterface;

    /**
     * The type written into every row this view inserts, and the filter for the rows it queries.
     */
    private String type="birdsrcview";

    final boolean[]isCollect={false};

    /**
     * The current collect state. onClickCollect reads it to choose between delete and insert, and
     * the lookup in isHaveCollect can set it to true later, on another thread.
     */
    private boolean isHaveCollect=false;

    public BirdSrcVideoView(Context context) {
        this(context,null);
    }
    /**
     * The order matters: initMyView must inflate the overlay before it is hidden and before the
     * play button gets its listener.
     */
    public BirdSrcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMyView(context);
        setSrclayoutVisi();
        initMyClick();
    }

    @Override
    protected void setVisiScrPlayBtn() {
        if (src_layout.getVisibility()==View.VISIBLE){
            src_layout.setVisibility(View.GONE);
        }
    }

    private void initMyView(Context context) {
        this.context=context;
        // attachToRoot is false, so inflate returns the overlay itself, which is then added here.
        // findViewById can then reach the button inside it.
        src_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.src_layout,this,false);
        addView(src_layout);
        src_video_play_btn = (ImageButton) findViewById(R.id.src_video_play_btn);
    }

    private boolean isHaveCollect() {
        // Not collected until a stored row says so; the view may have shown another state before.
        isHaveCollect=false;
        setNoCollectBg();
        // isHave runs the same query first, and the list is fetched and filtered only when that
        // query returns rows.
        if (isHave()){
            Log.d("BirdSrcVideoView","存在数据");
            // The query runs on the calling thread. Filtering runs on the computation pool and
            // matches arrive on the main thread, so the collected look may appear after this
            // method returns.
            List<HistroyBean>list=DBhelper.getInstance().queryOneSearchHis(type);
            Observable.from(list).filter(new Func1<HistroyBean, Boolean>() {
                @Override
                public Boolean call(HistroyBean histroyBean) {
                    Log.d("BirdSrcVideoView!","histroyBean.getTitle().equals(getTitle()):"+ histroyBean.getTitle());
                    // An exact, case-sensitive comparison; a null my_title matches no row.
                    return histroyBean.getTitle().equals(my_title);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                    .subscribe(new Action1<HistroyBean>() {
                        @Override
                        public void call(HistroyBean histroyBean) {

                            Log.d("BirdSrcVideoViewxx",histroyBean.getTitle());
                            isHaveCollect=true;
                            Log.d("BirdSrcVideoView--","isHaveCollect:"+isHaveCollect);
                            setHaveCollectBg();
                        }
                    });
        }

        return isCollect[0];
    }



    @Override
    public void playVideo() {
        // Playback starts in the base class first, and then the collect state is worked out again
        // for the current my_title.
        super.playVideo();
        Log.d("BirdSrcVideoView","isHaveCollect:"+isHaveCollect);
        isHaveCollect();
    }
    private boolean isHave(){

        List<HistroyBean>list=DBhelper.getInstance().queryOneSearchHis(type);

        // Any row of this type counts, whatever its title; the title is checked later in
        // isHaveCollect.
        return list.size()>0;
    }

    private void initMyClick() {
        src_video_play_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handling runs first for every click; only the overlay play button is handled
        // here.
        switch (v.getId()){
            case R.id.src_video_play_btn:
                Log.e("点击了src","点播放按钮");
                playVideo();


        }
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setMyFrom(String from) {
        this.from = from;
    }

    public void setMy_title(String my_title) {
        this.my_title = my_title;
    }

    @Override
    protected void onClickCollect(Context context) {
        // Toggles collect state: removal deletes by my_title, and adding inserts a row of this
        // view's type under my_title, the title the lookup matches, so later lookups find it.
        if (isHaveCollect){

            Log.d("BirdSrcVideoView","点击删除收藏");
            setDialog("取消收藏成功",context);
            DBhelper.getInstance().delVideoHistroyOne(my_title);
            setNoCollectBg();
            isHaveCollect=false;
        }else {
            // The button look and the flag change before the row is written, and the success
            // dialog is shown without checking the result of the insert.
            setHaveCollectBg();
            isHaveCollect=true;
            Log.d("BirdSrcVideoView","点击加入收藏");
            setDialog("收藏成功",context);

            HistroyBean bean=new HistroyBean();
            bean.setType(type);
            bean.setTitle(my_title);
            bean.setImage(img_url);
            bean.setUrl(getVideoUri());
            bean.setShare_video_url(share_url);
            bean.setFrom(from);
            DBhelper.getInstance().insertOneVideoHis(bean);
        }
    }

    private void setDialog(String message,Context context){
        // Each call builds and shows a new dialog, and its OK button only dismisses it.
        Dialog alertDialog=new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT).setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialogInterface.cancel();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onClickShare() {
        // Share clicks are ignored when no listener has been set.
        if (getOnClickShareInterface()!=null){
            getOnClickShareInterface().onClickShare();
        }
    }

    private void setVideoViewVisit(){
        // Only a GONE overlay is shown, and finishSetVisita runs only on that change, not when the
        // overlay is already visible.
        if (src_layout.getVisibility()==View.GONE){
            src_layout.setVisibility(View.VISIBLE);
            finishSetVisita();
        }
    }

    private void setSrclayoutVisi(){
        src_layout.setVisibility(View.GONE);
    }

    @Override
    protected void finishVideoView() {
        // The overlay is shown before playback stops; BirdVideoManager calls this when it drops a
        // view.
        setVideoViewVisit();
        stopVideo();
    }


    public OnClickShareInterface getOnClickShareInterface() {
        return onClickShareInterface;
    }

    public void setOnClickShareInterface(OnClickShareInterface onClickShareInterface) {
        this.onClickShareInterface = onClickShareInterface;
    }

    public interface OnClickShareInterface{
        void onClickShare();
    }
}
