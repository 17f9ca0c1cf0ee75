package com.calrazo.tv.player;

/**
 * 播放器界面的事件回调，由播放页实现
 */
public interface PlayerListener {

    /** 继续播放（控制栏收起） */
    void onResumePlayback();

    /** 暂停播放（显示暂停界面） */
    void onPausePlayback();

    /** 跳到指定位置（毫秒） */
    void onSeekTo(int progress);

    /** 播放指定集数 */
    void onEpisodeSelected(int num);

    /** 切换到指定位置的播放源 */
    void onSourceSelected(int position);

    /** 画面比例已改为 playInfo 中的值 */
    void onRatioSelected(int ratio);
}
