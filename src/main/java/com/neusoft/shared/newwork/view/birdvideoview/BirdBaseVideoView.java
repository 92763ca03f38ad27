/*
 * Wraps a PLVideoView in a black frame with an overlay of controls: play/pause buttons, a seek bar
 * with time labels, a title, collect/share/back buttons and a full-screen toggle, plus swipe
 * gestures in full screen for seeking, volume and brightness. Callers set the title and URI and
 * then call playVideo, which shows the layers, runs the subclass hook, loads the URI and installs
 * the player and touch listeners. One Handler holds the shared timing: once the video is prepared
 * it drives a once-per-second progress refresh, and GONE_LAYOTU messages hide the controls.
 * Interactions restart that hide countdown through getAsyncTask. The view must be built with an
 * Activity context, because the back, error and full-screen paths cast it.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * Subclasses supply the four abstract hooks declared here: what happens on completion, on collect
 * and on share, and which play buttons show before playback starts.
 */
public abstract class BirdBaseVideoView extends FrameLayout implements
        BirdVideoViewUse, BirdLayoutState, View.OnClickListener {
    /**
     * 一开始进来隐藏起来的按钮（暂停播放）
     */
    private RelativeLayout all_button;
    /**
     * seekBar下方的按钮的
     */
    private RelativeLayout bg_layout;
    /**
     * 视频的名称
     */
    private TextView video_title;
    /**
     * （暂停->播放，播放->暂停）的按钮
     */
    private ImageButton video_play_btn, video_pause_btn;
    /**
     * 剧中的进度条
     */
    private ProgressBar bird_loading;
    /**
     * 黑色遮罩层
     */
    private ImageView bird_base_black_bg;
    /**
     * 返回按钮
     */
    private ImageButton video_back_btn;
    /**
     * 收藏和分享
     */
    private ImageView video_collect;
    private ImageView video_share;
    /**
     * 控制播放的seekBar
     */
    private SeekBar seekBar;
    /**
     * VideoView
     */
    private PLVideoView videoView;
    /**
     * (当前，总共的)播放时间
     */
    private TextView current, total;
    /**
     * 全屏和小屏的切换
     */
    private ImageView fullscreen;

    /**
     * 该视频的总时间
     */
    private int duration;
    /**
     * 百分比
     */
    private float percent;
    /**
     * 缓冲
     */
    private float secondaryProgress;
    /**
     * 异步任务
     */
    private BirdAsyncTask asyncTask;
    /**
     * 网络连接地址
     */
    private String mUri;
    /**
     * Copied into video_title only when the player reports it is prepared, so it must be set
     * before playVideo.
     */
    private String title;

    /**
     * Kept so the back, error and full-screen code can cast it to Activity and the brightness
     * helper can use it.
     */
    private Context context;
    /**
     * 设置在多少秒后隐藏以下链接
     */
    private int pause_time = 3;

    /**
     * Captured once at construction. Swipe distances are divided by these values, so they are not
     * updated after a rotation.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * true if in touch gesture
     */
    private boolean isTouchLayout = false;

    private BirdTimeUtils timeUtils;
    /**
     * Created before anything else in initView, because the seek bar and player callbacks post to
     * it. removeHandler sets it to null.
     */
    private Handler handler;
    /**
     * 是否是全屏
     */
    private boolean fullView = false;
    private boolean change = true;
    private boolean isDestroy = false;
    /**
     * for fullscreen
     **/
    private int heigh;
    private LinearLayout video_title_bg;
    /**
     * True from playVideo until completion. setReStart uses it to choose between resuming playback
     * and showing the black mask.
     */
    private boolean isCanPlay;
    private OnChangeScreenState onChangeScreenState;


    /**
     * Touches that start right of this x adjust volume and touches left of it adjust brightness. A
     * touch starting exactly on it adjusts neither.
     */
    int halfScreenWidth;
    /**
     * Layout width and height recorded the first time full screen is entered. outFullView restores
     * them.
     */
    private int mVideoViewLayoutWidth;
    private int mVideoViewLayoutHeight;
    boolean isFirst = true;

    public BirdBaseVideoView(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initOnClick, because the listeners are attached to the views that
     * initView looks up.
     */
    public BirdBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initOnClick();
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    private void initView(Context context) {
        // The handler is built first so it exists before any listener can post to it.
        setMyHandler();
        this.context = context;

        timeUtils = new BirdTimeUtils();
        //设置背景颜色
        setBackgroundColor(Color.BLACK);
        //把一开始的隐藏的B布局显示出来，不写也可以（但是图层有问题）
        bg_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.all_button,
                this, false);
        // The layout is inflated without attaching and then added by hand. The findViewById calls
        // below search this subtree, so every control id must exist in R.layout.all_button.
        addView(bg_layout);
        // Kept hidden until playVideo calls setAllVisibility.
        bg_layout.setVisibility(View.GONE);
        //控件
        all_button = (RelativeLayout) findViewById(R.id.all_button);
        bird_base_black_bg = (ImageView) findViewById(R.id.bird_base_black_bg);
        videoView = (PLVideoView) findViewById(R.id.video_view);
        video_play_btn = (ImageButton) findViewById(R.id.video_play_btn);
        video_pause_btn = (ImageButton) findViewById(R.id.video_pause_btn);
        bird_loading = (ProgressBar) findViewById(R.id.bird_loading);
        video_collect = (ImageView) findViewById(R.id.video_collect);
        video_share = (ImageView) findViewById(R.id.video_share);
        seekBar = (SeekBar) findViewById(R.id.progress);
        video_title = (TextView) findViewById(R.id.video_title);
        video_back_btn = (ImageButton) findViewById(R.id.video_back_btn);
        //一开始没播放的时候隐藏播放按钮，显示缓冲页
        bird_loading.setVisibility(View.VISIBLE);
        all_button.setVisibility(View.GONE);
        total = (TextView) findViewById(R.id.total);
        current = (TextView) findViewById(R.id.current);
        fullscreen = (ImageView) findViewById(R.id.fullscreen);
        // Holds the height to restore after full screen. changFullView overwrites it with the
        // layout-param height before going full screen.
        heigh = getHeight();
        video_title_bg = (LinearLayout) findViewById(R.id.video_title_bg);
        //全屏按钮背景
        fullscreen.setBackgroundResource(R.drawable.bird_enlarge);


        // Read from display metrics rather than measured, so the values are the whole screen size
        // in pixels, not the size of this view.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        halfScreenWidth = mScreenWidth / 2;

    }

    private void initOnClick() {
        // The player itself toggles bird_loading while it buffers, so no code here shows or hides
        // it during playback.
        videoView.setBufferingIndicator(bird_loading);
        //全屏
        fullscreen.setOnClickListener(this);
        video_pause_btn.setOnClickListener(this);
        video_play_btn.setOnClickListener(this);
        // 返回按钮
        video_back_btn.setOnClickListener(this);
        video_collect.setOnClickListener(this);
        video_share.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. getPlayProgess calls setProgress every second, and without
                // this check each refresh would seek the video to its own position.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /** 取消延迟隐藏控制面板的操作 **/
                isTouchLayout = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releases the flag set on start of tracking so the next GONE_LAYOTU message may
                // hide the controls again.
                isTouchLayout = false;
                if (!videoView.isPlaying()) {
                    setPlayBtnVisibility();
                }
                // Restarts the hide countdown so the controls stay visible for a full period after
                // the drag ends.
                getAsyncTask();
            }
        });
    }

    /**
     * handler
     */
    private void setMyHandler() {
        // A plain Handler bound to the thread that builds the view. Every message below changes
        // views, so it has to be that UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GONE_LAYOTU:
                        //执行异步任务返回来的操作
                        //1-3s点击后隐藏，timer-handler
                        if (!isTouchLayout) {
                            if (all_button.getVisibility() == View.VISIBLE) {
                                all_button.setVisibility(View.GONE);
                            }
                        }
                        // Dropping the reference makes the next getAsyncTask start a new task
                        // directly instead of cancelling this one.
                        asyncTask = null;
                        break;
                    // Starts or continues the one-second refresh loop in getPlayProgess.
                    case PLAY_PROGRESS:
                        getPlayProgess();
                        break;
                    case BTN_CHANGE:
                        // Hides the control panel only while change is false.
                        if (!change) {
                            if (all_button.getVisibility() == View.VISIBLE) {
                                all_button.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Posted 600 ms after prepare to remove the black mask that playVideo showed,
                    // once frames can be drawn.
                    case 555:
                        bird_base_black_bg.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * 设置播放按钮可见并播放视频
     */
    protected void setPlayBtnVisibility() {
        // Shows the pause button, meaning the video is playing, and starts the player only when it
        // is not already running.
        bg_layout.setVisibility(View.VISIBLE);
        video_play_btn.setVisibility(View.GONE);
        video_pause_btn.setVisibility(View.VISIBLE);

        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * 清空异步任务并重新new一个任务
     */
    private void setNewAsyneTask() {
        //创建异步任务
        asyncTask = new BirdAsyncTask(handler);
        //执行异步任务
        asyncTask.execute(pause_time);
    }

    protected void getAsyncTask() {
        // Each call restarts the countdown: a running task is cancelled and closed, then a new one
        // gets the handler and pause_time. Repeated taps therefore postpone hiding instead of
        // stacking timers.
        if (asyncTask == null) {
            setNewAsyneTask();
        } else {
            //不为空则取消
            Log.e("重新执行", "异步");
            asyncTask.cancel(true);
            asyncTask.setCloesd();
            asyncTask = null;

            setNewAsyneTask();
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String titile) {
        this.title = titile;
    }

    /**
     * 设置网络uri
     */
    public void setVideoUri(String uri) {
        this.mUri = uri;
    }

    public String getVideoUri() {
        return this.mUri;
    }

    /**
     * 点击屏幕触发暂停播放按钮
     * 控制seekbar
     */
    protected void onClickVideoView() {
        // Tapping the video toggles the control panel. Showing it also starts the hide countdown,
        // while hiding it leaves any running task alone.
        if (all_button.getVisibility() == View.GONE) {
            all_button.setVisibility(View.VISIBLE);
            getAsyncTask();
        } else {
            all_button.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频
     */
    @Override
    public void playVideo() {
        // mUri must be set first, since Uri.parse throws on null. The mask shown here is removed
        // by message 555 after prepare.
        setAllVisibility();
        isCanPlay = true;
        setVisiScrPlayBtn();
        videoView.setVideoURI(Uri.parse(mUri));
        setVideoAllListener();
        setBgLayoutListener();
    }

    private void setBgLayoutListener() {
        bg_layout.setOnClickListener(this);
        // The down position is remembered, and on the first large move in full screen the gesture
        // locks to seeking, or to volume plus brightness. The lock holds until the next
        // ACTION_DOWN.
        bg_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to bg_layout, so halfScreenWidth splits the screen only
                // when the view spans the full width, as it does in full screen.
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://捕捉按下
                        mDownX = x;
                        mDownY = y;
                        mChangeVolume = false;
                        mChangePosition = false;
                        mChangeLight = false;
                        break;
                    case MotionEvent.ACTION_MOVE://捕捉移动
                        float deltaX = x - mDownX;
                        float deltaY = y - mDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        //拖动进度和音量（防止和正常拖动冲突）
                        if (fullView) {
                            // Gestures start only in full screen and are chosen once per touch.
                            // Later moves skip this block after a flag is set.
                            if (!mChangePosition && !mChangeVolume) {
                                // Movement under mThreshold (80 px) on both axes counts as a tap,
                                // so it still reaches the click listener and toggles the controls.
                                if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                    cancelAllBtnVisi();//取消控制按钮
                                    // A horizontal move of at least the threshold wins even when
                                    // the vertical move is larger. For example, dx 90 and dy 200
                                    // selects seeking.
                                    if (absDeltaX >= mThreshold) {
                                        mChangePosition = true;
                                        mDownPosition = getCurrentPosition();
                                    } else {
                                        //如果y轴滑动距离超过设置的处理范围，那么进行滑动事件处理
                                        mChangeVolume = true;
                                        mChangeLight = true;
                                        // Volume and brightness are both marked here. Which one
                                        // actually changes depends on the side where the finger
                                        // went down.
                                        mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量
                                        // Once the light dialog exists, its bar holds the
                                        // brightness last set by a gesture, so the new swipe
                                        // continues from that value.
                                        if (mLightDialog != null) {
                                            mDownLight = mDialogLightProgressBar.getProgress();
                                        } else {
                                            mDownLight = BirdLightUtils.getScreenBrightness(context);
                                        }
                                    }
                                }
                            }
                        }
                        // The raw distance from the down point is passed, not the step since the
                        // last move, so each dialog recomputes from the values saved at
                        // ACTION_DOWN.
                        if (mChangePosition) {
                            showProgressDialog(deltaX);
                        }
                        // deltaY is negated so that an upward swipe, where y shrinks, gives a
                        // positive change and raises the value.
                        if (mChangeVolume && mDownX > halfScreenWidth) {
                            showVolumDialog(-deltaY);
                        }
                        if (mChangeLight && mDownX < halfScreenWidth) {
                            showLightDialog(-deltaY);
                        }
                        break;
                    case MotionEvent.ACTION_UP://捕捉抬起
                        // Dialogs are only dismissed, not released, so the next gesture reuses
                        // them.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (mVolumeDialog != null) {
                            mVolumeDialog.dismiss();
                        }
                        if (mLightDialog != null) {
                            mLightDialog.dismiss();
                        }
                        // The seek happens once, on lift, to the target computed by the last move.
                        // A paused video is then resumed and the hide countdown restarted.
                        if (mChangePosition) {
                            //设置进度
                            setSeekTo(mResultTimePosition);
                            //重新播放
                            if (!videoView.isPlaying()) {
                                getAsyncTask();
                                setPlayBtnVisibility();
                            }
                        }
                        break;

                }
                // Returning false leaves the event to bg_layout's own handling, so its click
                // listener still fires for taps.
                return false;
            }
        });
    }

    /**
     * 当前播放位置，出错时返回0
     */
    private int getCurrentPosition() {
        int pos = 0;
        try {
            pos = (int) videoView.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    /**
     * 取消隐藏按钮
     */
    private void cancelAllBtnVisi() {
        if (all_button.getVisibility() == View.VISIBLE) {
            all_button.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频显示
     */
    public void setAllVisibility() {
        // Shows the black mask over the video and the control layer. Both become visible only from
        // playVideo.
        if (bird_base_black_bg.getVisibility() == View.GONE) {
            bird_base_black_bg.setVisibility(View.VISIBLE);
        }
        if (bg_layout.getVisibility() == View.GONE) {
            bg_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置播放的监听
     */
    protected void setVideoAllListener() {
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                // The title is applied only here, so a setTitle call after prepare does not appear
                // until the next prepare.
                video_title.setText(title);
                Log.e("准备好了吗", mUri);
                videoView.start();
                // Positions and the seek bar both use milliseconds. percent is the length of one
                // buffer percent, e.g. a duration of 200000 gives 2000.
                duration = (int) videoView.getDuration();
                percent = duration / 100f;
                // The bar's maximum equals the duration, so progress equals the position in ms and
                // onProgressChanged can pass it straight to seekTo.
                seekBar.setMax(duration);
                if (!isDestroy) {
                    handler.sendEmptyMessage(PLAY_PROGRESS);
                }
                // The mask stays up for 600 ms after prepare, then message 555 removes it.
                handler.sendEmptyMessageDelayed(555, 600);

            }
        });
        //播放完毕
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                baseFinishVideoView();
            }
        });
        //网络连接加载失败
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            // Any player error closes the hosting Activity and shows a short network-unstable
            // toast.
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                ((Activity) context).finish();
                Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    //视频播放完毕后的操作
    private void baseFinishVideoView() {
        // Clearing isCanPlay makes setReStart show the mask instead of restarting the finished
        // video.
        isCanPlay = false;
        if (!fullView) {
            // In full screen the view first leaves full screen and restores its size and
            // orientation, then the subclass hook runs.
            finishVideoView();
        } else {
            changFullView();
            finishVideoView();
        }
        // Removing the click listener stops taps from toggling controls once the video has ended.
        bg_layout.setOnClickListener(null);
    }

    /**
     * 视频播放完毕后的一些操作
     */
    protected abstract void finishVideoView();


    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Told the new state after every switch into or out of full screen, including the back button
     * and completion paths.
     */
    public interface OnChangeScreenState {
        void isFull(boolean full);
    }
    protected float mDownX;
    protected float mDownY;
    protected boolean mChangeVolume = false;
    protected boolean mChangePosition = false;
    private boolean mChangeLight;
    /**
     * Pixels a finger must move before a full-screen swipe counts as a gesture.
     */
    protected int mThreshold = 80;
    /**
     * Position in ms when the seek swipe locked in. showProgressDialog offsets from it.
     */
    protected int mDownPosition;
    /**
     * Seek target in ms, kept between 0 and the duration, and applied on ACTION_UP.
     */
    protected int mResultTimePosition;

    private AudioManager mAudioManager;
    protected Dialog mProgressDialog;
    protected Dialog mVolumeDialog;
    protected ProgressBar mDialogVolumeProgressBar;

    protected TextView mDialogCurrentTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;
    protected ProgressBar mDialogProgressBar;
    Dialog mLightDialog;
    ProgressBar mDialogLightProgressBar;
    protected int mDownVolume;

    private void getPlayProgess() {
        // Refreshes both time labels and the bar from the player, then sets the secondary bar to
        // the buffered share of the duration.
        int currentPosition = (int) videoView.getCurrentPosition();
        current.setText(timeUtils.stringForTime(currentPosition));
        total.setText(timeUtils.stringForTime(duration));
        seekBar.setProgress(currentPosition);
        // 缓冲百分比
        int buffer = videoView.getBufferPercentage();
        // For example, with percent 2000 and buffer 50 the secondary progress is 100000. From 98
        // upward it is forced to the full duration, 200000, so the bar shows fully buffered.
        if (buffer < 98) {
            secondaryProgress = percent * buffer;
        } else {
            secondaryProgress = percent * 100;
        }
        seekBar.setSecondaryProgress((int) secondaryProgress);
        // Re-posts itself every second, so the time labels and bar keep updating until PLAY_PROGRESS
        // is removed by finishSetVisita or removeHandler.
        handler.sendEmptyMessageDelayed(PLAY_PROGRESS, 1000);
    }
    protected void showProgressDialog(float deltaX) {
        // Built lazily on the first seek swipe and reused afterwards.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.bird_progress_dialog, null);
            this.mDialogProgressBar = ((ProgressBar)localView.findViewById(R.id.duration_progressbar));
            mDialogCurrentTime = (TextView) localView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) localView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);

            this.mProgressDialog = new Dialog(getContext(), R.style.bird_style_dialog_progress);
            this.mProgressDialog.setContentView(localView);
            // These flags keep the dialog from taking focus or touches, so the finger's events
            // keep reaching bg_layout underneath.
            this.mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            this.mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            this.mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = this.mProgressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 49;
            localLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.bird_progress_dialog_margin_top);
            this.mProgressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!this.mProgressDialog.isShowing()) {
            this.mProgressDialog.show();
        }

        // Worked example: totalTime 600000 ms, mScreenWidth 1080, deltaX 540 gives mDownPosition +
        // 300000, so a swipe across the full screen width spans the whole video. The target is
        // kept between 0 and the total time.
        int totalTime = (int)videoView.getDuration();
        mResultTimePosition = (int)(mDownPosition + (totalTime * deltaX) / mScreenWidth);

        if (mResultTimePosition > totalTime) mResultTimePosition = totalTime;
        if (mResultTimePosition < 0) mResultTimePosition = 0;
        mDialogCurrentTime.setText(timeUtils.stringForTime(mResultTimePosition));
        mDialogTotalTime.setText(" / " + timeUtils.stringForTime(totalTime));
        // The dialog bar runs 0..100, so the target is shown as a percentage of the total time
        // (0 while the total time is not known yet).
        mDialogProgressBar.setProgress(totalTime > 0 ? mResultTimePosition * 100 / totalTime : 0);
        // A zero or negative deltaX shows the backward icon.
        if (deltaX > 0)
            mDialogIcon.setBackgroundResource(R.drawable.bird_forward_icon);
        else {
            mDialogIcon.setBackgroundResource(R.drawable.bird_backward_icon);
        }
    }

    protected int mDownLight;

    /**
     * The volume is set from the level at touch-down plus a delta, so the result does not drift
     * across move events.
     */
    protected void showVolumDialog(float deltaY) {
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.bird_volume_dialog, null);
            mDialogVolumeProgressBar=((ProgressBar)localView.findViewById(R.id.volume_progressbar));
            mVolumeDialog =new Dialog(getContext(), R.style.bird_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = this.mVolumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 19;
            localLayoutParams.x = getContext().getResources().getDimensionPixelOffset(R.dimen.bird_volume_dialog_margin_left);
            this.mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        // For example, with max 15, mScreenHeight 1920 and deltaY 640, deltaV is 15*640*3/1920 =
        // 15, so a swipe over a third of the screen spans the full range. With mDownVolume 5 the
        // bar value is 5*100/15 = 33 (integer division) plus 100, giving 133.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int deltaV = (int)(max * deltaY * 3 / mScreenHeight);//上下移动高来来确定音量增加(减少)
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mDownVolume + deltaV, 0);
        int transformatVolume = (int)(mDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
        mDialogVolumeProgressBar.setProgress(transformatVolume);

    }

    /**
     * Works like the volume swipe but on brightness, starting from mDownLight and scaled to
     * 0..255.
     */
    protected void showLightDialog(float deltaY) {
        if (mLightDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.bird_light_dialog, null);
            mDialogLightProgressBar = ((ProgressBar)localView.findViewById(R.id.light_progressbar));
            mLightDialog = new Dialog(getContext(), R.style.bird_style_dialog_progress);
            mLightDialog.setContentView(localView);
            mLightDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mLightDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mLightDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mLightDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mLightDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 5;
            localLayoutParams.x = getContext().getResources().getDimensionPixelOffset(R.dimen.bird_volume_dialog_margin_left);
            mLightDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mLightDialog.isShowing()) {
            mLightDialog.show();
        }
        int max = 255;
        mDialogLightProgressBar.setMax(max);


        // For example, with deltaY 640 and mScreenHeight 1920, deltaV is 255*640*3/1920 = 255. The
        // same value goes to the bar and to the screen brightness.
        int deltaV = (int)(max * deltaY * 3 / mScreenHeight);
        mDialogLightProgressBar.setProgress(mDownLight + deltaV);
        BirdLightUtils.setScreenBrightness(context,mDownLight + deltaV);


    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * Stops only the one-second progress refresh. Hide timers and message 555 stay pending.
     */
    public void finishSetVisita() {
        handler.removeMessages(PLAY_PROGRESS);
    }

    /**
     * 停止播放并清除监听
     */
    @Override
    public void stopVideo() {
        // The listeners are detached after stopping, so no later prepare, completion or error
        // callback can touch the UI or finish the Activity.
        videoView.stopPlayback();
        all_button.setVisibility(View.GONE);
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        bird_loading.clearAnimation();
    }

    /**
     * 移除handler的消息默认为null
     */
    public void removeHandler() {
        // Every message code this handler uses is removed, which ends the self-posting progress
        // loop. The handler is then set to null, so this belongs at teardown.
        handler.removeMessages(PLAY_PROGRESS);
        handler.removeMessages(GONE_LAYOTU);
        handler.removeMessages(BTN_CHANGE);
        handler.removeMessages(555);
        handler = null;
    }

    public TextView getBgVideoTitle() {
        return video_title;
    }


    @Override
    public void onClick(View v) {
        // One listener serves the overlay, the buttons and bg_layout, which are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.bg_layout_id:
                onClickVideoView();
                break;
            case R.id.video_collect:
                onClickCollect(context);
                break;
            case R.id.video_share:
                onClickShare();
                // Sharing also pauses playback and swaps the play and pause buttons.
                pauseVideoUi();
                break;
            case R.id.video_back_btn:
                onClickBackBtn();
                break;
            case R.id.video_play_btn:
                // Restarts the hide countdown, then shows the pause button and starts playback if
                // needed.
                getAsyncTask();
                setPlayBtnVisibility();
                break;
            case R.id.video_pause_btn:
                // Same as pauseVideoUi: restart the countdown, show the play button, pause.
                getAsyncTask();
                video_pause_btn.setVisibility(View.GONE);
                video_play_btn.setVisibility(View.VISIBLE);
                pauseVideo();
                break;
            case R.id.fullscreen:
                changFullView();
                break;
        }
    }

    /**
     * Lets outside callers pause with the same button and timer updates as the on-screen pause
     * button.
     */
    public void pauseVideoUi() {
        getAsyncTask();
        video_pause_btn.setVisibility(View.GONE);
        video_play_btn.setVisibility(View.VISIBLE);
        pauseVideo();
    }

    /**
     * 已经收藏
     */
    protected void setHaveCollectBg() {
        video_collect.setImageResource(R.mipmap.ico_star_shixin_bai);
    }

    /**
     * 没收藏
     */
    protected void setNoCollectBg() {
        video_collect.setImageResource(R.mipmap.ico_star_bai);
    }

    /**
     * 全屏
     */
    private void changFullView() {
        // Toggles full screen. The layout-param height is saved before it is replaced with
        // MATCH_PARENT, and it is put back on exit, with width always MATCH_PARENT.
        if (!fullView) {
            //设置全屏
            inFullView();
            //改变布局大小
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The value is taken before the overwrite below. Otherwise the restore would get
            // MATCH_PARENT back.
            heigh = getLayoutParams().height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            requestLayout();
            fullView = true;
            if (onChangeScreenState != null) onChangeScreenState.isFull(fullView);
        } else {
            //取消全屏
            outFullView();
            // outFullView has just applied the recorded size. The width and heigh set here replace
            // it.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = heigh;
            setLayoutParams(layoutParams);
            requestLayout();
            fullView = false;

            if (onChangeScreenState != null) onChangeScreenState.isFull(fullView);
        }
    }

    /**
     * 若是全屏模式则取消，若是小屏则finish
     */
    public void onClickBackBtn() {
        // In the small view, back closes the Activity. In full screen it only leaves full screen,
        // restoring size and portrait orientation like changFullView.
        if (!fullView) {
            ((Activity) context).finish();
        } else {
            outFullView();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = heigh;
            requestLayout();
            setLayoutParams(layoutParams);
            fullView = false;

            if (onChangeScreenState != null) onChangeScreenState.isFull(fullView);

        }
    }

    /**
     * 点击的收藏按钮的操作
     */

    protected abstract void onClickCollect(Context context);

    /**
     * 分享
     */
    protected abstract void onClickShare();


    // seekBar被拖动的时间的方法
    public void setSeekTo(int postion) {

        // Only a target equal to the duration is moved back 1000 ms. For example, duration 600000
        // and target 600000 seeks to 599000, while 599500 is used unchanged.
        int seekTarget = postion == duration ? postion - 1000 : postion;
        videoView.seekTo(seekTarget);

    }

    /**
     * 设置播放暂停状态下可见的按钮和屏幕操作的布局
     */
    protected abstract void setVisiScrPlayBtn();

    /**
     * 现在播放的时间位置
     *
     * @return
     */
    protected int getCurPosition() {
        return (int) videoView.getCurrentPosition();
    }

    public String getTitle() {
        return video_title.getText().toString();
    }

    /**
     * Resumes only while the video is still playable. After completion it just shows the black
     * mask.
     */
    public void setReStart() {
        if (isCanPlay) {
            videoView.start();
        } else {
            bird_base_black_bg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置全屏
     */
    private void inFullView() {
        fullscreen.setBackgroundResource(R.drawable.bird_shrink);

        // The size is recorded only while both fields are 0, so repeated entries keep the first
        // small-screen size.
        if (mVideoViewLayoutWidth == 0 && mVideoViewLayoutHeight == 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            mVideoViewLayoutWidth = params.width;
            mVideoViewLayoutHeight = params.height;
        }

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView.setDisplayAspectRatio(1);
    }

    /**
     * 取消全屏
     */
    private void outFullView() {

        videoView.setDisplayAspectRatio(1);
        fullscreen.setBackgroundResource(R.drawable.bird_enlarge);
        // Restores the recorded small-screen size, shows the status bar again and asks for
        // portrait orientation.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = mVideoViewLayoutWidth;
        params.height = mVideoViewLayoutHeight;
        setLayoutParams(params);

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//显示状态栏
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A null listener is allowed, because every call site checks for null before notifying.
     */
    public void setOnChangeScreenState(OnChangeScreenState onChangeScreenState) {
        this.onChangeScreenState = onChangeScreenState;
    }

    public OnChangeScreenState onChangeScreenState() {
        return onChangeScreenState;
    }
}
