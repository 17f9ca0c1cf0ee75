/*
 * Shows the detail page for one video and starts playback from it. onCreate reads the category, id
 * and from-page extras, restores the last episode and source from HistoryManager, binds views and
 * starts an asynchronous detail request whose answer arrives in onHttpTagResult. fillDetail fills
 * the text rows, expands the returned sites into sourceList, picks sourcePosition and calls
 * refreshEpisodeSection to build the bottom area for the category. The episode builders,
 * buildPlayInfo and onActivityResult all share sourceList, sourcePosition, totalEpisodes,
 * disabledEpisodes and the chosen site, xstm and xstmExt.
 */
package com.calrazo.tv.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrazo.tv.R;
import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.manager.FavoriteManager;
import com.calrazo.tv.manager.HistoryManager;
import com.calrazo.tv.command.HttpTagDispatch;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.model.DetailVideoSource;
import com.calrazo.tv.model.EpisodeVideo;
import com.calrazo.tv.model.HistoryItem;
import com.calrazo.tv.model.PlayData;
import com.calrazo.tv.model.PlayDataDetail;
import com.calrazo.tv.model.PlayInfo;
import com.calrazo.tv.model.Quality;
import com.calrazo.tv.model.SettingInfo;
import com.calrazo.tv.model.Variety;
import com.calrazo.tv.model.VarietyList;
import com.calrazo.tv.model.VarietyListItem;
import com.calrazo.tv.model.VideoDeailSiteItem;
import com.calrazo.tv.model.VideoDetail;
import com.calrazo.tv.model.VideoDetailData;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.system.observable.SettingObservable;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.ui.adapter.EpisodeAdapter;
import com.calrazo.tv.ui.adapter.MovieAdapter;
import com.calrazo.tv.ui.adapter.SourceAdapter;
import com.calrazo.tv.ui.adapter.VarietyAdapter;
import com.calrazo.tv.utils.DialogUtils;
import com.calrazo.tv.utils.IconUtils;
import com.calrazo.tv.utils.ImageUtils;
import com.calrazo.tv.utils.Logger;
import com.calrazo.tv.utils.NetworkUtils;
import com.calrazo.tv.utils.TimeUtils;
import com.calrazo.tv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class DetailActivity extends BaseActivity{
	private LinearLayout playLayout;
	Button collectButton;
	private LinearLayout bottomLayout;
	LinearLayout episodeSimpleLayout;
	LinearLayout episodeComplexLayout;
	HorizontalScrollView episodeScrollLayout;
	private ImageView coverImageView;
	private ImageView scoreImageView;
	private TextView titleTextView;
	private TextView episodeProgressTextView;
	private TextView actorTextView;
	private TextView directorTextView;
	private TextView areaTypeDateTextView;
	private TextView descTextView;
	private TextView playTextView;
	private TextView playEpisodeNumTextView;
	private TextView scoreTextView;
	TextView episodeListTextView;
	private TextView playTimeTextView;
	private LinearLayout scoreLayout;
	private LinearLayout mainLayout;
	private LinearLayout fromSourceLayout;
	private ImageView fromSourceArrowImageView;
	private TextView fromSourceTextView;
	/**
	 * Sent as the fp value of every PlayInfo built here, in place of the fromPage extra.
	 */
	final String fromTag = "xq";
	/**
	 * From-page extra from the launching intent; only forwarded to the detail and variety
	 * requests.
	 */
	String fromPage = "";
	private StringBuffer actorText = new StringBuffer();
	private StringBuffer directorText = new StringBuffer();
	StringBuffer areaText = new StringBuffer();
	private StringBuffer categoryText = new StringBuffer();
	/**
	 * Last played episode number; 0 means none is known. It comes from history or from the
	 * player's result and marks the current episode button or grid cell.
	 */
	int playNum = 0;
	private VideoDetail videoDetail;
	VideoDetailData detailData;
	String category = "1";
	String videoId = "";
	private HistoryItem history;
	private PlayDataDetail playData;
	Dialog sourceDialog;
	private SettingInfo settingInfo;
	 /**
	  * What the handler is sent to show the progress bar; showLoading(false) removes it so a fast
	  * response never shows the bar.
	  */
	 private final int loadingMessage = 200;
	ProgressBar progressBar = null;
	private String site = "";
	private GridView movieGridView;
	MovieAdapter movieAdapter;
	private GridView episodeGridView;
	EpisodeAdapter episodeAdapter;
	private GridView varietyGridView;
	VarietyAdapter varietyAdapter;
	/**
	 * One entry per site and quality pair, appended in fillDetail; sourcePosition indexes into it.
	 */
	ArrayList<DetailVideoSource> sourceList = new ArrayList<DetailVideoSource>();
	/**
	 * Index into sourceList of the active source. It is taken from history when the video level
	 * setting is 0, or from the first entry with a default quality otherwise, and clamped to the
	 * list in fillDetail.
	 */
	int sourcePosition = 0;
	Handler handler = new DetailHandler(this);
	private String notNetworkContent;
	private String networkErrorContent;
	Dialog networkErrorDialog = null;
	String notNetworkSettingText;
	String retryButtonText;
	/**
	 * Values of the active source forwarded to the player; they change whenever updateSourceLabel
	 * switches source.
	 */
	String xstm = "";
	private String xstmExt = "";
	/**
	 * Issue name last played for category "3", taken from history; it matches against variety list
	 * item names.
	 */
	String currentUpinfo = "";
	/**
	 * Variety item picked for the next play; buildPlayInfo reads it once and then clears it.
	 */
	VarietyListItem currentVariety;
	List<VarietyListItem> varietyList = new ArrayList<VarietyListItem>();
	/**
	 * Episode count of the active source, parsed from its upinfo. It decides between button, grid
	 * and sectioned layouts.
	 */
	int totalEpisodes = 0;
	private int currentNum = 0;
	private int varietyPage = 1;
	/**
	 * Requests all issues in a single page of up to 10000 items, so no paging is done.
	 */
	private int varietyPageSize = 10000;
	/**
	 * When set, onRestart repeats the detail request; clearRefreshFlag resets it on any detail
	 * result or error.
	 */
	boolean needRefresh = false;
	/**
	 * True while the full episode grid replaces the compact buttons; the back key then returns to
	 * the buttons instead of leaving.
	 */
	boolean sectionMode = false;
	/**
	 * Matches a whole name of the form dddd-dd-dd followed by one character given as a Unicode
	 * escape; such names are shortened by formatDate.
	 */
	private static Pattern datePattern = Pattern.compile("^[0-9]{4}-[0-9]{2}-[0-9]{2}\\u671f$");

	/**
	 * Used as a set: keys are lost episode numbers as strings, values are always null.
	 */
	private HashMap<String, Object> disabledEpisodes = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FavoriteManager.getInstance().register(this);
		setContentView(R.layout.detail);
		
		// Read once, so later setting changes do not affect this page until it is recreated.
		settingInfo = SettingObservable.getInstance().getSettingInfo();

		initStrings();
		
		readIntent();

		loadHistory();

		bindViews();

		requestDetail();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// needRefresh is never set in this class; when something sets it, the page reloads on
		// return, and the result or error handler clears it again.
		if(needRefresh){
			requestDetail();
		}
	}

	private void initStrings() {
		this.networkErrorContent = this.getString(R.string.dialog_network_error_content_text);
		this.retryButtonText = this.getString(R.string.dialog_network_error_retry_btn_text);
		this.notNetworkContent = this.getString(R.string.dialog_not_network_content_text);
		this.notNetworkSettingText = this.getString(R.string.dialog_not_network_setting_btn_text);
	}
	
	/**
	 * Missing extras leave these fields null; the category checks use "x".equals(category), so a
	 * null category simply matches no branch.
	 */
	private void readIntent() {
		this.category = this.getIntent().getStringExtra("cat");
		this.videoId = this.getIntent().getStringExtra("id");
		this.fromPage = this.getIntent().getStringExtra("fp");
	}

	 private void loadHistory() {
		 
		if ("1".equals(this.category)||"2".equals(this.category)||"4".equals(this.category)||"3".equals(this.category)){
			HistoryManager.getInstance().open(Application.getInstance().getApplicationContext());
			history = HistoryManager.getInstance().getHistory(this.videoId);
			HistoryManager.getInstance().close();
			if(history!=null&&!TextUtils.isEmpty(history.getUpinfo())){
				try{
					// Category "3" stores an issue name in upinfo rather than a number, so only
					// other categories parse it into playNum.
					if(!"3".equals(category)){
						playNum = Integer.valueOf(history.getUpinfo());
					}
					// A NumberFormatException from the parse above skips this block too, so a bad
					// upinfo also leaves sourcePosition and currentUpinfo untouched.
					if (settingInfo.getVideoLevel() == 0) {
						sourcePosition = history.getSourcePosition();
						if("3".equals(category)){
							currentUpinfo = history.getUpinfo();
						}
					}
				}catch(Exception e){
					Logger.error("DetailActivity",e.getMessage());
				}
			  }
		}
	 }

	 /**
	  * Caches every view fillDetail later writes to and hides the main layout, so nothing shows
	  * until the first detail result arrives.
	  */
	 private void bindViews() {
		mainLayout = (LinearLayout) this.findViewById(R.id.detail_main_layout);

		coverImageView = (ImageView) this.findViewById(R.id.detail_cover_image_view);
		
		titleTextView = (TextView) this.findViewById(R.id.detail_title_text_view);

		episodeProgressTextView = (TextView) this.findViewById(R.id.detail_episode_progress_text_view);
		
		playTimeTextView = (TextView) this.findViewById(R.id.detail_tv_play_time_text_view);
		
		// Category "1" has no episodes, so the progress and air-time rows are removed from the
		// layout.
		if("1".equals(category)){
			episodeProgressTextView.setVisibility(View.GONE);
			playTimeTextView.setVisibility(View.GONE);
		}
		
		actorTextView = (TextView) this.findViewById(R.id.detail_actor_text_view);
		
		this.scoreLayout  = (LinearLayout) this.findViewById(R.id.detail_score_layout);
		
		this.scoreImageView = (ImageView) this.findViewById(R.id.detail_score_image_view);
		
		this.scoreTextView = (TextView) this.findViewById(R.id.detail_score_text_view);

		directorTextView = (TextView) this.findViewById(R.id.detail_director_text_view);

		areaTypeDateTextView = (TextView) this.findViewById(R.id.detail_area_type_date_text_view);

		descTextView = (TextView) this.findViewById(R.id.detail_desc_text_view);
		
		playLayout = (LinearLayout) this.findViewById(R.id.detail_play_layout);
		playLayout.setOnClickListener(new PlayClickListener(this));
			
		playTextView = (TextView) this.findViewById(R.id.detail_play_text_view);
		
		playEpisodeNumTextView = (TextView) this.findViewById(R.id.detail_play_episode_num_text_view);
		
		if("1".equals(category)){
			playEpisodeNumTextView.setVisibility(View.GONE);
			// Category "1" swaps the episode label for an icon; the bounds must be set because
			// setCompoundDrawables draws nothing for a drawable without bounds.
			Drawable tmpDrawable = this.getResources().getDrawable(R.drawable.play_icon);
			tmpDrawable.setBounds(0, 0, tmpDrawable.getMinimumWidth(), tmpDrawable.getMinimumHeight());
			playTextView.setCompoundDrawables(tmpDrawable, null, null, null);
			playTextView.setCompoundDrawablePadding(10);
		}else if("3".equals(category)){
			// Placeholder until updatePlayEpisodeText writes the real issue name after the detail
			// or variety result.
			playEpisodeNumTextView.setText("最新期");
		}
		
		
		collectButton = (Button) this.findViewById(R.id.detail_collect_btn);
		collectButton.setOnClickListener(new CollectClickListener(this));

		fromSourceLayout = (LinearLayout) this.findViewById(R.id.detail_from_source_layout);
		fromSourceArrowImageView = (ImageView) this.findViewById(R.id.detail_from_source_right_image_view);

		fromSourceTextView = (TextView) this.findViewById(R.id.detail_from_source_text_view);

		episodeListTextView = (TextView) this.findViewById(R.id.detail_episode_list_text_view);
		
		bottomLayout = (LinearLayout) this.findViewById(R.id.detail_bottom_layout);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

		// Starts the delayed progress indicator; the detail response or error hides it again.
		showLoading(true);

		mainLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the area under the details for the current category, dropping whatever was there.
	 * It must run after totalEpisodes and disabledEpisodes are set for the chosen source.
	 */
	private void refreshEpisodeSection(){
		
		this.bottomLayout.removeAllViews();

		if ("1".equals(category)) {

			this.episodeListTextView.setText("相似电影 ");

			View movieView = this.getLayoutInflater().inflate(R.layout.detail_movie_view, null);

			bottomLayout.addView(movieView);

			this.bindMovieView(movieView);

		} else if ("2".equals(category) || "4".equals(category)) {

			this.episodeListTextView.setText("剧集列表 ");

			// Series always use this layout; with 50 or fewer episodes the grid inside it is shown
			// instead of the fixed buttons.
			View episodeView = this.getLayoutInflater().inflate(R.layout.detail_grater_50_episode_list_view, null);

			bottomLayout.addView(episodeView);

			if (totalEpisodes > 50) { // 剧集列表大于50时，剧集分段显示
				this.bindEpisodeButtons(episodeView);
			} else {
				this.bindEpisodeGrid(episodeView,false);
			}
		} else if ("3".equals(category)) {// 综艺
			
			this.episodeListTextView.setText("全部期数 ");
			View varietyView = this.getLayoutInflater().inflate(R.layout.detail_variety_view, null);
			
			bottomLayout.addView(varietyView);
			
			// The list request goes out before the grid adapter exists, yet the response handler
			// writes into varietyAdapter, so binding must finish before the result is delivered.
			this.requestVarietyList();
			
			this.bindVarietyView(varietyView);
		}
	}

	/**
	 * The video level setting is sent as a string, so the server can pick default qualities; the
	 * result returns through onHttpTagResult with tag VIDEO_DETAIL.
	 */
	final void requestDetail() {
		
		String level = String.valueOf(settingInfo.getVideoLevel());

		TaskExecutor.execute(ApiClient.getInstance().videoDetail(videoId, category, fromPage, level), this);
	}
	
	private void requestVarietyList(){
		
		// Uses the active source's site, so switching source in category "3" calls this again to
		// reload the issue list.
		TaskExecutor.execute(ApiClient.getInstance().varietyShowVideo(videoId, category, site, String.valueOf(varietyPage), String.valueOf(varietyPageSize), fromPage), this);
		
	}

	/**
	 * Fills every text row from detailData, builds sourceList and picks the active source, then
	 * builds the episode section. It runs once per detail result and appends to sourceList without
	 * clearing it.
	 */
	private void fillDetail() {
		mainLayout.setVisibility(View.VISIBLE);

		titleTextView.setText(detailData.getTitle());

		// The first check is false for null too, so the second only matters for the empty string.
		if (!"".equals(detailData.getUpinfo()) && detailData.getUpinfo() != null) {
			
			String completeText = "更新至"+detailData.getUpinfo()+"集/共"+detailData.getSerieCount()+"集";

			// The span starts after the three-character prefix. For upinfo "12" the text becomes
			// "更新至12集/共40集" and characters 3 to 5, the "12", turn yellow.
			int end = 3 + detailData.getUpinfo().length();
			
			if("3".equals(category)){
				completeText = "更新至"+detailData.getUpinfo();
				// For category "3" the text has no suffix, so the highlight stops one character
				// short of the end: an upinfo of 11 characters gets its first 10 highlighted.
				end = 3 + (detailData.getUpinfo().length()-1);
			}
			SpannableString sp = new SpannableString(completeText);
			sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			episodeProgressTextView.setText(sp);

			if ("4".equals(category)||"2".equals(category)) {
				// A finished series replaces the progress text with the total count only.
				if ("1".equals(detailData.getFinish())) {
					episodeProgressTextView.setText("全" + detailData.getSerieCount() + "集");
				}else{
					 try{
						 // When more episodes have aired than the announced count, the "/共N集" part
						 // is dropped. end still fits because this text keeps the same prefix and
						 // upinfo; a non-numeric value is caught and the earlier text stays.
						 if(Integer.parseInt(detailData.getUpinfo())>Integer.parseInt(detailData.getSerieCount())){
							
							 String compleTextTmp = "更新至"+detailData.getUpinfo()+"集";
							 
							 SpannableString spTmp = new SpannableString(compleTextTmp);
							 
							 spTmp.setSpan(new ForegroundColorSpan(Color.YELLOW), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							 
							 episodeProgressTextView.setText(spTmp);
						 }
					 }catch(Exception e){
						 e.printStackTrace();
					 }
				}
			}
			//更新集数为0时，隐藏更新集数和剧集列表标题。
			if("0".equals(detailData.getUpinfo())){
				episodeProgressTextView.setVisibility(View.GONE);
				episodeListTextView.setVisibility(View.GONE);
			}
		}
		
		loadCover();

		if (detailData.getActor() != null && detailData.getActor().length > 0) {
			actorText = new StringBuffer();
			actorText.append("主演：");
			// At most five names are shown, joined with " / ".
			int length = detailData.getActor().length > 5 ? 5 : detailData.getActor().length;
			for (int i = 0; i < length; i++) {
				actorText.append(detailData.getActor()[i]);
				if (i == length - 1) {
					actorText.append("");
				} else {
					actorText.append(" / ");
				}
			}
			actorTextView.setText(actorText.toString());
		}
		if(!"".equals(detailData.getRemind())&&detailData.getRemind()!=null){
			playTimeTextView.setText(detailData.getRemind());
		}else{
			playTimeTextView.setVisibility(View.GONE);
		}

		// INVISIBLE keeps the row's space so the layout does not shift when there is no score.
		if (TextUtils.isEmpty(detailData.getScore()) || "0".equals(detailData.getScore())) {
			scoreLayout.setVisibility(View.INVISIBLE);
		}
		
		this.scoreTextView.setText(detailData.getScore());
		this.scoreImageView.setImageResource(IconUtils.getRatingIcon(detailData.getScore()));
		
		try{
			// Empty or non-numeric scores throw here and are caught, leaving the views as set
			// above.
			if(Float.parseFloat(detailData.getScore())<0.1){
				scoreImageView.setVisibility(View.INVISIBLE);
				scoreTextView.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		if (detailData.getDirector() != null && detailData.getDirector().length > 0) {
			directorText = new StringBuffer();
			// Category "3" shows hosts in the actor row and, further down, its categories in the
			// director row, so those two rows swap roles there.
			directorText.append("3".equals(category) ? "主持人：" : "导演：");
			int length = detailData.getDirector().length > 5 ? 5 : detailData.getDirector().length;
			for (int i = 0; i < length; i++) {
				directorText.append(detailData.getDirector()[i]);
				if (i == length - 1) {
					directorText.append("");
				} else {
					directorText.append(" / ");
				}
			}
			
			if ("3".equals(category)) {
				actorTextView.setText(directorText.toString());
			} else {
				directorTextView.setText(directorText.toString());
			}
		}
		// Built as area / categories / year / duration, each part skipped when missing. With no
		// area the text starts with the separator, e.g. " / X / 1h".
		StringBuffer areaTypeDateText = new StringBuffer();
		
		// Areas are joined with "、"; areaText is kept because buildPlayInfo sends it to the
		// player.
		if (detailData.getArea() != null && detailData.getArea().length > 0) {
			areaText = new StringBuffer();
			for (int i = 0; i < detailData.getArea().length; i++) {
				areaText.append(detailData.getArea()[i]);
				if (i == detailData.getArea().length - 1) {
					areaText.append("");
				}else{
					areaText.append("、");
				}
			}
			
			areaTypeDateText.append(areaText.toString());
		}
		if (detailData.getMoviecat() != null && detailData.getMoviecat().length > 0) {
			categoryText = new StringBuffer();
			for (int i = 0; i < detailData.getMoviecat().length; i++) {
				categoryText.append(detailData.getMoviecat()[i]);
				if (i == detailData.getMoviecat().length - 1) {
					categoryText.append("");
				}else{
					categoryText.append("、");
				}
			}
			if ("3".equals(category)){
				directorTextView.setText("类型："+categoryText.toString());
			}else{
				areaTypeDateText.append(" / ");
				areaTypeDateText.append(categoryText.toString());
			}
		}
		// "0000" is treated like a missing year.
		if(!"".equals(detailData.getYear())&&detailData.getYear()!=null&&!"0000".equals(detailData.getYear())){
			areaTypeDateText.append(" / ");
			areaTypeDateText.append(detailData.getYear());
		}

		if(!"".equals(detailData.getDuration())&&detailData.getDuration()!=null&&!"0".equals(detailData.getDuration())){
			areaTypeDateText.append(" / ");
			areaTypeDateText.append(TimeUtils.formatDuration(detailData.getDuration()));
		}
		areaTypeDateTextView.setText(areaTypeDateText.toString());
		
		if(TextUtils.isEmpty(detailData.getWord())){
			descTextView.setVisibility(View.GONE);
		}else{
			descTextView.setVisibility(View.VISIBLE);
			descTextView.setText("简介："+detailData.getWord());
		}
		
		if(!TextUtils.isEmpty(detailData.getScore())){
			// Doubles the size of the first character only: "8.5" shows its "8" large and ".5" at
			// normal size.
			SpannableString s = new SpannableString(detailData.getScore());
			s.setSpan(new RelativeSizeSpan(2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreTextView.setText(s);
		}
		scoreImageView.setImageResource(IconUtils.getRatingIcon(detailData.getScore()));

		// The play button takes focus first so the remote's OK key starts playback.
		playLayout.setFocusable(true);
		playLayout.requestFocus();
		
		if("4".equals(category)){
			if("0".equals(detailData.getFinish())){
				playEpisodeNumTextView.setText("第"+detailData.getUpinfo()+"集");
			}else{
				playEpisodeNumTextView.setText("第1集");
			}
		}else if("3".equals(category)){
			updatePlayEpisodeText(null);
		}
		// A known last episode overrides the default label set just above.
		if(("2".equals(category)
				||"4".equals(category))
				&&this.playNum !=0){
			playEpisodeNumTextView.setText("第"+ this.playNum+"集");
		}

		// Each site becomes one entry per quality, or one entry without quality fields when it
		// lists none. Two sites, the first with three qualities and the second with none, give
		// four entries.
		List<VideoDeailSiteItem> temp = detailData.getSites();

		if (temp != null && temp.size() > 0) {
			for (int i = 0; i < temp.size(); i++) {
				VideoDeailSiteItem result = temp.get(i);
				List<Quality> qualityList = result.getQuality();

				if (qualityList != null && qualityList.size() > 0) {
					for (int j = 0; j < qualityList.size(); j++) {
						Quality quality = qualityList.get(j);

						DetailVideoSource source = new DetailVideoSource();
						source.setName(result.getName());
						source.setSite(result.getSite());
						
						// Entries for the "yunpan" site are always labelled with this fixed name.
						if("yunpan".equals(source.getSite())){
							source.setName("其他");
						}
						
						source.setUpinfo(result.getUpinfo());
						source.setDefaultPlaylink(result.getDefaultPlaylink());
						source.setXstm(result.getXstm());
						source.setXstmExt(result.getXstmExt());
						source.setQname(quality.getName());
						source.setQkey(quality.getKey());
						source.setQdefault(quality.getDEFAULT());
						source.setLost(result.getLost());
						source.setQuality(result.getQuality());
						this.sourceList.add(source);
					}

				} else {
					DetailVideoSource source = new DetailVideoSource();
					source.setName(result.getName());
					source.setSite(result.getSite());
					
					if("yunpan".equals(source.getSite())){
						source.setName("其他");
					}
					
					source.setUpinfo(result.getUpinfo());
					source.setDefaultPlaylink(result.getDefaultPlaylink());
					source.setXstm(result.getXstm());
					source.setXstmExt(result.getXstmExt());
					source.setLost(result.getLost());
					source.setQuality(result.getQuality());
					this.sourceList.add(source);
				}
			}
		}
	    
		// For VIP titles the list shrinks to the first "yunpan" entry when one exists; otherwise
		// it stays unchanged.
		if ("true".equals(detailData.getVip())) {
			for (int i = 0; i < sourceList.size(); i++) {
				DetailVideoSource tmp = sourceList.get(i);
				if ("yunpan".equals(tmp.getSite())) {
					tmp.setName("其他");
					sourceList.clear();
					sourceList.add(tmp);
					break;
				}
			}
		}
		
		if(sourceList!=null&&sourceList.size()>0){
			
			// site, xstm and xstmExt start from entry 0 and only follow sourcePosition in the
			// history branch below or after a later switch.
			this.site = sourceList.get(0).getSite();
			this.xstm = sourceList.get(0).getXstm();
			this.xstmExt = sourceList.get(0).getXstmExt();
			
			for (int i = 0; i < sourceList.size(); i++) {

				String qdefault = sourceList.get(i).getQdefault();

				// With a non-zero video level the first entry with a default quality wins; with
				// level 0 the position from history stays.
				if (!TextUtils.isEmpty(qdefault) && !"0".equals(qdefault) && settingInfo.getVideoLevel() != 0) {
					sourcePosition = i;
					break;
				}
			}
			
			// History may point past the list when the server returns fewer sources now, so
			// out-of-range values fall back to the first entry.
			if(sourcePosition > sourceList.size() - 1 || sourcePosition < 0){
				sourcePosition = 0;
			}
			
			if(TextUtils.isEmpty(sourceList.get(sourcePosition).getQname())){
				fromSourceTextView.setText(sourceList.get(sourcePosition).getName());
			}else{
				fromSourceTextView.setText(sourceList.get(sourcePosition).getName() + "-" +sourceList.get(sourcePosition).getQname());
			}
			
			try{
				// A non-numeric upinfo leaves totalEpisodes at its previous value.
				this.totalEpisodes = Integer.parseInt(sourceList.get(sourcePosition).getUpinfo());
			}catch (Exception e){
				e.printStackTrace();
			}
			
			Drawable topDrawable = this.getResources().getDrawable(IconUtils.getChannelIcon(sourceList.get(sourcePosition).getSite()));
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			fromSourceTextView.setCompoundDrawables(topDrawable, null, null, null);
			
			applyLostEpisodes(sourceList.get(sourcePosition));
		}
		
		// The source picker is reachable only when there is more than one source to choose from.
		if(sourceList.size()>1){
			collectButton.setNextFocusUpId(R.id.detail_from_source_layout);
			fromSourceLayout.setFocusable(true);
		}else{
			fromSourceLayout.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			fromSourceArrowImageView.setVisibility(View.GONE);
			fromSourceLayout.setFocusable(false);
			collectButton.setNextFocusUpId(R.id.detail_collect_btn);
			// With no sources nothing can play, so the play button goes away and, except for
			// category "1", the episode area and its title too.
			if(sourceList.size() == 0){
				fromSourceTextView.setText("暂无");
				playLayout.setVisibility(View.GONE);
				if(!"1".equals(category)){
					bottomLayout.setVisibility(View.GONE);
					episodeListTextView.setVisibility(View.GONE);
				}
			}
		}

		// When the history's site is still offered and the level is 0, the label and the values
		// sent to the player follow the history position instead of entry 0.
		if (this.history != null && !TextUtils.isEmpty(this.history.getSource())) {
			List<VideoDeailSiteItem> result = null;
			boolean contains = false;
			if(detailData!=null){
				result = detailData.getSites();
			}
			if(result!=null&&result.size()>0){
				for (VideoDeailSiteItem item : result) {
					if(item.getSite().equals(history.getSite())){
						contains = true;
						break;
					}
				}
			}
			if (contains && settingInfo.getVideoLevel() == 0) {
				fromSourceTextView.setText(sourceList.get(sourcePosition).getName() + "-" +sourceList.get(sourcePosition).getQname());
				this.site = sourceList.get(sourcePosition).getSite();
				this.xstm = sourceList.get(sourcePosition).getXstm();
				this.xstmExt = sourceList.get(sourcePosition).getXstmExt();
				Drawable topDrawable = this.getResources().getDrawable(IconUtils.getChannelIcon(site));
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				fromSourceTextView.setCompoundDrawables(topDrawable, null, null, null);
			}
		}

		fromSourceLayout.setOnClickListener(new DetailActionClickListener(this));
		
		try{
			if(FavoriteManager.getInstance().isFavorite(videoId)){
				collectButton.setText("取消收藏");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Runs last because the section builders read totalEpisodes, disabledEpisodes and playNum
		// as set above.
		refreshEpisodeSection();
	}
	
	/**
	 * Shows the issue name in the play label: the given name, else currentUpinfo from history,
	 * else the detail's upinfo. Nothing changes when the detail has no upinfo.
	 */
	private void updatePlayEpisodeText(String name){
		
		if(this.detailData!=null&&!TextUtils.isEmpty(detailData.getUpinfo())){
			String tmp = detailData.getUpinfo();
			if(!TextUtils.isEmpty(currentUpinfo)){
				tmp = currentUpinfo ;
			}
			if(TextUtils.isEmpty(name)){
				name = tmp;
			}
			
			// Names like dddd-dd-dd plus the trailing character are shortened, see formatDate.
			if(datePattern.matcher(name).find()){
				playEpisodeNumTextView.setText(formatDate(name));
				
			}else{
				playEpisodeNumTextView.setText(name);
			}
		}
	}

	/**
	 * Lists every source in a new dialog each time, with the list scrolled to the active one; the
	 * item click handler receives this activity.
	 */
	final void showSourceDialog() {
		View myView = LayoutInflater.from(this).inflate(R.layout.dialog_video_source_list_view, null);

		sourceDialog = DialogUtils.createVideoSourceDialog(this, myView);
		
		ListView listView = (ListView) myView.findViewById(R.id.list_view);
		SourceAdapter sourceAdapter = new SourceAdapter(this,sourcePosition);
		listView.setAdapter(sourceAdapter);
		sourceAdapter.setData(sourceList);
		sourceAdapter.notifyDataSetChanged();

		listView.setSelection(sourcePosition);

		listView.setOnItemClickListener(new SourceItemClickListener(this));
		
		sourceDialog.show();
	}

	/**
	 * Makes the given source active and rebuilds the episode section for its episode count, or
	 * reloads the issue list for category "3". Category "1" only changes the label.
	 */
	void switchSource(DetailVideoSource source) {
			
			updateSourceLabel(source);
			
			if(!"1".equals(category)){
				if (("2".equals(category)||"4".equals(category))) {
					bottomLayout.removeAllViews();
					View v = this.getLayoutInflater().inflate(R.layout.detail_grater_50_episode_list_view, null);
					bottomLayout.addView(v);
					// Unlike applyLostEpisodes, this parse is not guarded, so a non-numeric upinfo
					// throws here.
					this.totalEpisodes = Integer.parseInt(source.getUpinfo());

					// In section mode both the compact buttons and the full grid are rebuilt, so
					// the visible grid keeps matching the new source.
					if(this.sectionMode){
						bindEpisodeButtons(v);
						this.bindEpisodeGrid(v,false);
						
					}else{

						if(totalEpisodes>50){
							bindEpisodeButtons(v);
						}else{
							bindEpisodeGrid(v,false);
						}
						
					}
				} else {
					requestVarietyList();
				}
			}
		
	}
	
	/**
	 * Stores the source's site, xstm and xstmExt for playback. The label, its icon and the lost
	 * episodes refresh only when the label text changes, so picking a source with the same label
	 * keeps the old lost set.
	 */
	private void updateSourceLabel(DetailVideoSource source){
		
		if (source != null) {
			site = source.getSite();
			xstm = source.getXstm();
			xstmExt = source.getXstmExt();
			String current = fromSourceTextView.getText().toString();
			String incoming = source.getName() + "-" + source.getQname();
			if(TextUtils.isEmpty(source.getQname())){
				 incoming = source.getName();
			}
			if(!current.equals(incoming)){
				fromSourceTextView.setText(incoming);
				Drawable topDrawable = this.getResources().getDrawable(IconUtils.getChannelIcon(source.getSite()));
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				fromSourceTextView.setCompoundDrawables(topDrawable, null, null, null);
				applyLostEpisodes(source);
			}
		}
	}
	
	/**
	 * Only series categories track lost episodes. The map holds the source's lost entries, empty
	 * when it lists none.
	 */
	private void applyLostEpisodes(DetailVideoSource source){
		// A non-numeric upinfo keeps the previous totalEpisodes, but the lost set is still
		// replaced.
		if("2".equals(category)|| "4".equals(category)){
			try{
				this.totalEpisodes = Integer.parseInt(source.getUpinfo());
			}catch (Exception e){
				e.printStackTrace();
			}
			String[] lost = source.getLost();
			disabledEpisodes.clear();
			if(lost!=null&&lost.length>0){
				for (int i = 0; i < lost.length; i++) {
					disabledEpisodes.put(lost[i], null);
				}
			}
		}
	}

	/**
	 * The similar-titles grid shows detailData's extra data; focus and click handling receive this
	 * activity.
	 */
	private void bindMovieView(View movieView) {
		movieGridView = (GridView) movieView.findViewById(R.id.detail_movie_view_girdview);
		this.movieAdapter = new MovieAdapter(this,movieGridView);
		movieGridView.setAdapter(this.movieAdapter);
		movieGridView.setOnFocusChangeListener(new MovieFocusChangeListener(this));
		movieGridView.setOnItemClickListener(new MovieItemClickListener(this));
		
		this.refreshMovieAdapter();
	}
	
	/**
	 * The adapter starts empty; the VARIETY_SHOW_VIDEO result fills it.
	 */
	private void bindVarietyView(View varietyView){
		varietyGridView = (GridView) varietyView.findViewById(R.id.detail_variety_view_girdview);
		varietyAdapter = new VarietyAdapter(this, varietyGridView);
		varietyGridView.setAdapter(varietyAdapter);
		varietyGridView.setOnFocusChangeListener(new VarietyFocusChangeListener(this));
		varietyGridView.setOnItemClickListener(new VarietyItemClickListener(this));
	}
	
	/**
	 * Buttons are tagged with an Integer, so String.valueOf turns e.g. 37 into "37" to match the
	 * string keys of disabledEpisodes. Matching buttons get greyed and can no longer take focus.
	 */
	private void disableLostButton(Button btn) {
		String tag = String.valueOf(btn.getTag());
		if (!"".equals(tag) && tag != null && disabledEpisodes != null && disabledEpisodes.containsKey(tag)) {
			btn.setEnabled(false);
			btn.setFocusable(false);
			btn.setTextColor(this.getResources().getColor(R.color.transparent30_white));
			btn.setBackgroundResource(R.drawable.btn_select_normal);
		}
	}

	/**
	 * Fills 28 fixed buttons in rows of 8, 10 and 10. A finished title (finish "1") shows 1 to 8,
	 * then the last 20 in ascending order: for 60 episodes 1–8, 41–50, 51–60. Otherwise it shows
	 * the newest 8 descending, then 20 down to 1: 60–53, 20–11, 10–1. Counts below 28 give zero or
	 * negative numbers.
	 */
	private void bindEpisodeButtons(View episodeView) {
		HashMap<Integer, TextView> viewMap = new HashMap<Integer, TextView>();
		
		// The "all" entry gets the inflated view so its handler can switch to the full grid inside
		// it.
		episodeView.findViewById(R.id.detail_grater_50_episode_first_row_all_layout).setOnClickListener(new EpisodeAllClickListener(this, episodeView));

		Button firstBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_first_btn);
		firstBtn.setText(("1".equals(detailData.getFinish())?1:totalEpisodes) + " 集");
		// Numbers above 999 need a smaller text size to fit; this row passes pixels explicitly.
		if(("1".equals(detailData.getFinish())?1:totalEpisodes)>999){
			firstBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
			
		}
		firstBtn.setTag("1".equals(detailData.getFinish())?1:totalEpisodes);
		disableLostButton(firstBtn);
		// viewMap maps each shown episode number to its button so playNum can be marked after all
		// buttons exist.
		viewMap.put("1".equals(detailData.getFinish())?1:totalEpisodes, firstBtn);
		
		// A finished title has no newest episode, so the "new" marker is hidden.
		if("1".equals(detailData.getFinish())){
			if(("2".equals(category)||
					"4".equals(category))){
				episodeView.findViewById(R.id.detail_grater_50_episode_first_row_new_image_view).setVisibility(View.GONE);
			}
		}
		
		firstBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button secondBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_second_btn);
		secondBtn.setText(("1".equals(detailData.getFinish())?2:totalEpisodes-1) + " 集");
		if(("1".equals(detailData.getFinish())?2:totalEpisodes-1)>999){
			secondBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		secondBtn.setTag("1".equals(detailData.getFinish())?2:totalEpisodes-1);
		disableLostButton(secondBtn);
		viewMap.put("1".equals(detailData.getFinish())?2:totalEpisodes-1, secondBtn);
		secondBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button thirdBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_third_btn);
		thirdBtn.setText(("1".equals(detailData.getFinish())?3:totalEpisodes-2) + " 集");
		if(("1".equals(detailData.getFinish())?3:totalEpisodes-2)>999){
			thirdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		thirdBtn.setTag("1".equals(detailData.getFinish())?3:totalEpisodes-2);
		disableLostButton(thirdBtn);
		viewMap.put("1".equals(detailData.getFinish())?3:totalEpisodes-2, thirdBtn);
		thirdBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button fourthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_fourth_btn);
		fourthBtn.setText(("1".equals(detailData.getFinish())?4:totalEpisodes-3) + " 集");
		if(("1".equals(detailData.getFinish())?4:totalEpisodes-3)>999){
			fourthBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		fourthBtn.setTag("1".equals(detailData.getFinish())?4:totalEpisodes-3);
		disableLostButton(fourthBtn);
		viewMap.put("1".equals(detailData.getFinish())?4:totalEpisodes-3, fourthBtn);
		fourthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button fifthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_fifth_btn);
		fifthBtn.setText(("1".equals(detailData.getFinish())?5:totalEpisodes-4) + " 集");
		if(("1".equals(detailData.getFinish())?5:totalEpisodes-4)>999){
			fifthBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		fifthBtn.setTag("1".equals(detailData.getFinish())?5:totalEpisodes-4);
		disableLostButton(fifthBtn);
		viewMap.put("1".equals(detailData.getFinish())?5:totalEpisodes-4, fifthBtn);
		fifthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button sixthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_sixth_btn);
		sixthBtn.setText(("1".equals(detailData.getFinish())?6:totalEpisodes-5) + " 集");
		if(("1".equals(detailData.getFinish())?6:totalEpisodes-5)>999){
			sixthBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		sixthBtn.setTag("1".equals(detailData.getFinish())?6:totalEpisodes-5);
		disableLostButton(sixthBtn);
		viewMap.put("1".equals(detailData.getFinish())?6:totalEpisodes-5, sixthBtn);
		sixthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button seventhBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_seventh_btn);
		seventhBtn.setText(("1".equals(detailData.getFinish())?7:totalEpisodes-6) + " 集");
		if(("1".equals(detailData.getFinish())?7:totalEpisodes-6)>999){
			seventhBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		seventhBtn.setTag("1".equals(detailData.getFinish())?7:totalEpisodes-6);
		disableLostButton(seventhBtn);
		viewMap.put("1".equals(detailData.getFinish())?7:totalEpisodes-6, seventhBtn);
		seventhBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button eighthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_first_row_eighth_btn);
		eighthBtn.setText(("1".equals(detailData.getFinish())?8:totalEpisodes-7) + " 集");
		if(("1".equals(detailData.getFinish())?8:totalEpisodes-7)>999){
			eighthBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18dp));
		}
		eighthBtn.setTag("1".equals(detailData.getFinish())?8:totalEpisodes-7);
		disableLostButton(eighthBtn);
		viewMap.put("1".equals(detailData.getFinish())?8:totalEpisodes-7, eighthBtn);
		eighthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button ninthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_first_btn);
		ninthBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-19:20) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-19:20)>999){
			// The one-argument setTextSize treats the value as scaled pixels, unlike the pixel
			// unit used in the first row.
			ninthBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		ninthBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-19:20);
		disableLostButton(ninthBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-19:20, ninthBtn);
		ninthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button tenthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_second_btn);
		tenthBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-18:19) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-18:19)>999){
			tenthBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		tenthBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-18:19);
		disableLostButton(tenthBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-18:19, tenthBtn);
		tenthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button eleventhBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_third_btn);
		eleventhBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-17:18) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-17:18)>999){
			eleventhBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		eleventhBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-17:18);
		disableLostButton(eleventhBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-17:18, eleventhBtn);
		eleventhBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twelfthBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_fourth_btn);
		twelfthBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-16:17) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-16:17)>999){
			twelfthBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twelfthBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-16:17);
		disableLostButton(twelfthBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-16:17, twelfthBtn);
		twelfthBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button thirteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_fifth_btn);
		thirteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-15:16) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-15:16)>999){
			thirteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		thirteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-15:16);
		disableLostButton(thirteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-15:16, thirteenBtn);
		thirteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button fourteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_sixth_btn);
		fourteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-14:15) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-14:15)>999){
			fourteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		fourteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-14:15);
		disableLostButton(fourteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-14:15, fourteenBtn);
		fourteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button fifteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_seventh_btn);
		fifteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-13:14) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-13:14)>999){
			fifteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		fifteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-13:14);
		disableLostButton(fifteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-13:14, fifteenBtn);
		fifteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button sixteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_eighth_btn);
		sixteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-12:13) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-12:13)>999){
			sixteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		sixteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-12:13);
		disableLostButton(sixteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-12:13, sixteenBtn);
		sixteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button seventeenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_ninth_btn);
		seventeenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-11:12) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-11:12)>999){
			seventeenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		seventeenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-11:12);
		disableLostButton(seventeenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-11:12, seventeenBtn);
		seventeenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button eighteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_second_row_tenth_btn);
		eighteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-10:11) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-10:11)>999){
			eighteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		eighteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-10:11);
		disableLostButton(eighteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-10:11, eighteenBtn);
		eighteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button nineteenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_first_btn);
		nineteenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-9:10) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-9:10)>999){
			nineteenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		nineteenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-9:10);
		disableLostButton(nineteenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-9:10, nineteenBtn);
		nineteenBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twentyBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_second_btn);
		twentyBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-8:9) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-8:9)>999){
			twentyBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-8:9);
		disableLostButton(twentyBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-8:9, twentyBtn);
		twentyBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twentyOneBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_third_btn);
		twentyOneBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-7:8) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-7:8)>999){
			twentyOneBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyOneBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-7:8);
		disableLostButton(twentyOneBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-7:8, twentyOneBtn);
		twentyOneBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twentyTwoBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_fourth_btn);
		twentyTwoBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-6:7) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-6:7)>999){
			twentyTwoBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyTwoBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-6:7);
		disableLostButton(twentyTwoBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-6:7, twentyTwoBtn);
		twentyTwoBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twentyThreeBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_fifth_btn);
		twentyThreeBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes -5:6) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes -5:6)>999){
			twentyThreeBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyThreeBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes -5:6);
		disableLostButton(twentyThreeBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes -5:6, twentyThreeBtn);
		twentyThreeBtn.setOnClickListener(new PlaySelectClickListener(this));

		Button twentyFourBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_sixth_btn);
		twentyFourBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-4:5) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-4:5)>999){
			twentyFourBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyFourBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-4:5);
		disableLostButton(twentyFourBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-4:5, twentyFourBtn);
		// The last five buttons each get a listener of a different class from the others; all of
		// them receive this activity.
		twentyFourBtn.setOnClickListener(new PlayPickClickListener(this));

		Button twentyFiveBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_seventh_btn);
		twentyFiveBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-3:4) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-3:4)>999){
			twentyFiveBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyFiveBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-3:4);
		disableLostButton(twentyFiveBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-3:4, twentyFiveBtn);
		twentyFiveBtn.setOnClickListener(new PlayChoiceClickListener(this));

		Button twentySixBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_eighth_btn);
		twentySixBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-2:3) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-2:3)>999){
			twentySixBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentySixBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-2:3);
		disableLostButton(twentySixBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-2:3, twentySixBtn);
		twentySixBtn.setOnClickListener(new PlayIndexClickListener(this));

		Button twentySevenBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_ninth_btn);
		twentySevenBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes-1:2) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes-1:2)>999){
			twentySevenBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentySevenBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes-1:2);
		disableLostButton(twentySevenBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes-1:2, twentySevenBtn);
		twentySevenBtn.setOnClickListener(new PlayOptionClickListener(this));

		Button twentyEightBtn = (Button) episodeView.findViewById(R.id.detail_grater_50_episode_third_row_tenth_btn);
		twentyEightBtn.setText(("1".equals(detailData.getFinish())?totalEpisodes:1) + " 集");
		if(("1".equals(detailData.getFinish())?totalEpisodes:1)>999){
			twentyEightBtn.setTextSize(getResources().getDimension(R.dimen.text_size_18dp));
		}
		twentyEightBtn.setTag("1".equals(detailData.getFinish())?totalEpisodes:1);
		disableLostButton(twentyEightBtn);
		viewMap.put("1".equals(detailData.getFinish())?totalEpisodes:1, twentyEightBtn);
		twentyEightBtn.setOnClickListener(new PlayToggleClickListener(this));

		// Only a playNum that is shown gets the current-play marker; 0 or an episode outside the
		// 28 marks nothing.
		TextView currentSelected = viewMap.get(this.playNum);
		if (currentSelected != null) {
			int d10 = getResources().getDimensionPixelSize(R.dimen.d10);
			currentSelected.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.current_play_selector, 0);
			currentSelected.setPadding(d10, 0, d10, 0);
		}
	}

	/**
	 * Resets every child's background; every child must be a Button or the cast throws.
	 */
	private void clearSectionSelection(ViewGroup v){
		for (int i = 0; i < v.getChildCount(); i++) {
			Button tmp = (Button) v.getChildAt(i);
			tmp.setBackgroundResource(R.drawable.episode_section_bg_selector);
		}
	}

	/**
	 * Shows the full episode grid and hides the compact buttons. Views come from the whole
	 * activity, so they resolve in whichever episode view bottomLayout now holds. Each call makes
	 * a new adapter that marks playNum.
	 */
	void bindEpisodeGrid(View v, boolean needFocus) {
		episodeSimpleLayout = (LinearLayout) this.findViewById(R.id.detail_grater_50_episode_simple_layout);
		episodeSimpleLayout.setVisibility(View.GONE);
		this.episodeScrollLayout = (HorizontalScrollView) this.findViewById(R.id.detail_grater_50_episode_complex_horizontal_scroll_layout);
		this.episodeComplexLayout = (LinearLayout) this.findViewById(R.id.detail_grater_50_episode_complex_layout);
		this.episodeComplexLayout.setVisibility(View.VISIBLE);
		this.episodeGridView = (GridView) this.findViewById(R.id.detail_episode_girdview);
		episodeAdapter = new EpisodeAdapter(this, null);
		episodeAdapter.setPlayingEpisode(playNum);
		this.episodeGridView.setAdapter(episodeAdapter);
		
		this.episodeGridView.setOnItemClickListener(new EpisodeItemClickListener(this));
		
		LinearLayout sectionLayout = (LinearLayout) this.findViewById(R.id.detail_grater_50_episode_complex_layout_section_layout);
		
			// Above 100 episodes one button per hundred is made: 250 gives "1-100集", "101-200集",
			// "201-250集". The last section is focused and loaded, since the index check is 2 for
			// both 250 and 300.
			if (totalEpisodes > 100) {
				sectionLayout.removeAllViews();
				for (int i = 0; i < (totalEpisodes/100)+(totalEpisodes%100==0?0:1); i++) {
					Button sectionButton = new Button(this);
					sectionButton.setText((i*100+1) + "-" + (((i+1)*100)>totalEpisodes?totalEpisodes:((i+1)*100)) + "集");
					sectionButton.setGravity(Gravity.CENTER);
					sectionButton.setTextColor(Color.WHITE);
					sectionButton.setBackgroundResource(R.drawable.episode_section_bg_selector);
					sectionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_18dp));
					// The height is in pixels, not density units.
					sectionButton.setHeight(50);
					sectionButton.setTag(""+i);
					sectionButton.setOnFocusChangeListener(new EpisodeFocusChangeListener(this,sectionLayout));
					if(i==(totalEpisodes/100)+(totalEpisodes%100==0?-1:0)){
						sectionButton.setFocusable(true);
						sectionButton.requestFocus();
						loadEpisodeSection(i);
					}
					sectionLayout.addView(sectionButton);
				}
			}else{	
				List<EpisodeVideo> list = new ArrayList<EpisodeVideo>();
				// Up to 100 episodes go straight into the grid: finished titles ascend from 1,
				// others descend from the newest, which alone is flagged new.
				if("1".equals(detailData.getFinish())){
					for (int i = 1; i <= totalEpisodes; i++) {
						EpisodeVideo video = new EpisodeVideo();
						video.setId(""+i);
						video.setNew(false);
						video.setEpisode(i);
						video.setEnable(!disabledEpisodes.containsKey(String.valueOf(i)));
						list.add(video);
					}
				}else{
					for (int i = totalEpisodes ; i >0 ; i--) {
						EpisodeVideo video = new EpisodeVideo();
						video.setId(""+i);
						video.setNew((i ==  totalEpisodes));
						video.setEpisode(i);
						video.setEnable(!disabledEpisodes.containsKey(String.valueOf(i)));
						list.add(video);
					}
				}
				episodeAdapter.setData(list);
				list.clear();
				// Moves the selection to the ninth cell before focusing the grid.
				if(needFocus){
					episodeGridView.setSelection(8);
					episodeGridView.requestFocus();
				}
			}

		// With one section or none the strip has nothing to choose from, so it and its scroll view
		// are hidden.
		if(sectionLayout.getChildCount()<=1){
			
			this.episodeScrollLayout.setVisibility(View.GONE);
			sectionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads one hundred-episode section, ascending. For i = 2 and 250 episodes j runs 200 to 249,
	 * giving episodes 201–250 with 250 flagged new. Ids here are zero-based, unlike the one-based
	 * ids of the plain grid.
	 */
	void loadEpisodeSection(int i) {
		List<EpisodeVideo> list = new ArrayList<EpisodeVideo>();
		for (int j = (i*100); j < (((i+1)*100)>totalEpisodes?totalEpisodes:(i+1)*100); j++) {
			EpisodeVideo video = new EpisodeVideo();
			video.setId(""+j);
			video.setNew(j ==  totalEpisodes-1);
			video.setEpisode(j+1);
			video.setEnable(!disabledEpisodes.containsKey(String.valueOf(j+1)));
			list.add(video);
		}
		
		episodeAdapter.setData(list);
		list.clear();
	}

	/**
	 * Scrolls the section strip so its focused button sits in the middle of the visible part.
	 */
	void smoothScroll(LinearLayout sectionLayout) {
		View focused = sectionLayout.getFocusedChild();
		if (focused != null && episodeScrollLayout != null) {
			// For a button at left 600 and width 100 in an 800-wide view the target is 600 - 350 =
			// 250.
			episodeScrollLayout.smoothScrollTo(focused.getLeft() - (episodeScrollLayout.getWidth() - focused.getWidth()) / 2, 0);
		}
	}

	private void refreshVarietyAdapter() {
		varietyAdapter.setData(varietyList);
		varietyAdapter.notifyDataSetChanged();
	}

	private void refreshMovieAdapter() {
		// Shows the similar titles from detailData; fillDetail must have run first.
		this.movieAdapter.setData(detailData.getExtData());
		this.movieAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpTagResult(HttpTagDispatch.HttpTag tag, Object response) {
		
		// Responses that arrive while the activity is closing are dropped.
		if(this.isFinishing()){
			return;
		}
		
		this.showLoading(false);
		
		if (tag.equals(HttpTagDispatch.HttpTag.VIDEO_DETAIL)) {
			videoDetail = (VideoDetail) response;
			
			// A null detail leaves the page hidden with no error shown.
			if (videoDetail != null) {
				clearRefreshFlag();
				detailData = videoDetail.getData();
				fillDetail();
			}
		} else if (tag.equals(HttpTagDispatch.HttpTag.VARIETY_SHOW_VIDEO)) {
			
			Variety variety = (Variety) response;
			
			if(variety!=null){
				VarietyList vlist = variety.getData();
				if(vlist!=null){
					// The list is replaced, not merged; a null list still reaches the adapter.
					varietyList = vlist.getList();
					refreshVarietyAdapter();
					// The history issue keeps its label if the server still lists it; otherwise
					// the first listed issue is shown.
					if(varietyList!=null&&varietyList.size()>0){
						boolean contain = false;
						for (VarietyListItem tmp : varietyList) {
							if(currentUpinfo.equals(tmp.getName())){
								contain = true;
								break;
							}
						}
						if(contain){
							updatePlayEpisodeText(null);	
						}else{
							updatePlayEpisodeText(varietyList.get(0).getName());
						}
					}
				}
			}
			
		}else if(tag.equals(HttpTagDispatch.HttpTag.PLAY_DATA)){
			
			PlayData data = (PlayData) response;
			
			if(data!=null){
				// The play data is only stored here; a response without inner data shows a failure
				// toast.
				playData = data.getData();
				if(playData == null){
					ToastUtils.showToast(R.string.play_fail);
				}
			}
		}
	}
	 /**
	 * 获取播放参数信息
	 */
	final PlayInfo buildPlayInfo(){
		// Gathers the values the player needs from detailData and the active source; fillDetail
		// must have run, since detailData is read without a check.
		PlayInfo playInfo = new PlayInfo();
		playInfo.setFp(fromTag);
		playInfo.setCate(category);
		playInfo.setTitle(detailData.getTitle());
		
		playInfo.setXstm(xstm);
		playInfo.setXstmExt(xstmExt);
		
		playInfo.setId(videoId);
		playInfo.setCover(detailData.getCover());
		playInfo.setArea(areaText.toString());
		playInfo.setDate(detailData.getYear());
		playInfo.setFinish(detailData.getFinish());
		
		// Category "1" needs nothing beyond the common fields.
		if("1".equals(category)){//电影
		
		}else if("2".equals(category)
				||"4".equals(category)){
			playInfo.setTotalNum(totalEpisodes);
			playInfo.setCurrentNum(currentNum);
		}else if("3".equals(category)){//综艺
			// A picked issue overrides the source's xstm values and description; without one the
			// detail's latest upinfo is used. The pick is used once and cleared.
			if(currentVariety!=null){
				playInfo.setXstm(currentVariety.getXstm());
				playInfo.setXstmExt(currentVariety.getXstmExt());
				playInfo.setDesc(currentVariety.getName());
			}else{
				playInfo.setDesc(detailData.getUpinfo());
			}
			currentVariety = null;
		}
		
		// Passing the list and position lets the player switch source; it returns the chosen
		// position to onActivityResult.
		if(sourceList!=null&&sourceList.size()>0){
			playInfo.setSourceList(sourceList);
			playInfo.setSourcePostion(sourcePosition);
		}
		return playInfo;
	}
	
	private void clearRefreshFlag() {
		if(needRefresh){
			needRefresh = false;
		}
	}

	@Override
	public void onHttpTagError(HttpTagDispatch.HttpTag tag, HttpCode httpCode, String error) {
		// Errors are ignored when the activity is closing or not active, so no dialog opens on a
		// hidden page.
		if(this.isFinishing()){
			return;
		}
		
		if(!this.isActivityActive()){
			return;
		}
		
		this.showLoading(false);
		// Only a failed detail request shows a dialog; other failed requests just hide the
		// progress bar. The wording depends on whether any network is available.
		if (tag.equals(HttpTagDispatch.HttpTag.VIDEO_DETAIL)) {
			this.clearRefreshFlag();
			if(NetworkUtils.isNetworkAvailable(this)){
				this.showNetworkErrorDialog(retryButtonText, networkErrorContent);
			}else{
				this.showNetworkErrorDialog(notNetworkSettingText, notNetworkContent);
			}
		}
	}

	@Override
	public void onHttpTagCancelled(HttpTagDispatch.HttpTag tag) {

	}

	/**
	 * Showing posts the message with a one-second delay, so a response within a second removes it
	 * before the bar appears. Hiding removes any pending message and hides the bar.
	 */
	private void showLoading(boolean isShowLoading) {
		if (isShowLoading) {
			handler.removeMessages(loadingMessage);
			handler.sendEmptyMessageDelayed(loadingMessage, 1000);
		} else {
			handler.removeMessages(loadingMessage);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private void loadCover() {
		// The default drawable stands in until the cover loads or when it fails.
		ImageUtils.loadImage(detailData.getCover(), coverImageView, R.drawable.defalut_vertical_logo);
	}

	/**
	 * Replaces any open dialog with a fresh one; the cancel, key and retry handlers all receive
	 * this activity.
	 */
	private void showNetworkErrorDialog(String buttonText, String contentText) {
		if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
			networkErrorDialog.dismiss();
		}

		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_network_error_view, null);
		this.networkErrorDialog = DialogUtils.createNetworkErrorDialog(this, dialogView);
		
		networkErrorDialog.setOnCancelListener(new DetailCancelListener(this));

		Button retryButton = (Button) dialogView.findViewById(R.id.dialog_network_error_btn);
		retryButton.setText(buttonText);

		TextView contentView = (TextView) dialogView.findViewById(R.id.dialog_network_error_content_text_view);
		contentView.setText(contentText);

		retryButton.setOnClickListener(new DialogButtonClickListener(this));

		this.networkErrorDialog.setOnKeyListener(new DialogKeyListener(this));

		// The null check is always true here since the dialog was just created; only isShowing
		// matters.
		if (this.networkErrorDialog != null && !this.networkErrorDialog.isShowing()) {
			this.networkErrorDialog.show();
		}
	}

	private String formatDate(String date) {
		// Keeps the two month digits and everything from the day onward, dropping the year and the
		// dash between month and day; an 11-character name becomes characters 5–6 plus 8–10.
		return date.substring(5, 7) + date.substring(8);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK:
			// Back from the full grid returns to the compact buttons and is consumed, so the
			// activity stays open.
			if(sectionMode){
				episodeSimpleLayout.setVisibility(View.VISIBLE);
				this.episodeComplexLayout.setVisibility(View.GONE);
				sectionMode = false;
				return true;	
			}
			break; 
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; the history close repeats the one done in
		// loadHistory.
		FavoriteManager.getInstance().unregister();
		HistoryManager.getInstance().close();
	}
	
	/**
	 * For series the description becomes the episode label built from currentNum. Request code 100
	 * is what onActivityResult checks for.
	 */
	void startPlayer(PlayInfo playInfo){
		Intent intent = new Intent(this,PlayerActivity.class);
		if(("2".equals(category)
				||"4".equals(category))){
			playInfo.setDesc("第"+playInfo.getCurrentNum()+"集");
		}
		intent.putExtra("playInfo", playInfo);
		this.startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100&&resultCode==RESULT_OK&&data!=null){
			// For the one-character codes used here, "2".contains(category) behaves like equals.
			if(("2".contains(category)||
					"4".contains(category))){
				// A missing extra gives 0, which then shows as episode 0.
				this.playNum = data.getIntExtra("playNum", 0);
				this.playEpisodeNumTextView.setText("第"+this.playNum+"集");
			}
			int position = sourcePosition;
			// The previous position is kept so category "3" can tell whether the player changed
			// source.
			sourcePosition = data.getIntExtra("sourcePosition", sourcePosition);
			// Only the upper bound is checked; the position came from this list, so it is expected
			// to be non-negative.
			if(sourceList!=null&&sourcePosition < sourceList.size()){
				if("3".equals(category)){
					// For category "3" switchSource reloads the issue list, so it runs only when
					// the source really changed; other categories always rebuild so the new
					// playNum gets marked.
					if(position!=sourcePosition){
						switchSource(sourceList.get(sourcePosition));	
					}
				}else{
					switchSource(sourceList.get(sourcePosition));
				}
			}
			if("3".equals(category)){
				// Re-reads history to pick up the issue the player stored, then updates the label
				// with it.
				this.loadHistory();
				updatePlayEpisodeText(null);
			}
			// Focus returns to the play button so the remote can resume at once.
			this.playLayout.requestFocus();
		}
	}
}
