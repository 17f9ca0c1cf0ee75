/*
 * Implements the on-screen playback overlay for a TV player as a FrameLayout. It inflates the
 * player layout, shows a clock and download speed that refresh every second, and turns remote keys
 * into actions: volume changes, seek modes, pause and resume, and a menu dialog for choosing the
 * source, episode and aspect ratio. Playback itself happens elsewhere: the view reads state from
 * the GMediaPlayer passed to setMediaPlayer and reports user choices to the PlayerListener. The
 * PlayInfo passed to setPlayInfo drives the titles, source labels and episode buttons. Both the
 * player and PlayInfo must be set before key or menu handling runs, because those paths read them
 * directly.
 */
package com.calrazo.tv.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlarix.fqplayer.GMediaPlayer;
import com.calrazo.tv.R;
import com.calrazo.tv.model.DetailVideoSource;
import com.calrazo.tv.model.PlayInfo;
import com.calrazo.tv.ui.adapter.AspectRatioAdapter;
import com.calrazo.tv.ui.adapter.EpisodeAdapter;
import com.calrazo.tv.ui.adapter.SourceAdapter;
import com.calrazo.tv.ui.view.VerticalSeekBar;
import com.calrazo.tv.utils.DialogUtils;
import com.calrazo.tv.utils.IconUtils;
import com.calrazo.tv.utils.ListUtils;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 播放器界面视图
 */
