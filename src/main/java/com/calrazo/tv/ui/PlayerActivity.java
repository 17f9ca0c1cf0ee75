/*
 * Plays one title full screen: play() fetches a stream address through one or two API requests and
 * gives the returned JSON to a new GMediaPlayer, while PlayerView forwards user actions back
 * through the PlayerListener callbacks. The surface and the player can appear in either order, so
 * each attaches to the other when it comes. Episode changes, source changes and series completion
 * all go back through play(). Leaving by back or after the last item saves history before
 * finishing.
 */
package com.calrazo.tv.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrazo.tv.R;
import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.manager.HistoryManager;
import com.calrazo.tv.model.DetailVideoSource;
import com.calrazo.tv.model.HistoryItem;
import com.calrazo.tv.model.PlayData;
import com.calrazo.tv.model.PlayInfo;
import com.calrazo.tv.player.PlayerListener;
import com.calrazo.tv.player.PlayerView;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.utils.ToastUtils;
import com.evlarix.fqplayer.GMediaPlayer;

import java.util.Arrays;

/**
 * 播放页：详情页经 "playInfo" 传入影片、剧集或综艺的一期，返回时带回 "playNum" 与 "sourcePosition"
 */
public class PlayerActivity extends BaseActivity implements PlayerListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private FrameLayout surfaceLayout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private PlayerView playerView;
	private PlayInfo playInfo;
	private GMediaPlayer mediaPlayer;
	/**
	 * The one API request in flight; play() and onDestroy cancel it, so a late reply comes back as
	 * cancelled instead of a result.
	 */
	private HttpRequest request;
	private Handler handler = new Handler();

	/**
	 * Puts the position on the view once a second while playing, except during a key seek.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying() && !playerView.isSeeking()) {
				playerView.setProgress(mediaPlayer.getCurrentPosition());
			}
			// Reposts itself every second for the screen's life, even while paused or loading;
			// onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		surfaceLayout = (FrameLayout) findViewById(R.id.player_surface_layout);
		surfaceView = (SurfaceView) findViewById(R.id.player_surface_view);
		surfaceView.getHolder().addCallback(this);
		playerView = (PlayerView) findViewById(R.id.player_view);
		playerView.setListener(this);

		playInfo = (PlayInfo) getIntent().getSerializableExtra("playInfo");
		// The saved ratio preference replaces whatever the caller put in playInfo.
		playInfo.setPlayVideoRadio(AppPrefs.getRadioLevel());
		// The first tick comes a second later, after play() below has created mediaPlayer, which
		// the task reads without a null check.
		handler.postDelayed(progressTask, 1000);
		play();
	}

	private boolean isSeries() {
		return "2".equals(playInfo.getCate()) || "4".equals(playInfo.getCate());
	}

	private DetailVideoSource currentSource() {
		return playInfo.getSourceList().get(playInfo.getSourcePostion());
	}

	/**
	 * Plays the current film, episode or issue from the current source on a new player. The address
	 * comes from the yunpan link, from an episode's play data, or from the play-source endpoint.
	 */
	private void play() {
		// Cancelling first means a reply for the previous episode or source is reported as
		// cancelled rather than given to the new player.
		if (request != null) {
			request.cancel(true);
		}
		releasePlayer();
		mediaPlayer = new GMediaPlayer(this);
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		playerView.setMediaPlayer(mediaPlayer);
		playerView.setPlayInfo(playInfo);
		playerView.setSeekEnabled(false);
		playerView.setProgress(0);
		playerView.setLoading(true);

		DetailVideoSource source = currentSource();
		// A yunpan link answers with playable JSON at once; a series first asks for the episode's
		// play data, whose xstm fields go to playSource in onHttpTagResult; a variety issue or
		// film asks playSource directly.
		if (playInfo.isYunpan()) {
			request = ApiClient.getInstance().yunpanPlaylink(playInfo.getId(), source.getDefaultPlaylink());
		} else if (isSeries()) {
			request = ApiClient.getInstance().playData(playInfo.getId(), playInfo.getCate(), source.getSite(),
					String.valueOf(playInfo.getCurrentNum()), playInfo.getFp());
		} else if ("3".equals(playInfo.getCate())) {
			// A variety show plays the chosen issue's own address.
			request = playSource(playInfo.getXstm(), playInfo.getXstmExt());
		} else {
			request = playSource(source.getXstm(), source.getXstmExt());
		}
		TaskExecutor.execute(request, this);
	}

	private HttpRequest playSource(String xstm, String xstmExt) {
		// The qkey comes from the current source, even when xstm comes from play data or the
		// variety issue.
		return ApiClient.getInstance().playSource(xstm, currentSource().getQkey(), xstmExt, playInfo.getFp());
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playFailed() {
		playerView.setLoading(false);
		ToastUtils.showToast(R.string.play_fail);
	}

	@Override
	public void onHttpTagResult(HttpTag tag, Object result) {
		if (isFinishing()) {
			return;
		}
		if (tag == HttpTag.PLAY_DATA) {
			PlayData data = (PlayData) result;
			if (data == null || data.getData() == null) {
				playFailed();
				return;
			}
			// Second step of the series path, kept in the request field so onDestroy or a new
			// play() can still cancel it.
			request = playSource(data.getData().getXstm(), data.getData().getXstmExt());
			TaskExecutor.execute(request, this);
		} else if (tag == HttpTag.PLAY_SOURCE || tag == HttpTag.YUNPAN_PLAYLINK) {
			try {
				mediaPlayer.setPlayJson((String) result, true);
				mediaPlayer.play();
			} catch (Exception e) {
				playFailed();
			}
		}
	}

	@Override
	public void onHttpTagError(HttpTag tag, HttpCode httpCode, String errMsg) {
		if (!isFinishing()) {
			playFailed();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		playerView.setDuration(mediaPlayer.getDuration());
		playerView.setSeekEnabled(true);
		playerView.setLoading(false);
		applyRatio();
	}

	/**
	 * A series moves on to the next episode; after the last one, or a film or an issue, the
	 * screen returns to the detail.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (isFinishing()) {
			return;
		}
		// Example: episode 5 of 20 moves on to 6, stepping over lost ones in onEpisodeSelected;
		// episode 20 of 20 saves and finishes.
		if (isSeries() && playInfo.getCurrentNum() < playInfo.getTotalNum()) {
			onEpisodeSelected(playInfo.getCurrentNum() + 1);
		} else {
			finishWithResult();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playFailed();
		return true;
	}

	/** 继续播放 */
	@Override
	public void onResumePlayback() {
		mediaPlayer.start();
	}

	/** 暂停 */
	@Override
	public void onPausePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onSeekTo(int progress) {
		// progress goes straight through as the player position, in the units setProgress receives
		// from getCurrentPosition.
		mediaPlayer.seekTo(progress);
	}

	/**
	 * Episodes run from 1 to the total; other numbers are ignored. An episode that the current
	 * source lists as lost is stepped over, onward in the direction from the playing one.
	 */
	@Override
	public void onEpisodeSelected(int num) {
		int step = num < playInfo.getCurrentNum() ? -1 : 1;
		String[] lost = currentSource().getLost();
		// Example: lost {"4","5"}: on 3, asking for 4 plays 6; on 7, asking for 5 plays 3.
		while (lost != null && Arrays.asList(lost).contains(String.valueOf(num))) {
			num += step;
		}
		// Checked after skipping, so skipping past either end drops the change and the current
		// episode keeps playing.
		if (num < 1 || num > playInfo.getTotalNum()) {
			return;
		}
		playInfo.setCurrentNum(num);
		playInfo.setDesc("第" + num + "集");
		play();
	}

	/**
	 * A film or an issue then plays the new source's own address; a series keeps its episode.
	 */
	@Override
	public void onSourceSelected(int position) {
		playInfo.setSourcePostion(position);
		// Written into playInfo because the variety path reads xstm from playInfo, not from the
		// source.
		playInfo.setXstm(currentSource().getXstm());
		playInfo.setXstmExt(currentSource().getXstmExt());
		play();
	}

	@Override
	public void onRatioSelected(int ratio) {
		AppPrefs.setRadioLevel(ratio);
		applyRatio();
	}

	/**
	 * Ratio codes as the menu lists them: 0 the video's own, 1 full screen, 2 is 4:3, 3 is 16:9.
	 * The surface is centred and fitted inside the screen at that ratio.
	 */
	private void applyRatio() {
		int ratio = playInfo.getPlayVideoRadio();
		// Ratios 2 and 3 use fixed proportions; 0 uses the video's size as reported by the player.
		int w = ratio == 2 ? 4 : ratio == 3 ? 16 : mediaPlayer.getVideoWidth();
		int h = ratio == 2 ? 3 : ratio == 3 ? 9 : mediaPlayer.getVideoHeight();
		int screenWidth = surfaceLayout.getWidth();
		int screenHeight = surfaceLayout.getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		if (ratio != 1 && w > 0 && h > 0) {
			// Cross-multiplying compares the two proportions without division. Example: 16:9 on
			// 1024x768 gives height 1024*9/16 = 576; 4:3 on 1920x1080 gives width 1080*4/3 = 1440.
			if (w * screenHeight > screenWidth * h) {
				params.height = screenWidth * h / w;
			} else if (w * screenHeight < screenWidth * h) {
				params.width = screenHeight * w / h;
			}
		}
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Saves what the detail screen restores: the episode number (0 for a film) or the issue's
	 * name, and the source.
	 */
	private void saveHistory() {
		DetailVideoSource source = currentSource();
		HistoryItem item = new HistoryItem();
		item.setId(playInfo.getId());
		item.setUpinfo("3".equals(playInfo.getCate()) ? playInfo.getDesc() : String.valueOf(playInfo.getCurrentNum()));
		item.setSourcePosition(playInfo.getSourcePostion());
		item.setSource(source.getName());
		item.setSite(source.getSite());
		HistoryManager.getInstance().open(this);
		HistoryManager.getInstance().save(item);
		HistoryManager.getInstance().close();
	}

	private void finishWithResult() {
		saveHistory();
		Intent data = new Intent();
		data.putExtra("playNum", playInfo.getCurrentNum());
		data.putExtra("sourcePosition", playInfo.getSourcePostion());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed before PlayerView sees it, so it always saves and leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return playerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer.isPlaying()) {
			playerView.showPauseState();
		}
	}

	@Override
	protected void onDestroy() {
		// The tick stops, the request is cancelled so its reply cannot reach a released player,
		// then the player is released and the view's speed updates stop.
		super.onDestroy();
		handler.removeCallbacks(progressTask);
		if (request != null) {
			request.cancel(true);
		}
		releasePlayer();
		playerView.stopSpeedUpdates();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept because play() may build players after the surface exists, and each new player
		// needs it.
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detached so the player stops drawing into a gone surface; a recreated surface is
		// reattached in surfaceCreated.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
