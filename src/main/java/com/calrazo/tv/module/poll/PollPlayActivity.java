/*
 * Runs full-screen playback of scheduled channel programmes: it lists channels from a content
 * provider through a cursor loader, resolves the order (programme) airing now for the chosen
 * channel, then asks the API for that order's site list and a play URL and hands the returned JSON
 * to a freshly built player. The current channel and current order are the shared state; playOrder
 * rebuilds the player and then fires the site-list and play-URL requests, and their replies come
 * back through onHttpTagResult or onHttpTagError. A failed or timed-out URL makes tryNextSite step
 * through the expanded site list. Remote keys switch channels, build a typed channel number,
 * change volume and open a menu for choosing the source and aspect ratio. Surface callbacks, stop
 * and restart control when a player may exist and when loaded orders may start playing.
 */
package com.calrazo.tv.module.poll;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlarix.fqplayer.GMediaPlayer;
import com.evlarix.fqplayer.HttpServer;
import com.google.gson.Gson;
import com.calrazo.tv.R;
import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagDispatch;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.download.CheckService;
import com.calrazo.tv.download.DownloadThreadManager;
import com.calrazo.tv.http.HttpEngine;
import com.calrazo.tv.model.Quality;
import com.calrazo.tv.model.UpGrade;
import com.calrazo.tv.model.UpGradeData;
import com.calrazo.tv.module.poll.model.LBChannel;
import com.calrazo.tv.module.poll.model.LBChannelData;
import com.calrazo.tv.module.poll.model.LBChannelOrder;
import com.calrazo.tv.module.poll.model.LBEpgData;
import com.calrazo.tv.module.poll.model.LBOrderSiteList;
import com.calrazo.tv.module.poll.model.LBSite;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.provider.DataProvider;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.system.NetStatusReceiver;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.ui.BaseActivity;
import com.calrazo.tv.ui.PlayerActivity;
import com.calrazo.tv.ui.adapter.AspectRatioAdapter;
import com.calrazo.tv.ui.adapter.VideoSourceAdapter;
import com.calrazo.tv.ui.view.AutoHideLinearLayout;
import com.calrazo.tv.utils.AppUtil;
import com.calrazo.tv.utils.DialogUtils;
import com.calrazo.tv.utils.IconUtils;
import com.calrazo.tv.utils.ImageUtils;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.PlayReport;
import com.calrazo.tv.utils.TimeUtils;
import com.calrazo.tv.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.drarivel.persistence.Criteria;

public class PollPlayActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, SurfaceHolder.Callback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnPollUpdateListener, OnPollChannelListener {

    public static String idKey = "id";

    /**
     * Columns requested by the channel loader; selectLastChannel reads index 1 (the channel id)
     * and onItemClick parses index 4 ("data") as channel JSON, so reordering this array breaks
     * both.
     */
    private static final String[] projection = {
            "_id",
            "lb_channel.channelId",
            "lb_channel.showId",
            "lb_channel.title",
            "data",
            "lb_epg.title"
    };

    //纵向频道播放列表面板
    private AutoHideLinearLayout channelPanel;
    /**
     * Up and down arrows beside the channel list; onScroll hides each one when the list cannot
     * scroll further that way.
     */
    private View arrowUp;
    private View arrowDown;
    /**
     * Backed by the loader's cursor, which onLoadFinished swaps in and onLoaderReset clears.
     */
    private ChannelAdapter channelAdapter;
    Application app;
    private TextView currentChannelNameTv;

    //纵向频道EPG列表面板
    private AutoHideLinearLayout epgPanel;
    private TextView currentEpgNameTv;
    private TextView currentEpgTimeTv;
    private TextView nextEpgNameTv;
    private TextView nextEpgTimeTv;

    //音量控制条
    private AutoHideLinearLayout volumePanel;
    private ImageView streamIcon;
    private SeekBar volumeSeekBar;

    /**
     * Compared in switchChannel to skip replaying the same channel, and playOrder drops any order
     * whose channel id differs from this channel's tag id.
     */
    LBChannel currentChannel;//当前播放的Channel
    /**
     * Set by playOrder; carries the site list, the chosen site position, the need-seek flag and
     * the aspect-ratio level that the menu and the request methods read and change.
     */
    LBChannelOrder currentPlayOrder;//当前播放的order

    private LinearLayout surfaceLayout;
    //视频播放view
    private SurfaceView surfaceView;
    //视频播放holder
    private SurfaceHolder surfaceHolder;

    /**
     * Shared singleton that supplies the poll time as an int in seconds (updateEpgInfo multiplies
     * times by 1000L to build a Date) and sends update callbacks to this activity as a listener.
     */
    PollManager pollManager;

    private LinearLayout loadingLayout;
    TextView bufferText;

    private AudioManager audioManager;
    private int maxVolume;

    Dialog menuDialog;//播放视频来源弹出框

    ListView sourceListView;//播放来源listView
    private VideoSourceAdapter sourceAdapter;//播放来源adapter
    private HttpRequest playRequest;
    private HttpRequest sourceRequest;
    private UpGradeData upGradeData;
    TextView sourceNameTv;


    /**
     * Panel showing the digits typed on the remote; onKeyUp shows it on each digit.
     */
    AutoHideLinearLayout channelIdPanel;//频道输入面板
    TextView switchChannelIdTv;//输入的频道号
    private ListView channelListView;
    private TextView channelNameTv;
    private TextView channelIdTv;
    /**
     * Digits typed so far, at most four; a fifth digit starts a new number, e.g. "1234" then 5
     * gives "5".
     */
    String inputChannelId = "";//输入的频道ID

    /**
     * Rebuilt by initPlayer for every order or site switch; released in surfaceDestroyed, onStop
     * and onDestroy.
     */
    GMediaPlayer mediaPlayer = null;

    /**
     * Formats the start and end of EPG entries as hour:minute for the EPG panel.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Gson gson = new Gson();
    /**
     * True between onStop and onRestart; playOrder ignores orders while it is set, so a load task
     * that finishes in the background does not start playback.
     */
    private boolean paused = false;
    /**
     * Number of entries in the expanded site list of the current order, set when the site-list
     * reply arrives; playChannel resets it to 0.
     */
    int siteCount = 0;
    /**
     * Count of sites tried for the current channel; tryNextSite increments it and stops failing
     * over once it reaches siteCount.
     */
    int siteIndex = 0;
    int maxSiteIndex = 30;
    int retryDelay = 1000;
    private NetStatusReceiver netStatusReceiver = null;
    boolean seeking = false;
    private long lastBackPressTime = 0;