public class PlayerView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    // 界面控件声明
    private View titleControl;       // 标题控制栏（顶部）
    private View bottomControl;      // 底部控制栏
    private View centerControl;      // 中央控制区域
    private View loadingPage;        // 加载中页面
    private TextView videoTitleText; // 视频标题文本

    // 系统信息
    TextView systemTimeText;        // 系统时间显示
    TextView netSpeedText;           // 网速显示

    /**
     * setTitleText writes into this view, and setPlayInfo fills it with the title followed by the
     * description.
     */
    private TextView bufferText;           // 缓冲/标题文本
    private TextView sourceText;           // 播放源文本
    private TextView menuText;             // 菜单文本
    private LinearLayout sourceLayout;     // 播放源布局

    private TextView currentTimeText;      // 当前时间文本
    private TextView totalTimeText;        // 总时长文本
    /**
     * Its max is the duration in milliseconds (from setDuration) and its progress is the position
     * in milliseconds, so the time label can format the progress value directly.
     */
    SeekBar progressSeekBar;               // 播放进度条

    // 音量控制
    View volumeLayout;                     // 音量控制布局
    private VerticalSeekBar volumeSeekBar; // 垂直音量调节条
    TextView volumeIconText;               // 音量图标文本

    private TextView prevEpisodeButton;    // 上一集按钮
    private TextView playPauseButton;      // 播放/暂停按钮（中间大按钮）
    private TextView nextEpisodeButton;    // 下一集按钮
    private TextView prevEpisodeText;      // 上一集文本
    private TextView nextEpisodeText;      // 下一集文本

    // 播放器相关
    GMediaPlayer mediaPlayer;              // 媒体播放器实例
    PlayerListener listener;               // 播放器事件监听器
    PlayInfo playInfo;                     // 播放信息对象
    TimeUtils systemInfo = null;           // 系统时间工具类
    private ArrayList<DetailVideoSource> sourceList;  // 视频源列表
    Dialog menuDialog;                     // 菜单对话框

    // 控制栏隐藏延迟时间
    private final int controlsHideDelay = 2000;   // 控制栏隐藏延迟 (2秒)
    private final int titleHideDelay = 2000;      // 标题栏隐藏延迟 (2秒)
    private final int centerHideDelay = 500;      // 中央区域隐藏延迟 (0.5秒)

    // Handlers
    private Handler controlsHandler = new Handler();  // 控制栏隐藏Handler
    private Handler titleHandler = new Handler();     // 标题栏隐藏Handler
    private Handler centerHandler = new Handler();    // 中央区域隐藏Handler

    Activity activity;                     // Activity实例
    /**
     * Set to true when a left or right key starts seek mode during playback; other code reads it
     * through isSeeking().
     */
    boolean isSeeking = false;             // 是否正在快进/快退
    boolean seekEnabled = false;           // 左右键快进快退是否启用

    // 网速计算
    long bytesDelta;                       // 两次采样的差值
    long lastReceivedKb;                   // 上次采样值

    // 音量管理
    private AudioManager audioManager = null;
    private int maxVolume = 0;

    Handler speedHandler = new Handler(); // 网速更新Handler

    Handler progressHandler = new Handler();  // 进度更新Handler

    /**
     * Re-posts itself every second only while the player exists and is playing. Once playback
     * pauses, the chain ends and the task must be posted to progressHandler again to restart it.
     */
    Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                progressHandler.postDelayed(updateProgressTask, 1000);
            }
        }
    };

    /** 隐藏音量的延迟任务 */
    Runnable hideVolumeTask = new Runnable() {
        @Override
        public void run() {
            // isShown is true only when the view and all its ancestors are visible, so this task
            // does nothing if the layout is already hidden.
            if (volumeLayout != null && volumeLayout.isShown()) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
    };

    Handler uiHandler = new Handler();

    // ==================== 构造方法 ====================

    public PlayerView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException. initAudio must
        // run before initView because findViews sizes the volume bar from maxVolume and reads the
        // current volume through audioManager.
        activity = (Activity) context;
        initAudio();
        initView(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initAudio();
        initView(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initAudio();
        initView(context);
    }

    // ==================== 控制栏显示/隐藏管理 ====================

    /**
     * 隐藏控制栏
     */
    public void hideControls() {
        // Cancels any pending hide task so it cannot fire later, then hides both bars at once. The
        // center area is left as it is.
        if (controlsHandler != null) {
            controlsHandler.removeCallbacks(hideControlsTask);
            titleControl.setVisibility(View.GONE);
            bottomControl.setVisibility(View.GONE);
        }
    }

    /**
     * 延迟隐藏控制栏
     * @param delayMillis 延迟毫秒数
     */
    public void scheduleHideControls(int delayMillis) {
        // A negative delay is clamped to 0 so the task posts immediately. Removing the task before
        // posting it restarts the timer instead of stacking runs: calls at 0 ms and 1500 ms with a
        // delay of 2000 hide the bars once, at 3500 ms.
        if (delayMillis < 0) delayMillis = 0;
        if (controlsHandler != null) {
            controlsHandler.removeCallbacks(hideControlsTask);
            controlsHandler.postDelayed(hideControlsTask, delayMillis);
        }
    }

    /**
     * 延迟隐藏标题栏
     * @param delayMillis 延迟毫秒数
     */
    protected void scheduleHideTitle(int delayMillis) {
        // Works like scheduleHideControls but affects only the title bar, so the bottom bar stays
        // up.
        if (delayMillis < 0) delayMillis = 0;
        if (titleHandler != null) {
            titleHandler.removeCallbacks(hideTitleTask);
            titleHandler.postDelayed(hideTitleTask, delayMillis);
        }
    }

    /**
     * 延迟隐藏中央区域
     * @param delayMillis 延迟毫秒数
     */
    protected void scheduleHideCenter(int delayMillis) {
        // Works like scheduleHideControls for the center area; showControls uses this with the 500
        // ms delay.
        if (delayMillis < 0) delayMillis = 0;
        if (centerHandler != null) {
            centerHandler.removeCallbacks(hideCenterTask);
            centerHandler.postDelayed(hideCenterTask, delayMillis);
        }
    }

    /** 隐藏控制栏的延迟任务 */
    Runnable hideControlsTask = new Runnable() {
        // Hides only the title and bottom bars; the center area has its own task and timer.
        @Override
        public void run() {
            if (controlsHandler != null) {
                titleControl.setVisibility(View.GONE);
                bottomControl.setVisibility(View.GONE);
            }
        }
    };

    /** 隐藏标题栏的延迟任务 */
    Runnable hideTitleTask = new Runnable() {
        @Override
        public void run() {
            if (titleHandler != null && titleControl != null) {
                titleControl.setVisibility(View.GONE);
            }
        }
    };

    /** 隐藏中央区域的延迟任务 */
    Runnable hideCenterTask = new Runnable() {
        @Override
        public void run() {
            if (centerHandler != null && centerControl != null) {
                centerControl.setVisibility(View.GONE);
            }
        }
    };

    // ==================== 视图初始化 ====================

    /**
     * 初始化播放器视图
     * @param context 上下文
     */
    private void initView(Context context) {
        // Using this view as the root attaches the layout's children directly to this FrameLayout.
        // findViews must come after the inflate, or every lookup returns null.
        LayoutInflater.from(context).inflate(R.layout.player_layout, this);
        findViews();

        // 初始化系统信息工具并开始更新显示
        systemInfo = new TimeUtils(context);
        // The first tick runs one second after construction. Each tick posts itself again, so the
        // loop ends when the activity is finishing or when stopSpeedUpdates clears the handler.
        speedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Activity 未结束时才继续更新
                if (!activity.isFinishing()) {
                    // 更新系统时间显示
                    String time = systemInfo.formatCurrentTime();
                    // 计算网速
                    long receivedKb = TrafficStats.getTotalRxBytes() / 1024;
                    // On the first tick lastReceivedKb is still 0, so the difference equals the
                    // whole counter.
                    bytesDelta = receivedKb - lastReceivedKb;
                    lastReceivedKb = receivedKb;
                    if (systemTimeText != null) {
                        systemTimeText.setText(time);
                    }
                    if (netSpeedText != null) {
                        // Values above 5000 are shown as 0. For example, a first tick that reads
                        // 1,200,000 KB shows 0KB/S; if the next tick reads 1,200,350, it shows
                        // 350KB/S.
                        netSpeedText.setText((bytesDelta > 5000 ? 0 : bytesDelta) + "KB/S");
                    }
                    // The re-post sits inside the not-finishing branch, so a finishing activity
                    // stops the loop without any explicit removal.
                    speedHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /** 停止网速更新 */
    public void stopSpeedUpdates() {
        if (speedHandler != null) {
            // A null token removes every pending callback and message on speedHandler, and only
            // the tick loop uses that handler.
            speedHandler.removeCallbacksAndMessages(null);
        }
    }

    // ==================== Getter/Setter 方法 ====================

    public void setMediaPlayer(GMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    // ==================== 音量控制 ====================

    /** 初始化音量控制 */
    private void initAudio() {
        // Reads from the activity field, so the constructors assign that field before calling this
        // method. All volume work uses STREAM_MUSIC, and maxVolume becomes the volume bar's
        // maximum.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取当前音量
     * @return 当前音量值
     */
    private int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置音量
     * @param volume 音量值
     */
    private void setVolume(int volume) {
        if (audioManager != null) {
            // Flag 0 sets the volume without showing the system volume UI. The seek bar below is
            // updated even when audioManager is null.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        volumeSeekBar.setProgress(volume);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        // The field is assigned before the helpers run because updateSourceVisibility and
        // updateTitleAndSource read this.playInfo rather than the argument. A null value is
        // stored, but the title and source views are left as they are.
        this.playInfo = playInfo;
        if (playInfo != null) {
            updateSourceVisibility(playInfo.getSourceList());
            updateTitleAndSource();
            setTitleText(playInfo.getTitle() + " " + playInfo.getDesc());
        }
    }

    // ==================== 控件查找 ====================

    /** 查找并初始化所有控件 */
    private void findViews() {
        // 顶部控制栏
        titleControl = findViewById(R.id.player_title_control);
        bottomControl = findViewById(R.id.player_bottom_control);
        centerControl = findViewById(R.id.player_center_control);
        loadingPage = findViewById(R.id.loading_Page);
        videoTitleText = (TextView) findViewById(R.id.player_video_title);

        systemTimeText = (TextView) findViewById(R.id.system_time_textview);
        netSpeedText = (TextView) findViewById(R.id.net_speed_textview);

        currentTimeText = (TextView) findViewById(R.id.player_current_playtime);
        totalTimeText = (TextView) findViewById(R.id.player_total_playtime);
        progressSeekBar = (SeekBar) findViewById(R.id.player_play_progress_seekbar);
        // This view is the seek bar's change listener, so the current-time label follows every
        // progress change.
        progressSeekBar.setOnSeekBarChangeListener(this);
        // The key listener receives this view so that key presses on the focused progress bar can
        // reach its seek state.
        progressSeekBar.setOnKeyListener(new SeekKeyListener(this));

        prevEpisodeButton = (TextView) findViewById(R.id.prew_episode_btn);
        playPauseButton = (TextView) findViewById(R.id.play_pause_seek_btn);
        nextEpisodeButton = (TextView) findViewById(R.id.next_episode_btn);
        prevEpisodeText = (TextView) findViewById(R.id.prew_episode_textview);
        nextEpisodeText = (TextView) findViewById(R.id.next_episode_textview);

        prevEpisodeButton.setOnClickListener(new PrevEpisodeClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        nextEpisodeButton.setOnClickListener(new NextEpisodeClickListener(this));

        bufferText = (TextView) findViewById(R.id.buffer_textView);
        sourceText = (TextView) findViewById(R.id.source_textView);
        menuText = (TextView) findViewById(R.id.menu_textView);
        sourceLayout = (LinearLayout) findViewById(R.id.source_layout);

        volumeLayout = findViewById(R.id.volume_layout);
        volumeIconText = (TextView) findViewById(R.id.volume_icon_text_view);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volume_seekbar);
        // The max is set before the progress so the current volume is not clamped to the seek
        // bar's default maximum of 100.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(getCurrentVolume());

        // 根据音量状态设置图标
        if (getCurrentVolume() == 0) {
            volumeIconText.setBackgroundResource(R.drawable.volume_silence_icon);
        } else {
            volumeIconText.setBackgroundResource(R.drawable.volume_icon);
        }

        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }

    // ==================== 播放源管理 ====================

    /**
     * 更新播放源可见性
     * @param sourceList 视频源列表
     */
    public void updateSourceVisibility(ArrayList<DetailVideoSource> sourceList) {
        // An empty source list hides the source area, and a non-empty one shows it.
        if (ListUtils.isEmpty(sourceList) && sourceLayout != null) {
            sourceLayout.setVisibility(View.GONE);
        } else if (sourceLayout != null) {
            sourceLayout.setVisibility(View.VISIBLE);
        }
        // 网盘资源强制显示
        if (playInfo.isYunpan()) {
            sourceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题文本
     * @param text 标题文本内容
     */
    public void setTitleText(final String text) {
        // TextUtils.isEmpty treats both null and "" as empty, so such input keeps the previous
        // text.
        if (bufferText != null && !TextUtils.isEmpty(text))
            bufferText.setText(text);
    }

    /**
     * 设置加载状态显示
     * @param show 是否显示加载页
     */
    public void setLoading(boolean show) {
        if (loadingPage != null) loadingPage.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 隐藏选集按钮并设置延迟隐藏定时器
     */
    final void showControls() {
        // This method only hides the three center buttons and starts the timers: the center area
        // hides in 500 ms and the bars in 2000 ms.
        hideEpisodeButtons();
        scheduleHideCenter(centerHideDelay);
        scheduleHideControls(controlsHideDelay);
    }

    /**
     * 继续播放
     */
    private void resumePlayback() {
        if (listener != null) {
            // Runs only when a listener is set; clearing the center background removes the tint
            // that pausePlayback applied.
            listener.onResumePlayback();
            centerControl.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        if (listener != null) {
            // The progress bar is made unfocusable so D-pad focus can go to the play/pause button
            // that updateControlState focuses. Hiding the loading page keeps it from covering the
            // paused screen.
            progressSeekBar.setFocusable(false);
            listener.onPausePlayback();
            centerControl.setBackgroundColor(activity.getResources().getColor(R.color.star_bg_color));
            setLoading(false);
        }
    }

    /**
     * 跳转播放位置
     * @param progress 目标位置（毫秒）
     */
    final void onSeekTo(int progress) {
        if (listener != null) listener.onSeekTo(progress);
    }

    // ==================== 播放进度管理 ====================

    /**
     * 设置播放进度
     * @param progress 当前进度（毫秒）
     */
    public void setProgress(int progress) {
        // Setting the progress triggers onProgressChanged, which refreshes the current-time label.
        if (progressSeekBar != null) progressSeekBar.setProgress(progress);
    }

    /**
     * 设置左右键是否可以快进快退
     * @param enabled 是否启用
     */
    public void setSeekEnabled(boolean enabled) {
        this.seekEnabled = enabled;
    }

    public boolean isSeekEnabled() {
        return this.seekEnabled;
    }

    /** 隐藏选集按钮 */
    private void hideEpisodeButtons() {
        playPauseButton.setVisibility(GONE);
        prevEpisodeButton.setVisibility(GONE);
        nextEpisodeButton.setVisibility(GONE);
    }

    /** 隐藏所有控制并通知显示 */
    public void hideAllAndNotify() {
        // Hides the center and both bars first, then asks the listener to resume playback and
        // clears the center tint.
        hideAllControls();
        resumePlayback();
    }

    /** 隐藏所有控制控件 */
    public void hideAllControls() {
        centerControl.setVisibility(GONE);
        titleControl.setVisibility(GONE);
        bottomControl.setVisibility(GONE);
    }

    /** 显示暂停状态 */
    public void showPauseState() {
        // Tag 1 selects the pause layout in updateControlState, including the episode buttons. The
        // title bar is shown only here, not in the seek states.
        updateControlState(1);
        titleControl.setVisibility(VISIBLE);
        pausePlayback();
    }

    /** 显示快进状态 */
    public void showForwardState() {
        // Giving focus to the progress bar sends further left and right presses to it; each press
        // moves it by the 15000 ms step set in setDuration.
        progressSeekBar.setFocusable(true);
        progressSeekBar.requestFocus();
        updateControlState(0);
        centerControl.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
        setLoading(false);
    }

    /** 显示快退状态 */
    public void showRewindState() {
        progressSeekBar.setFocusable(true);
        progressSeekBar.requestFocus();
        updateControlState(2);
        centerControl.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
        setLoading(false);
    }

    /**
     * Tag 0 shows the forward icon, tag 2 the rewind icon, and any other value the pause layout.
     * In both seek layouts the episode buttons are invisible and the center button cannot take
     * focus.
     */
    private void updateControlState(int tag) {
        playPauseButton.setVisibility(VISIBLE);
        prevEpisodeText.setVisibility(INVISIBLE);
        nextEpisodeText.setVisibility(INVISIBLE);
        if (tag == 0) {
            playPauseButton.setBackgroundResource(R.drawable.forward_icon);
            playPauseButton.setFocusable(false);
            prevEpisodeButton.setVisibility(INVISIBLE);
            nextEpisodeButton.setVisibility(INVISIBLE);
        } else if (tag == 2) {
            playPauseButton.setBackgroundResource(R.drawable.recede_icon);
            playPauseButton.setFocusable(false);
            prevEpisodeButton.setVisibility(INVISIBLE);
            nextEpisodeButton.setVisibility(INVISIBLE);
        } else {
            playPauseButton.setBackgroundResource(R.drawable.play_pause_btn_selector);
            playPauseButton.setFocusable(true);
            playPauseButton.requestFocus();
            // Episode navigation appears only for category "2" or "4", and this branch reads
            // playInfo directly, so it must be set. With 10 episodes: at episode 10 only
            // "previous" shows, at episode 1 only "next" shows, and at episode 5 both show. The
            // last-episode test comes first, so episode 1 of 1 shows only "previous".
            if ("2".equals(playInfo.getCate()) || "4".equals(playInfo.getCate())) {
                prevEpisodeButton.setEnabled(true);
                if (playInfo.getCurrentNum() >= playInfo.getTotalNum()) {
                    nextEpisodeButton.setFocusable(false);
                    nextEpisodeButton.setVisibility(INVISIBLE);
                    nextEpisodeText.setVisibility(INVISIBLE);
                    prevEpisodeButton.setFocusable(true);
                    prevEpisodeButton.setVisibility(VISIBLE);
                    prevEpisodeText.setVisibility(VISIBLE);
                } else if (playInfo.getCurrentNum() == 1) {
                    prevEpisodeButton.setFocusable(false);
                    prevEpisodeButton.setVisibility(INVISIBLE);
                    prevEpisodeText.setVisibility(INVISIBLE);
                    nextEpisodeButton.setFocusable(true);
                    nextEpisodeButton.setVisibility(VISIBLE);
                    nextEpisodeText.setVisibility(VISIBLE);
                } else {
                    prevEpisodeButton.setFocusable(true);
                    nextEpisodeButton.setFocusable(true);
                    prevEpisodeButton.setVisibility(VISIBLE);
                    prevEpisodeText.setVisibility(VISIBLE);
                    nextEpisodeButton.setVisibility(VISIBLE);
                    nextEpisodeText.setVisibility(VISIBLE);
                }
            } else {
                prevEpisodeButton.setVisibility(INVISIBLE);
                nextEpisodeButton.setVisibility(INVISIBLE);
            }

        }
        // The bottom bar and center area are shown whatever the tag, so every seek or pause state
        // brings them back.
        bottomControl.setVisibility(View.VISIBLE);
        centerControl.setVisibility(VISIBLE);
    }

    /**
     * Touch tracking triggers nothing; the label and any seeking are driven by onProgressChanged
     * and key handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both programmatic and user changes, so playback updates and key seeks both
        // refresh the label.
        currentTimeText.setText(TimeUtils.formatClock(progress));
    }

    private void updateTitleAndSource() {
        // The source label shows "name-qname", or just the name when qname is empty. For example,
        // a name A with an empty qname is first set to "A-" and then replaced by "A". Cloud-drive
        // items show a fixed label. If the index is out of range, the label stays unchanged.
        videoTitleText.setText(playInfo.getTitle() + " " + playInfo.getDesc());
        if (playInfo.isYunpan()) {
            sourceText.setText("其他");
        } else if (playInfo.getSourceList() != null && playInfo.getSourceList().size() > playInfo.getSourcePostion()) {
            // If an entry access throws, the trace is printed and the label keeps whatever was set
            // last.
            try {
                sourceText.setText(playInfo.getSourceList().get(playInfo.getSourcePostion()).getName() + "-" + playInfo.getSourceList().get(playInfo.getSourcePostion()).getQname());
                if (TextUtils.isEmpty(playInfo.getSourceList().get(playInfo.getSourcePostion()).getQname())) {
                    sourceText.setText(playInfo.getSourceList().get(playInfo.getSourcePostion()).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置视频总时长
     * @param duration 总时长（毫秒）
     */
    public void setDuration(int duration) {
        progressSeekBar.setMax(duration);
        // The keyboard step is 15000 ms, so each left or right press on the focused bar moves
        // playback 15 seconds.
        progressSeekBar.setKeyProgressIncrement(15000);
        if (totalTimeText != null) {
            String text = TimeUtils.formatClock(duration);
            totalTimeText.setText(text);
        }
    }

    /**
     * 获取当前画面比例名称
     * @return 比例描述文本
     */
    final String getRatioText() {
        // Codes 1, 2 and 3 map to named ratios; 0 or any other value falls back to the default
        // label. This matches the codes 0 to 3 listed in the ratio menu.
        String ratioText = "原始比例";
        if (playInfo.getPlayVideoRadio() == 1) {
            ratioText = "全屏";
        } else if (playInfo.getPlayVideoRadio() == 2) {
            ratioText = "4:3";
        } else if (playInfo.getPlayVideoRadio() == 3) {
            ratioText = "16:9";
        }
        return ratioText;
    }

    /** 显示菜单对话框 */
    private void showMenu() {
        // Each call inflates a new view and creates a new dialog, replacing the menuDialog
        // reference.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_menu_alert_view, null);
        menuDialog = DialogUtils.createMenuAlertDialog(activity, dialogView);

        ImageView arrowDownImage = (ImageView) dialogView.findViewById(R.id.arrow_down_imageview);
        ImageView arrowUpImage = (ImageView) dialogView.findViewById(R.id.arrow_up_imageview);

        ListView videoSourceListView = (ListView) dialogView.findViewById(R.id.video_source_list_view);
        ListView episodeListView = (ListView) dialogView.findViewById(R.id.episode_num_list_view);
        ListView ratioListView = (ListView) dialogView.findViewById(R.id.play_proportion_list_view);
        LinearLayout videoSourceLayout = (LinearLayout) dialogView.findViewById(R.id.video_source_layout);
        TextView menuVideoSourceText = (TextView) dialogView.findViewById(R.id.menu_video_source_textview);
        ImageView menuVideoSourceImage = (ImageView) dialogView.findViewById(R.id.menu_video_source_imageview);

        LinearLayout episodeLayout = (LinearLayout) dialogView.findViewById(R.id.episode_layout);
        TextView menuEpisodeNumText = (TextView) dialogView.findViewById(R.id.menu_episode_num_textview);
        View secondLineView = dialogView.findViewById(R.id.second_line_view);

        LinearLayout ratioLayout = (LinearLayout) dialogView.findViewById(R.id.play_proportion_layout);
        TextView menuPlayProportionText = (TextView) dialogView.findViewById(R.id.menu_play_proportion_textview);
        menuPlayProportionText.setText(getRatioText());//显示当前播放比例

        // Each section's focus or scroll listener receives the three lists and both arrow images,
        // so the section that has focus can change the shared list and arrow state.
        videoSourceLayout.setOnFocusChangeListener(new SourceFocusListener(this, videoSourceListView, episodeListView, ratioListView, arrowDownImage, arrowUpImage));
        videoSourceListView.setOnScrollListener(new SourceScrollListener(this, videoSourceListView, arrowDownImage, arrowUpImage));
        episodeLayout.setOnFocusChangeListener(new EpisodeFocusListener(this, episodeListView, videoSourceListView, ratioListView, arrowDownImage, arrowUpImage));
        episodeListView.setOnScrollListener(new EpisodeScrollListener(this, episodeListView, arrowDownImage, arrowUpImage));
        ratioLayout.setOnFocusChangeListener(new RatioFocusListener(this, ratioListView, videoSourceListView, episodeListView, arrowDownImage, arrowUpImage));
        if (playInfo != null) {
            sourceList = playInfo.getSourceList();
            // With no list, a single source, or a cloud-drive item, no adapter is attached and the
            // source section becomes unfocusable, so the user cannot open a choice.
            if (sourceList == null || sourceList.size() <= 1 || playInfo.isYunpan()) {
                if (playInfo.isYunpan()) {
                    menuVideoSourceText.setText("其他");
                    menuVideoSourceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other, 0, 0, 0);
                } else if (playInfo.getSourceList() != null && playInfo.getSourceList().size() > playInfo.getSourcePostion()) {
                    menuVideoSourceText.setText(playInfo.getSourceList().get(playInfo.getSourcePostion()).getName());
                    menuVideoSourceText.setText(playInfo.getSourceList().get(0).getName());
                    menuVideoSourceText.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getChannelIcon(playInfo.getSourceList().get(0).getSite()), 0, 0, 0);
                }
                videoSourceLayout.setFocusable(false);
                menuVideoSourceImage.setVisibility(View.INVISIBLE);
            } else {
                // The adapter receives the current index so it can mark it, and setSelection
                // scrolls the list to that entry.
                SourceAdapter sourceAdapter = new SourceAdapter(activity, playInfo.getSourcePostion());
                videoSourceListView.setAdapter(sourceAdapter);
                sourceAdapter.setData(sourceList);
                sourceAdapter.notifyDataSetChanged();
                videoSourceListView.setSelection(playInfo.getSourcePostion());
                DetailVideoSource item = sourceList.get(playInfo.getSourcePostion());
                if (item != null) {
                    menuVideoSourceText.setText(item.getName() + "-" + item.getQname());
                    if (TextUtils.isEmpty(item.getQname())) {
                        menuVideoSourceText.setText(item.getName());
                    }
                    menuVideoSourceText.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getChannelIcon(item.getSite()), 0, 0, 0);
                }
                videoSourceListView.setOnItemClickListener(new SourceItemClickListener(this));
            }

            // Builds the episode list from 1 to totalNum, leaving out any number in the current
            // source's lost array (compared as strings). For example, with a total of 5 and lost =
            // {"3"}, the list is [1,2,4,5].
            if ("2".equals(playInfo.getCate()) || "4".equals(playInfo.getCate())) {
                episodeLayout.setVisibility(View.VISIBLE);
                menuEpisodeNumText.setText("第 " + playInfo.getCurrentNum() + " 集");
                ArrayList<Integer> epList = new ArrayList<Integer>();
                for (int j = 1; j <= playInfo.getTotalNum(); j++) {
                    boolean lost = false;
                    if (playInfo.getSourceList() != null && playInfo.getSourceList().size() > playInfo.getSourcePostion() && playInfo.getSourceList().get(playInfo.getSourcePostion()) != null) {
                        String[] lostString = playInfo.getSourceList().get(playInfo.getSourcePostion()).getLost();
                        if (lostString != null) {
                            for (int i = 0; i < lostString.length; i++) {
                                if (lostString[i].equals(String.valueOf(j))) {
                                    lost = true;
                                }
                            }
                        }
                    }
                    if (!lost) {
                        epList.add(j);
                    }
                }
                // Finds the index of the current episode in the filtered list. In the example,
                // episode 4 is at index 2; if the current episode was filtered out, the index
                // stays 0.
                int position = 0;
                for (int i = 0; i < epList.size(); i++) {
                    if (playInfo.getCurrentNum() == epList.get(i)) {
                        position = i;
                        break;
                    }
                }
                EpisodeAdapter episodeAdapter = new EpisodeAdapter(activity, position);
                episodeListView.setAdapter(episodeAdapter);
                episodeAdapter.setData(epList);
                episodeAdapter.notifyDataSetChanged();
                episodeListView.setSelection(position);
                episodeListView.setOnItemClickListener(new EpisodeItemClickListener(this, epList));
            } else {
                episodeLayout.setVisibility(View.GONE);
                secondLineView.setVisibility(View.GONE);
                episodeListView.setVisibility(View.GONE);
                episodeLayout.setFocusable(false);
            }

            //宽高比
            ArrayList<Integer> ratioList = new ArrayList<Integer>();
            // The list index equals the ratio code (0 to 3), so setSelection can use
            // getPlayVideoRadio() directly as a position.
            for (int j = 0; j < 4; j++) {
                ratioList.add(j);
            }
            AspectRatioAdapter aspectRatioAdapter = new AspectRatioAdapter(activity, playInfo.getPlayVideoRadio());
            ratioListView.setAdapter(aspectRatioAdapter);
            aspectRatioAdapter.setData(ratioList);
            aspectRatioAdapter.notifyDataSetChanged();
            ratioListView.setSelection(playInfo.getPlayVideoRadio());
            ratioListView.setOnItemClickListener(new RatioItemClickListener(this, menuPlayProportionText));

            // The dialog is only shown if it is not already open. The bars are hidden after it
            // appears. pausePlayback runs only while playing, so a paused screen keeps its
            // state.
            if (menuDialog != null && !menuDialog.isShowing()) {
                menuDialog.show();
                // mediaPlayer must be set at this point because it is queried without a null
                // check.
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
                hideAllControls();
            }

            // The dismiss listener is attached on every call, even when the dialog was already
            // showing and was not shown again.
            menuDialog.setOnDismissListener(new MenuDismissListener(this));
        }
    }

    /**
     * 判断当前集在指定播放源中是否缺失
     * @param position 播放源位置
     * @return 是否缺失
     */
    final boolean isEpisodeLost(int position) {
        // Returns true if the current episode number is in the source's lost list (checked only
        // when 0 < num < totalNum), or if upinfo is less than num. Examples: upinfo "12" with
        // episode 13 returns true; episode 5 of 20 with lost {"5"} returns true.
        int num = playInfo.getCurrentNum();
        int totalNum = playInfo.getTotalNum();
        String[] lost = null;
        int upinfo = 0;
        // If the lookup or the parse throws, the trace is printed and the defaults remain: lost
        // stays null and upinfo stays 0. A non-numeric upinfo therefore makes every episode number
        // of 1 or more count as lost.
        try {
            lost = playInfo.getSourceList().get(position).getLost();
            upinfo = Integer.parseInt(playInfo.getSourceList().get(position).getUpinfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num > 0 && num < totalNum) {
            String temp = String.valueOf(num);
            if (!TextUtils.isEmpty(temp) && lost != null) {
                for (int i = 0; i < lost.length; i++) {
                    if (lost[i].equals(temp)) {
                        return true;
                    }
                }
            }
        }
        if (upinfo < num) {
            return true;
        }
        return false;
    }

    /** 增大音量 */
    public void volumeUp() {
        // Shows the volume layout, then raises the volume by one step up to maxVolume. For
        // example, with a maximum of 15 and a current volume of 15, nothing changes.
        if (volumeLayout != null && !volumeLayout.isShown()) {
            volumeLayout.setVisibility(View.VISIBLE);
        }
        int currentVolume = getCurrentVolume();
        if (currentVolume < maxVolume) {
            setVolume(currentVolume + 1);
        }
    }

    /** 减小音量 */
    public void volumeDown() {
        // The lower bound is 0, so pressing down at zero volume only shows the layout.
        if (volumeLayout != null && !volumeLayout.isShown()) {
            volumeLayout.setVisibility(View.VISIBLE);
        }
        int currentVolume = getCurrentVolume();
        if (currentVolume > 0) {
            setVolume(currentVolume - 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ret records whether this view handled the key; any key left false is passed to the
        // FrameLayout's default handling at the end.
        boolean ret = false;

        // 菜单键：显示设置菜单
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Logger.log("KeyEvent.KEYCODE_MENU");
            showMenu();
            ret = true;
        }
        // 确定键/回车键：暂停/播放
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            Logger.log("KeyEvent.KEYCODE_DPAD_CENTER");
            if (mediaPlayer != null) {
                if (mediaPlayer.isPaused()) {
                    hideAllAndNotify();
                } else {
                    showPauseState();
                }
            }
        }
        // 方向上：增大音量
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            volumeSeekBar.setFocusable(true);
            volumeUp();
            ret = true;
        }
        // 方向下：减小音量
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            volumeSeekBar.setFocusable(true);
            volumeDown();
            ret = true;
        }
        // 方向左：快退或更新选集按钮焦点
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && seekEnabled) {
            if (mediaPlayer.isPlaying()) {
                setSeeking(true);
                showRewindState();
                ret = true;
            } else {
                if (playInfo.getCurrentNum() >= playInfo.getTotalNum()) {
                    //最后一集
                    nextEpisodeButton.setFocusable(false);
                } else if (playInfo.getCurrentNum() == 1) {
                    //第一集
                    prevEpisodeButton.setFocusable(false);
                    // At episode 1, the previous button is also disabled, in addition to losing
                    // focus.
                    prevEpisodeButton.setEnabled(false);
                } else {
                    prevEpisodeButton.setFocusable(true);
                    nextEpisodeButton.setFocusable(true);
                }
            }
        }
        // 方向右：快进或更新选集按钮焦点
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && seekEnabled) {
            if (mediaPlayer.isPlaying()) {
                setSeeking(true);
                showForwardState();
                ret = true;
            } else {
                if (playInfo.getCurrentNum() >= playInfo.getTotalNum()) {
                    //最后一集
                    nextEpisodeButton.setFocusable(false);
                    prevEpisodeButton.setFocusable(true);
                } else if (playInfo.getCurrentNum() == 1) {
                    //第一集
                    prevEpisodeButton.setFocusable(false);
                    nextEpisodeButton.setFocusable(true);
                } else {
                    prevEpisodeButton.setFocusable(true);
                    nextEpisodeButton.setFocusable(true);
                }
            }
        }
        // Any key not marked as handled, including left and right when seeking is disabled, goes
        // to the FrameLayout's default handling.
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