    /**
     * Playback statistics cleared by initPlayer; the buffer and play times are milliseconds,
     * divided by 1000 when reportPlayFailed sends them.
     */
    int errorCount = 0;
    private long playTime = 0;//播放时长
    /**
     * Start time of the current play session; an exit report uses it to compute playTime and then
     * resets it to 0 so the same session is not reported twice.
     */
    long playStartTime = 0;//每次播放的开始时间
    long bufferTime = 0;//缓冲时间
    long bufferCount = 0;//缓冲次数

    long pauseTime = 0;
    /**
     * UI事件处理
     */
    Handler handler = new PollHandler(this);

    /**
     * Reached on a play timeout; while finishing it only clears any pending message 7, otherwise
     * it reports a timeout and fails over to another site.
     */
    final void onPlayTimeout() {
        if (isFinishing()) {
            if (handler != null) {
                handler.removeMessages(7);
            }
        } else {
            reportPlayFailed(PlayReport.REASON_TIMEOUT);
            tryNextSite();
        }
    }

    /**
     * siteIndex is incremented before the check, so with siteCount 3 the first and second failures
     * switch site and the third shows the toast; with siteCount 0 or 1 the toast appears at once.
     * The next position wraps, e.g. position 2 of 3 moves to 0.
     */
    final void tryNextSite() {
        siteIndex++;
        if ((this.siteCount > 1) && (this.siteIndex < this.siteCount)) {
            Logger.d("PollPlayActivity", "选择当前节目的其他视频源");
            int sitePosition = this.currentPlayOrder.getCurSitePostion();
            switchSite(sitePosition < this.siteCount - 1 ? sitePosition + 1 : 0);
        } else {
            ToastUtils.showToast("当前频道无法播放,请切换其他频道");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the activity is in front, since playback gives no touch
        // input to reset the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.poll);
        pollManager = PollManager.getInstance();
        app = (Application) getApplication();
        // Starts the shared local HTTP server; onDestroy stops it.
        HttpServer.getInstance().start();
        initViews();

        // Upgrade data may arrive with the launching intent; without it loadPollList requests it
        // and the UPGRADE reply runs checkUpgrade.
        upGradeData = (UpGradeData) getIntent().getSerializableExtra("mUpGradeData");
        if (upGradeData == null) {
            loadPollList();
        } else {
            checkUpgrade();
        }


        //控制声音
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The seek bar range and position mirror the music stream so adjustVolume can write the
        // clamped value straight into it.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Starts the channel cursor loader; onCreateLoader ignores the id and arguments and builds
        // the query from the current poll time.
        getSupportLoaderManager().initLoader(5, null, this);

        // Connectivity changes are delivered to a listener bound to this activity; the receiver is
        // unregistered in onDestroy.
        netStatusReceiver = new NetStatusReceiver();
        registerNetReceiver(netStatusReceiver);
        netStatusReceiver.setStatusListener(new NetStatusListener(this));
        // Registers for onPollUpdated and onPollChannelUpdated; onDestroy removes the listener.
        pollManager.addListener(this);

        handler.sendEmptyMessageDelayed(8, 30000);


    }

    /**
     * Runs the upgrade request for "poll" on the task executor with this activity as callback, so
     * its reply lands in the UPGRADE branch of onHttpTagResult.
     */
    private void loadPollList() {
        TaskExecutor.execute(ApiClient.getInstance().upgrade("poll"), this);
    }

    /***
     * 注册网络状态监听广播
     * @param receiver  监听广播
     */
    private void registerNetReceiver(NetStatusReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterNetReceiver() {
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
        }
    }

    /**
     * Does nothing until a surface exists; surfaceCreated calls it again once one does. Any
     * earlier player is released first so only one instance holds the surface, and the statistics
     * are zeroed because each new player starts a new session.
     */
    private void initPlayer() {
        if (surfaceHolder == null) {
            return;
        }
        showLoading(true);
        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            errorCount = 0;
            playTime = 0;
            bufferTime = 0;
            bufferCount = 0;
            mediaPlayer = new GMediaPlayer(this);
            mediaPlayer.setDisplay(surfaceHolder);
            // Listeners get this activity so prepare, error, completion, info, buffering and seek
            // events reach its package-level methods such as onPlayComplete.
            mediaPlayer.setOnPreparedListener(new PlayerPrepareListener(this));//准备回调 准备开始播放
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));//error回调，播放失败
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));//完成回调，播放结束
            mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));//info回调
            mediaPlayer.setOnBufferingUpdateListener(new PlayerBufferListener(this));//缓冲回调
            mediaPlayer.setOnSeekCompleteListener(new PlayerSeekListener(this));//Seek回调


        } catch (Exception e) {
            Logger.e("PollPlayActivity", e.getMessage(), e);
        }
    }

    /***
     * 切换当前播放节目的源
     *
     * @param sitePosition 源数组的位置
     */
    public void switchSite(int sitePosition) {
        currentPlayOrder.setCurSitePostion(sitePosition);
        currentPlayOrder.setNeedSeek(true);
        initPlayer();
        requestPlayUrl(true);
    }

    /**
     * 处理loading框的显示和隐藏
     *
     * @param visible
     */
    void showLoading(boolean visible) {
        Logger.d("PollPlayActivity", "处理loading框的显示和隐藏=" + visible);
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when a programme ends, so playback moves on to whatever order follows it.
     */
    final void onPlayComplete() {
        Logger.d("PollPlayActivity", "播放完毕");
        seekToNextEpg();
    }


    /**
     * 加载播放列表
     */
    private void loadPlaylist() {
        // Runs after the poll manager reports a schedule update.
        new PlaylistBuilder(this).execute();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        //纵向频道列表面板
        channelPanel = (AutoHideLinearLayout) findViewById(R.id.channel_pannel);
        arrowUp = findViewById(R.id.arrow_up_iv);
        arrowDown = findViewById(R.id.arrow_down_iv);
        channelListView = (ListView) findViewById(R.id.channel_lv);
        channelListView.setOnScrollListener(this);

        //纵向频道EPG面板
        epgPanel = (AutoHideLinearLayout) findViewById(R.id.epg_pannel);
        currentEpgNameTv = (TextView) findViewById(R.id.current_epg_name_tv);
        currentEpgTimeTv = (TextView) findViewById(R.id.current_epg_time_tv);
        nextEpgNameTv = (TextView) findViewById(R.id.next_epg_name_tv);
        nextEpgTimeTv = (TextView) findViewById(R.id.next_epg_time_tv);

        //音量控制条
        volumePanel = (AutoHideLinearLayout) findViewById(R.id.volume_pannel);
        // The volume bar hides sooner than the other auto-hiding panels after each key press.
        volumePanel.setHideTime(2000);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        streamIcon = (ImageView) findViewById(R.id.stream_icon);

        //频道输入面板
        channelNameTv = (TextView) findViewById(R.id.channel_name_tv);
        channelIdTv = (TextView) findViewById(R.id.channel_id_tv);
        channelIdPanel = (AutoHideLinearLayout) findViewById(R.id.channel_id_pannel);
        switchChannelIdTv = (TextView) findViewById(R.id.switch_channel_id_tv);
        currentChannelNameTv = (TextView) findViewById(R.id.current_channel_name_tv);

        // Items are cursor rows; onItemClick turns the selected row into a channel and switches to
        // it.
        channelListView.setOnItemClickListener(this);
        channelAdapter = new ChannelAdapter(this);
        channelListView.setAdapter(channelAdapter);
        surfaceLayout = (LinearLayout) findViewById(R.id.video_surface_layout);
        surfaceView = (SurfaceView) findViewById(R.id.video_surface_display);

        //loading
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        bufferText = (TextView) findViewById(R.id.buffer_textView);
        // Surface callbacks drive the player lifecycle: creation builds a player, destruction
        // releases it.
        surfaceView.getHolder().addCallback(this);


    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int total) {
        // The up arrow hides when the first row is visible; the down arrow hides when the last row
        // is visible, e.g. with 10 channels when position 9 is on screen.
        arrowUp.setVisibility(firstVisible == 0 ? View.INVISIBLE : View.VISIBLE);
        arrowDown.setVisibility(absListView.getLastVisiblePosition() == absListView.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> absListView, View view, int i, long l) {
        // The adapter item is the cursor moved to row i; column 4 holds the channel JSON.
        Cursor cursor = (Cursor) absListView.getItemAtPosition(i);
        if (cursor != null) {
            switchChannel(parseChannel(cursor.getString(4)));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The current poll time is passed as the only selection argument, so the loaded rows
        // depend on the time when the loader is created.
        return new ChannelCursorLoader(this, this, DataProvider.CONTENT_URI, projection, null, new String[]{String.valueOf(pollManager.getCurrentTime())}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Old cursor taken before the swap to detect the first load: only then does the list jump
        // to the last played channel, and later reloads leave the user's scroll position alone.
        Cursor oldCursor = channelAdapter.getCursor();
        channelAdapter.swapCursor(cursor);
        if (oldCursor == null) {
            selectLastChannel();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        channelAdapter.swapCursor(null);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the channel list is open every key goes to the default handling so the list can
        // take focus and clicks.
        if (channelPanel.getVisibility() == View.VISIBLE) {
            return super.onKeyUp(keyCode, event);
        }
        int key = -1;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center or Enter opens the channel list already scrolled to the last played
                // channel.
                selectLastChannel();
                channelPanel.show();
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                // Up moves to the channel's next id and Down to its previous id; nothing happens
                // before a channel has been chosen.
                if (currentChannel != null) {
                    switchChannelById(currentChannel.getNextId());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (currentChannel != null) {
                    switchChannelById(currentChannel.getPrevId());
                }
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_0:
                key = 0;
                break;
            case KeyEvent.KEYCODE_1:
                key = 1;
                break;
            case KeyEvent.KEYCODE_2:
                key = 2;
                break;
            case KeyEvent.KEYCODE_3:
                key = 3;
                break;
            case KeyEvent.KEYCODE_4:
                key = 4;
                break;
            case KeyEvent.KEYCODE_5:
                key = 5;
                break;
            case KeyEvent.KEYCODE_6:
                key = 6;
                break;
            case KeyEvent.KEYCODE_7:
                key = 7;
                break;
            case KeyEvent.KEYCODE_8:
                key = 8;
                break;
            case KeyEvent.KEYCODE_9:
                key = 9;
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }

        // Each digit removes the pending message 6 and posts it again, so it fires 2200 ms after
        // the last digit rather than after the first.
        handler.removeMessages(6);
        channelIdPanel.show();
        if (TextUtils.isEmpty(inputChannelId)) {
            inputChannelId = String.valueOf(key);
        } else {
            if (inputChannelId.length() >= 4) {
                inputChannelId = "";
            }
            inputChannelId = inputChannelId.concat(String.valueOf(key));
        }
        switchChannelIdTv.setText(inputChannelId);
        handler.sendEmptyMessageDelayed(6, 2200);
        return true;
    }


    /**
     * Linear scan of the loaded cursor for the saved channel id in column 1; with no saved id, no
     * cursor or no match the list selection is left unchanged. The cursor's position is moved as a
     * side effect.
     */
    private void selectLastChannel() {

        String id = getPrefs().getString("LAST_PLAY_CHANNEL_ID", "");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Cursor cursor = channelAdapter.getCursor();
        if (cursor != null) {
            final int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                if (cursor.moveToPosition(i)) {
                    if (id.equals(cursor.getString(1))) {
                        channelListView.setSelection(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Looks the id up in the local channel table; an unknown id (e.g. past the last channel) is
     * ignored.
     */
    private void switchChannelById(String channelId) {
        LBChannel channel = findChannelByChannelId(channelId);
        if (channel != null) {
            switchChannel(channel);
        }
    }


    /**
     * The channel list and the menu are closed even when the same channel is picked again, but
     * playback restarts only when the channel is not equal to the current one.
     */
    public void switchChannel(LBChannel channel) {
        channelPanel.hide();
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
        if (channel.equals(currentChannel)) {
            return;
        }
        playChannel(channel);
    }

    /**
     * Site counters are cleared before the new order loads so failover for this channel starts
     * fresh; the choice is saved as the last played channel, and the order at the current poll
     * time is loaded without forcing.
     */
    private void playChannel(LBChannel channel) {
        siteIndex = 0;
        siteCount = 0;
        this.currentChannel = channel;
        this.currentChannelNameTv.setText(this.currentChannel.getTitle());
        updateEpgInfo();
        saveLastChannel();
        loadPlayOrder(pollManager.getCurrentTime(), false);
    }


    /**
     * Asks for the order at a time 10 s past the current order's end, e.g. end 1000 gives 1010,
     * with force set.
     */
    private void seekToNextEpg() {
        loadPlayOrder(currentPlayOrder.getEndTime() + 10, true);
    }


    /**
     * Needs a current channel; the task calls back into playOrder once the order is loaded.
     */
    private void loadPlayOrder(int time, boolean force) {
        if (this.currentChannel == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        new PlayOrderTask(this, time, force).execute();
    }

    void playOrder(LBChannelOrder order, boolean manual) {
        Logger.d("PollPlayActivity", " playEpg " + order);

        // Drops an order that belongs to a channel other than the current one, such as the reply
        // of a load started before the user switched channels.
        if (!order.getChannelId().equals(currentChannel.getTagid())) {
            return;
        }
        if (paused) {
            return;
        }
        currentPlayOrder = order;
        // Orders loaded by time are marked to seek; a manual load is not.
        currentPlayOrder.setNeedSeek(!manual);
        bufferText.setText(this.currentPlayOrder.getTitle());

        //启动播放
        initPlayer();
        // Both requests start together: the URL request uses the order's own xstm and its first
        // site key, while the site list is expanded into quality variants when its reply arrives.
        requestPlaySource();
        requestPlayUrl(false);


    }


    /**
     * 节目单更新
     *
     * @param updater the updater
     */
    @Override
    public void onPollUpdated(PollManager updater) {
        this.loadPlaylist();
    }

    /***
     * 回调函数,当一个频道的播放节目更新了
     * @param updater
     * @param channelId
     */
    @Override
    public void onPollChannelUpdated(PollManager updater, String channelId) {
        // Reloads only when the updated channel is the one playing (none may play yet).
        if (currentChannel != null && channelId.equals(currentChannel.getTagid())) {
            loadPlayOrder(pollManager.getCurrentTime(), false);
        }
    }


    /***
     * 请求节目的源数据
     */
    private void requestPlaySource() {
        if (sourceRequest != null) {
            sourceRequest.cancel(true);
        }
        sourceRequest = ApiClient.getInstance().lbVideoSites(currentPlayOrder.getId(), currentPlayOrder.getCat(), String.valueOf(currentPlayOrder.getIndex()), "poll");
        TaskExecutor.execute(sourceRequest, this);
    }


    /***
     * 根据站点请求播放地址(一个节目可能对应多个站点)
     */
    private void requestPlayUrl(boolean currentSite) {
        // With currentSite true, the key and xstm of the chosen site are used only when more than
        // one site exists; otherwise site falls back to "super" and xstm stays empty. With
        // currentSite false, the first site's key is paired with the order's own xstm.
        String site = "";
        String xstm = "";
        if (currentSite) {
            if (this.currentPlayOrder != null && this.currentPlayOrder.getSites() != null && this.currentPlayOrder.getSites().size() > 1) {
                site = this.currentPlayOrder.getSites().get(this.currentPlayOrder.getCurSitePostion()).getKey();
                xstm = this.currentPlayOrder.getSites().get(this.currentPlayOrder.getCurSitePostion()).getXstm();
            }
        } else {
            if (this.currentPlayOrder != null && this.currentPlayOrder.getSites() != null && this.currentPlayOrder.getSites().size() > 0) {
                site = this.currentPlayOrder.getSites().get(0).getKey();
            }
            xstm = this.currentPlayOrder.getXstm();
        }
        if (TextUtils.isEmpty(site)) {
            site = "super";
        }
        String xstmExt = "";
        if (this.currentPlayOrder != null) {
            xstmExt = this.currentPlayOrder.getXstmExt();
        }
        // Cancelling the previous request keeps only one play-URL request from this activity
        // pending.
        if (playRequest != null) {
            playRequest.cancel(true);
        }
        playRequest = ApiClient.getInstance().playSource(xstm, site, xstmExt, "poll");
        TaskExecutor.execute(playRequest, this);
    }


    /**
     * Written with commit so the id is saved before the method returns; selectLastChannel and
     * getLastChannel read it back.
     */
    private void saveLastChannel() {
        getPrefs().edit().putString("LAST_PLAY_CHANNEL_ID", currentChannel.getTagid()).commit();
    }


    /**
     * Queries the local EPG table for this channel's entries that end after now, at most two, and
     * treats the first as current and the second as next; with fewer rows the missing slots keep
     * the loading text and empty times.
     */
    private void updateEpgInfo() {
        epgPanel.show();
        int currentTime = pollManager.getCurrentTime();
        Criteria query = app.getSession().createCriteria(LBEpgData.class);
        query.add(org.drarivel.persistence.criterion.Restrictions.eq("channelId", currentChannel.getTagid()));
        query.add(org.drarivel.persistence.criterion.Restrictions.gt("endTime", currentTime));//在当前时间之前结束的节目一律不取
        query.setMaxResults(2);//只取两档节目（一档是当前的，一档是下一个）

        List<LBEpgData> epgList = query.list();
        String currentEpgName = "正在加载..";//当前节目名称
        String currentEpgTime = "";//当前节目时间
        String nextEpgName = "正在加载..";//下一个节目名称
        String nextEpgTime = "";//下一个节目时间
        for (int i = 0; i < epgList.size(); i++) {
            LBEpgData epgData = epgList.get(i);
            LBChannelOrder channelOrder = gson.fromJson(epgData.getData(), LBChannelOrder.class);
            switch (i) {
                case 0:
                    currentEpgName = channelOrder.getTitle();//当前节目名称
                    // Times are stored in seconds and multiplied by 1000L so the Date is built
                    // without int overflow.
                    currentEpgTime = String.format("%s - %s",//当前节目时间
                            timeFormat.format(new Date(channelOrder.getStartTime() * 1000L)),
                            timeFormat.format(new Date(channelOrder.getEndTime() * 1000L)));
                    break;
                case 1:
                    nextEpgName = channelOrder.getTitle();//下一个节目名称
                    nextEpgTime = String.format("%s - %s",//下一个节目时间
                            timeFormat.format(new Date(channelOrder.getStartTime() * 1000L)),
                            timeFormat.format(new Date(channelOrder.getEndTime() * 1000L)));
                    break;
            }
        }
        currentEpgNameTv.setText(currentEpgName);
        currentEpgTimeTv.setText(currentEpgTime);
        nextEpgNameTv.setText(nextEpgName);
        nextEpgTimeTv.setText(nextEpgTime);

        channelNameTv.setText(currentChannel.getTitle());
        // The channel number is shown zero-padded to three digits, e.g. "7" becomes "007" and
        // "1234" stays "1234"; a non-numeric id shows as "000".
        int channelId;
        try {
            channelId = Integer.parseInt(currentChannel.getId());
        } catch (Exception e) {
            channelId = 0;
        }
        channelIdTv.setText(String.format("%03d", channelId));
    }


    LBChannel findChannelByShowId(String showId) {
        Criteria query = app.getSession().createCriteria(LBChannelData.class);
        query.add(org.drarivel.persistence.criterion.Restrictions.eq("showId", showId));
        // Expects at most one channel row for a show id; returns null when none matches.
        LBChannelData data = (LBChannelData) query.uniqueResult();
        if (data != null) {
            return parseChannel(data.getData());
        } else {
            return null;
        }
    }

    private LBChannel findChannelByChannelId(String channelId) {
        Criteria query = app.getSession().createCriteria(LBChannelData.class);
        query.add(org.drarivel.persistence.criterion.Restrictions.eq("channelId", channelId));
        LBChannelData data = (LBChannelData) query.uniqueResult();
        if (data != null) {
            return parseChannel(data.getData());
        } else {
            return null;
        }
    }


    /**
     * Private preferences file shared by the last-channel save and lookups.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("lb_config", MODE_PRIVATE);
    }


    /**
     * Prefers the saved channel; when no id is saved or it is no longer in the table, it falls
     * back to the first channel row, and returns null only when the table is empty.
     */
    final LBChannel getLastChannel() {
        LBChannel lastPlayChannel = null;
        String id = getPrefs().getString("LAST_PLAY_CHANNEL_ID", "");
        if (!TextUtils.isEmpty(id)) {
            lastPlayChannel = findChannelByChannelId(id);
        }
        if (lastPlayChannel == null) {
            Criteria query = app.getSession().createCriteria(LBChannelData.class);
            query.setMaxResults(1);
            List<LBChannelData> datas = query.list();
            if (datas != null && datas.size() > 0) {
                lastPlayChannel = parseChannel(datas.get(0).getData());
            }
        }
        return lastPlayChannel;
    }


    /**
     * Channel rows keep the channel as JSON, which Gson maps onto LBChannel.
     */
    private LBChannel parseChannel(String data) {
        return gson.fromJson(data, LBChannel.class);
    }


    /**
     * Clamps to the stream's range, e.g. at 15 of max 15 a +1 stays 15, shows the mute icon at 0,
     * and sets the volume with no flags so the system volume UI is not shown.
     */
    private void adjustVolume(int val) {
        volumePanel.show();
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + val;
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }
        streamIcon.setImageResource(volume == 0 ? R.drawable.volume_silence_icon : R.drawable.volume_icon);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeSeekBar.setProgress(volume);
    }


    /**
     * Stores the holder and builds the player, since initPlayer returns early while no holder
     * exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("surfaceCreated............");
        surfaceHolder = holder;
        initPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("surfaceChanged............");


    }

    /**
     * Clearing the holder makes later initPlayer calls return early until a new surface is
     * created.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("surfaceDestroyed............");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        surfaceHolder = null;
    }


    /**
     * Each URL reply restarts the 30 s timeout by removing and reposting message 7 before starting
     * the player; while finishing it only clears the timeout. Exceptions are logged with the JSON
     * that caused them.
     */
    private void playJson(String playJson) {
        try {
            if (isFinishing()) {
                if (handler != null) {
                    handler.removeMessages(7);
                }
            } else {
                if (handler != null) {
                    handler.removeMessages(7);
                    handler.sendEmptyMessageDelayed(7, 30000);
                }
                mediaPlayer.setPlayJson(playJson, true);
                mediaPlayer.play();
            }
        } catch (Exception e) {
            Logger.w("PollPlayActivity", " playJson " + playJson);
            Logger.e("PollPlayActivity", e.getMessage(), e);
        }
    }


    @Override
    public void onHttpTagResult(HttpTagDispatch.HttpTag tag, Object result) {
        // Replies that arrive once the activity is finishing are ignored.
        if (!isFinishing()) {
            if (tag.equals(HttpTag.UPGRADE)) {
                UpGrade mUpGrade = (UpGrade) result;
                if (mUpGrade != null) {
                    upGradeData = mUpGrade.getData();
                    // Stores the CPU configuration from the upgrade data when present, before the
                    // upgrade check.
                    if (upGradeData != null && !TextUtils.isEmpty(upGradeData.getCpuConf())) {
                        AppPrefs.setCpuConf(upGradeData.getCpuConf());
                    }
                    checkUpgrade();
                }
            } else if (tag == HttpTag.PLAY_SOURCE) {//播放请求返回

                // A null URL reply is handled like a request error: it is reported and the next
                // site is tried.
                if (result != null) {
                    playJson((String) result);
                } else {//播放链接为空
                    reportPlayFailed(PlayReport.REASON_PLAY_FAILED);
                    tryNextSite();

                }
            } else if (tag == HttpTag.LB_VIDEO_SITES) {//获取到视频源返回
                // Site lists are accepted only when non-empty and for the order still playing;
                // otherwise the reply is dropped.
                String orderId = currentPlayOrder.getId();
                if (orderId == null) {
                    return;
                }
                LBOrderSiteList sites = (LBOrderSiteList) result;
                if (sites != null && sites.getData() != null && sites.getData().getSites() != null && sites.getData().getSites().size() > 0) {
                    if (!orderId.equals(sites.getData().getId()))
                        return;
                } else {
                    return;
                }

                currentPlayOrder.setSites(sites.getData().getSites());
                // After expansion siteCount counts quality variants, e.g. one source with HD and
                // SD plus one without quality gives 3.
                expandSites(currentPlayOrder);//展开清晰度的源
                if (currentPlayOrder != null && currentPlayOrder.getSites() != null && currentPlayOrder.getSites().size() > 0) {
                    siteCount = currentPlayOrder.getSites().size();
                }
                // If the menu is open, its source list is refreshed in place and the selection
                // returns to position 0, because positions from the unexpanded list no longer
                // match.
                if (menuDialog != null) {
                    if (menuDialog.isShowing()) {
                        if (sourceAdapter != null) {
                            sourceAdapter.setData(currentPlayOrder.getSites());
                            sourceAdapter.notifyDataSetChanged();
                            currentPlayOrder.setCurSitePostion(0);
                            sourceListView.setSelection(currentPlayOrder.getCurSitePostion());
                            LBSite source = currentPlayOrder.getSites().get(currentPlayOrder.getCurSitePostion());
                            if (source != null) {
                                sourceNameTv.setText(source.getName());
                                sourceNameTv.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getChannelIcon(source.getSite()), 0, 0, 0);
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * 检查升级
     */
    private void checkUpgrade() {
        try {
            if (upGradeData != null) {
                int versionCode = Integer.parseInt(upGradeData.getVer());
                if ("1".equals(upGradeData.getForce()) && versionCode > AppUtil.getVersionCode()) {
                    startUpgradeService();
                } else if (!TextUtils.isEmpty(AppPrefs.getVersion()) && versionCode > Integer.parseInt(AppPrefs.getVersion())) {
                    startUpgradeService();
                } else {
                    boolean updateTime = true;
                    if (!TextUtils.isEmpty(AppPrefs.getUpgradeTime())) {
                        updateTime = TimeUtils.isMoreThanOneDay(Long.parseLong(AppPrefs.getUpgradeTime()), System.currentTimeMillis());
                    }
                    if (versionCode > AppUtil.getVersionCode() && updateTime) {
                        if (!TextUtils.isEmpty(upGradeData.getUrl())) {
                            startUpgradeService();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns without starting when upgrading is not allowed, when PlayerActivity is running, or
     * when the download manager reports it is not cancelled; otherwise the upgrade data goes to
     * CheckService as an extra.
     */
    private void startUpgradeService() {
        if (!AppUtil.canUpgrade()) {
            return;
        }
        if (AppUtil.isActivityRunning(PlayerActivity.class.getName())) {
            return;
        }
        if (!DownloadThreadManager.getInstance().isCancelled()) {
            return;
        }
        Intent checkUpdateIntent = new Intent(this, CheckService.class);
        checkUpdateIntent.putExtra("upGradeData", upGradeData);
        startService(checkUpdateIntent);
    }


    /**
     * Replaces the order's site list with one entry per quality of each source, named
     * "source-quality" and keyed by the quality's key; a source without qualities becomes one
     * entry with an empty key, e.g. A with HD and SD plus B gives "A-HD", "A-SD", "B". A null list
     * becomes empty.
     */
    private void expandSites(LBChannelOrder order) {
        List<LBSite> sources = order.getSites();
        List<LBSite> playUrls = new ArrayList<LBSite>();
        if (sources != null) {
            for (LBSite source : sources) {
                List<Quality> datas = source.getQuality();
                if (datas != null && datas.size() > 0) {
                    for (Quality data : datas) {
                        LBSite playUrl = new LBSite();
                        String name = source.getName(); //直播或单个视频源名字
                        if (!TextUtils.isEmpty(data.getName())) {
                            name = name.concat("-").concat(data.getName()); //加清晰度后缀
                        }
                        playUrl.setName(name); //设置清晰度名字
                        playUrl.setXstm(source.getXstm());//视频源url
                        playUrl.setSite(source.getSite());//视频API
                        playUrl.setKey(data.getKey()); //设置清晰度key
                        playUrls.add(playUrl);
                    }
                } else {//没有清晰度
                    LBSite playUrl = new LBSite();
                    playUrl.setName(source.getName()); //直播或单个视频源名字
                    playUrl.setXstm(source.getXstm());//视频源url
                    playUrl.setSite(source.getSite());//视频API
                    playUrl.setKey("");//设置空的key
                    playUrls.add(playUrl);
                }
            }
        }
        order.setSites(playUrls);
    }

    @Override
    public void onHttpTagError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode code, String msg) {
        Logger.w("PollPlayActivity", " onHttpRecvError tag = " + tag + "retCode " + code + " msg : " + msg);
        if (isFinishing()) {
            return;
        }
        // Only play-URL failures trigger failover; site-list and upgrade errors are just logged.
        if (tag == HttpTag.PLAY_SOURCE) {

            reportPlayFailed(PlayReport.REASON_PLAY_FAILED);
            tryNextSite();

        }

    }

    @Override
    public void onHttpTagCancelled(HttpTagDispatch.HttpTag tag) {
        Logger.d("PollPlayActivity", " onHttpRecvCancelled  tag : " + tag);
    }


    /**
     * Reports the current order's failure or exit statistics; nothing is sent without an order or
     * when its xstm is empty, and exceptions are printed.
     */
    final void reportPlayFailed(String code) {
        Logger.d("reportPlayFailed =" + code);
        if (currentPlayOrder != null) {
            try {
                String epgId = currentPlayOrder.getId();
                String cat = currentPlayOrder.getCat();
                // Orders with category "-1" or none are reported as category "5" with an empty EPG
                // id.
                if ("-1".equals(cat) || TextUtils.isEmpty(cat)) {
                    cat = "5";
                    epgId = "";
                }
                String file = "";
                String site = "";
                // file takes the chosen entry's site and site takes its key, read only when the
                // position is inside the list.
                if (currentPlayOrder.getSites() != null && currentPlayOrder.getSites().size() > currentPlayOrder.getCurSitePostion()) {
                    file = currentPlayOrder.getSites().get(currentPlayOrder.getCurSitePostion()).getSite();
                    site = currentPlayOrder.getSites().get(currentPlayOrder.getCurSitePostion()).getKey();
                }
                String url = currentPlayOrder.getXstm();
                if (!TextUtils.isEmpty(url)) {
                    // Uses the part after "&url=" when splitting gives exactly two pieces, e.g.
                    // "a&url=b" gives "b"; with two or more markers the whole string is kept.
                    if (currentPlayOrder.getXstm().contains("&url=")) { //取出&url=之后的地址
                        String[] arr = currentPlayOrder.getXstm().split("&url=");
                        if (arr != null && arr.length == 2) {
                            url = arr[1];
                        }
                    }

                    // An exit is reported once per play session and only if buffering happened;
                    // other codes send the statistics gathered so far, e.g. playTime 65400 ms goes
                    // out as "65".
                    if (PlayReport.REASON_EXIT.equals(code)) {
                        if (playStartTime > 0) {
                            playTime = System.currentTimeMillis() - playStartTime;
                            playStartTime = 0;
                            if (bufferCount > 0) {
                                PlayReport.report("0", epgId, cat, PlayReport.REASON_EXIT, "", file, site, url,
                                        String.valueOf(playTime / 1000), String.valueOf(bufferTime / 1000), String.valueOf(bufferCount));
                            }
                        }
                    } else {
                        PlayReport.report("0", epgId, cat, code, "", file, site, url,
                                String.valueOf(playTime / 1000), String.valueOf(bufferTime / 1000), String.valueOf(bufferCount));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * paused is cleared before reloading the order, since playOrder ignores orders while paused.
     * Only a forced, newer upgrade is rechecked here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        paused = false;
        loadPlayOrder(pollManager.getCurrentTime(), false);
        if (upGradeData != null) {
            int versionCode = Integer.parseInt(upGradeData.getVer());
            if ("1".equals(upGradeData.getForce()) && versionCode > AppUtil.getVersionCode()) {
                startUpgradeService();
            }
        }

    }

    /**
     * Setting paused keeps background order loads from starting playback; the player is released
     * because the surface is going away.
     */
    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        CheckService.stopCheck();
    }


    /**
     * Removes only the pending timeout message before releasing the player, stopping the local
     * server and leaving the poll manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
        if (handler != null) {
            handler.removeMessages(7);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        HttpServer.getInstance().stop();
        pollManager.removeListener(this);
    }

    /**
     * Left and Right change volume only while the channel list is hidden, so they do not interfere
     * with list navigation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (channelPanel.getVisibility() == View.GONE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    adjustVolume(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    adjustVolume(1);
                    return true;
            }
        }
        // Menu opens the options dialog only once an order exists, since showMenu reads it
        // throughout.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Logger.d("KeyEvent.KEYCODE_MENU");
            if (currentPlayOrder != null) {
                showMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(R.string.poll_exit);
            lastBackPressTime = System.currentTimeMillis();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    /**
     * Inflates a new dialog on every call and replaces menuDialog and sourceListView, which the
     * site-list reply handler then refreshes while the dialog is shown.
     */
    private void showMenu() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_view, null);
        menuDialog = DialogUtils.createMenuDialog(this, dialogView);
        ImageView arrowDownImage = (ImageView) dialogView.findViewById(R.id.arrow_down_imageview);
        ImageView arrowUpImage = (ImageView) dialogView.findViewById(R.id.arrow_up_imageview);
        sourceListView = (ListView) dialogView.findViewById(R.id.video_source_list_view);
        ListView episodeNumListView = (ListView) dialogView.findViewById(R.id.episode_num_list_view);
        ListView proportionListView = (ListView) dialogView.findViewById(R.id.play_proportion_list_view);
        LinearLayout mVideoDetailLayout = (LinearLayout) dialogView.findViewById(R.id.video_detail_layout);
        TextView mDetailTextView = (TextView) dialogView.findViewById(R.id.video_detail_textview);
        mVideoDetailLayout.setFocusable(true);
        mVideoDetailLayout.requestFocus();
        String TV = "影片";
        // Category "2" or "4" is labelled as series, "3" as variety and any other value as film.
        if ("2".equals(currentPlayOrder.getCat()) || "4".equals(currentPlayOrder.getCat())) {
            TV = "剧集";
        } else if ("3".equals(currentPlayOrder.getCat())) {
            TV = "综艺";
        }
        mDetailTextView.setText("查看" + TV + "详情");
        LinearLayout mVideoSourceLayout = (LinearLayout) dialogView.findViewById(R.id.video_source_layout);
        sourceNameTv = (TextView) dialogView.findViewById(R.id.menu_video_source_textview);
        LinearLayout mLeftImageLayout = (LinearLayout) dialogView.findViewById(R.id.left_image_layout);
        TextView nameTextView = (TextView) dialogView.findViewById(R.id.tv_title);
        ImageView menuVideoSourceImageView = (ImageView) dialogView.findViewById(R.id.menu_video_source_imageview);
        ImageView menuPosterImageView = (ImageView) dialogView.findViewById(R.id.menu_poster_imageview);

        // The source row first shows the first site; with more than one site it is overwritten
        // below with the site at the current position.
        if (currentPlayOrder != null && currentPlayOrder.getSites() != null) {
            if (currentPlayOrder.getSites().size() > 0) {
                LBSite source = currentPlayOrder.getSites().get(0);
                if (source != null) {
                    sourceNameTv.setText(source.getName());
                    sourceNameTv.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getChannelIcon(source.getSite()), 0, 0, 0);
                }
            }
        }

        //播放比例
        LinearLayout mVideoStateLayout = (LinearLayout) dialogView.findViewById(R.id.play_proportion_layout);
        TextView proportionTextview = (TextView) dialogView.findViewById(R.id.menu_play_proportion_textview);
        // The order takes its aspect level from the saved preference so the label and list
        // selection match the stored choice.
        currentPlayOrder.setCurRadioLevel(AppPrefs.getRadioLevel());
        proportionTextview.setText(getRadioLevelName());

        // Orders with isMini 1 hide the details row and the poster area.
        if (currentPlayOrder.getIsMini() == 1) {
            mVideoDetailLayout.setVisibility(View.GONE);
            mLeftImageLayout.setVisibility(View.INVISIBLE);
        }
        mVideoDetailLayout.setOnClickListener(new MenuClickListener(this));
        mVideoDetailLayout.setOnFocusChangeListener(new MenuFocusListener(this,arrowDownImage,arrowUpImage,proportionListView));

        mVideoSourceLayout.setOnFocusChangeListener(new SourceFocusListener(this, episodeNumListView, proportionListView, arrowDownImage, arrowUpImage));
        sourceListView.setOnScrollListener(new SourceScrollListener(this, arrowDownImage, arrowUpImage));

        mVideoStateLayout.setOnFocusChangeListener(new ProportionFocusListener(this, proportionListView, episodeNumListView, arrowDownImage, arrowUpImage));

        if (currentPlayOrder != null) {
            ImageUtils.loadImage(currentPlayOrder.getCover(), menuPosterImageView, R.drawable.defalut_vertical_logo);
            nameTextView.setText(currentPlayOrder.getTitle());

            List<LBSite> playSourceList = currentPlayOrder.getSites();
            // The source list is usable only with more than one site; otherwise the row cannot
            // take focus and its arrow is hidden.
            if (playSourceList != null && playSourceList.size() > 1) {
                sourceAdapter = new VideoSourceAdapter(this, currentPlayOrder.getCurSitePostion());
                sourceListView.setAdapter(sourceAdapter);
                sourceAdapter.setData(playSourceList);
                sourceAdapter.notifyDataSetChanged();
                sourceListView.setSelection(currentPlayOrder.getCurSitePostion());
                LBSite source = playSourceList.get(currentPlayOrder.getCurSitePostion());
                if (source != null) {
                    sourceNameTv.setText(source.getName());
                    sourceNameTv.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getChannelIcon(source.getSite()), 0, 0, 0);
                }
                sourceListView.setOnItemClickListener(new SourceItemClickListener(this));
            } else {
                mVideoSourceLayout.setFocusable(false);
                menuVideoSourceImageView.setVisibility(View.INVISIBLE);
            }
        }

        // Four aspect entries, 0 to 3, matching the levels handled by getRadioLevelName and
        // changeProportion.
        List<Integer> mProportionDatas = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mProportionDatas.add(i);
        }
        AspectRatioAdapter proportionAdapter = new AspectRatioAdapter(this, currentPlayOrder.getCurRadioLevel());
        proportionListView.setAdapter(proportionAdapter);
        proportionAdapter.setData(mProportionDatas);
        proportionAdapter.notifyDataSetChanged();
        proportionListView.setSelection(currentPlayOrder.getCurRadioLevel());
        proportionListView.setOnItemClickListener(new ProportionItemClickListener(this));

        if (menuDialog != null) {
            if (!menuDialog.isShowing()) {
                menuDialog.show();
            }
        }
    }


    /**
     * Maps level 1 to full screen, 2 to 4:3, 3 to 16:9 and any other value to the original ratio.
     */
    private String getRadioLevelName() {
        String mRadioLevelName;
        if (currentPlayOrder.getCurRadioLevel() == 1) {
            mRadioLevelName = "全屏";
        } else if (currentPlayOrder.getCurRadioLevel() == 2) {
            mRadioLevelName = "4:3";
        } else if (currentPlayOrder.getCurRadioLevel() == 3) {
            mRadioLevelName = "16:9";
        } else {
            mRadioLevelName = "原始比例";
        }
        return mRadioLevelName;
    }


    /**
     * Needs a player; the level is stored on the order, then applied: 0 resets the surface to fill
     * the layout and fits it to the video's own size, 1 fills the layout, 2 and 3 fit fixed
     * ratios; other values are only stored.
     */
    public void changeProportion(int mRadioLevel) {
        if (mediaPlayer != null) {
            if (currentPlayOrder != null) {
                currentPlayOrder.setCurRadioLevel(mRadioLevel);
            }
            //设置比例
            if (mRadioLevel == 0) {//原始比例
                Logger.d("changePlayProportion", "mGMediaPlayer.getVideoWidth()=" + mediaPlayer.getVideoWidth() + "  mGMediaPlayer.getVideoHeight()=" + mediaPlayer.getVideoHeight());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(params);
                setVideoRatio(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

            } else if (mRadioLevel == 1) {//全屏

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(params);


            } else if (mRadioLevel == 2) {// 4:3
                setVideoRatio(4, 3);

            } else if (mRadioLevel == 3) {//16:9
                setVideoRatio(16, 9);
            }

        }
    }

    /**
     * Compares cross-products instead of dividing, so no fractions are needed. On a 1920x1080
     * layout, 4:3 gives 4320 < 5760 and width 1080*4/3 = 1440; 16:9 gives 17280 = 17280 and full
     * size; 21:9 gives 22680 > 17280 and height 1920*9/21 = 822 after integer division. The
     * dimension not set keeps its current value; a 0x0 video falls into the equal branch.
     */
    private void setVideoRatio(int widthRatio, int heightRatio) {
        Logger.d("PollPlayActivity", "widthRadio = " + widthRatio + " heightRadio=" + heightRatio);
        int screenWidth = surfaceLayout.getWidth();
        int screenHeight = surfaceLayout.getHeight();
        Logger.d("PollPlayActivity", "screenWidth = " + screenWidth + " screenHeight=" + screenHeight);
        //强制设置surfaceView的大小
        LinearLayout.LayoutParams surfaceParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        //视频比例:屏幕比例 =视频长:屏幕长
        if (widthRatio * screenHeight > screenWidth * heightRatio) {
            surfaceParams.height = (screenWidth * heightRatio / widthRatio);
        } else if (widthRatio * screenHeight < screenWidth * heightRatio) {
            surfaceParams.width = screenHeight * widthRatio / heightRatio;
        } else {
            surfaceParams.height = screenHeight;
            surfaceParams.width = screenWidth;
        }
        Logger.d("PollPlayActivity", "video width= " + surfaceParams.width + " video height=" + surfaceParams.height);
        surfaceView.setLayoutParams(surfaceParams);
    }
}
