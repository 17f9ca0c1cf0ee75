/*
 * Parses a play-info JSON response into a PlayInfo2 holding the title, duration, user agent, m3u8
 * flag and list of VideoItems. The videos list is rewritten for the hardware platform reported by
 * AppPrefs. A list of several items that includes one with zero duration is kept as a playlist.
 * Otherwise an isM3U8 response is reduced to its first item. The quanzhi platform gets a single
 * list URL. The amlogic, rockchip and hisi platforms get a generated m3u8 file in the cache
 * directory, served through the local HttpServer. By default, each http URL is routed through that
 * server's realUrl proxy. A JSONException is reported to callers as a plain Exception.
 */
package com.evlarix.fqplayer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.calrazo.tv.config.AppPrefs;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.utils.Logger;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayInfo2
{
    private static int instanceCount = 0;

    private String title;
    private List<VideoItem> videos;
    private int duration = 0;
    private boolean isM3u8;
    /**
     * Set to true only by parse, when the videos list has more than one item and at least one of
     * them has zero duration.
     */
    private boolean playListMode = false;

    private String userAgent; 
    
    
    public boolean isPlayListMode(){
    	return playListMode;
    }
    
    public void setPlayListMode(boolean isPlayListMode){
    	this.playListMode = isPlayListMode;
    }
    
    public String getUserAgent() {
        return userAgent;
    }
    public void setUserAgent(String useAgent) {
        this.userAgent = useAgent;
    }
    
    public void setM3u8(boolean m3u8){
    	isM3u8 = m3u8;
    }
    public static PlayInfo2 parse(String json) throws Exception{
    	PlayInfo2 playInfo = new PlayInfo2();
		try{
            JSONObject jsonObj = new JSONObject(json);
            if(jsonObj != null){
                // The videos branch reads isM3U8 and header straight from jsonObj instead of
                // relying on earlier keys, so the result does not depend on the order of the keys.
                Iterator<String> keys = jsonObj.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    if("title".equals(key)){
                        playInfo.setTitle(jsonObj.getString(key));
                    }else if("duration".equals(key)){
                    	// The JSON number is multiplied by 1000 and truncated, so 12.5 is stored
                    	// as 12500.
                    	playInfo.setDuration((int)(jsonObj.getDouble(key) * 1000));
                    }else if("header".equals(key)) {
                        // A header object without a User-Agent string makes getString throw
                        // JSONException, and the whole parse then fails.
                        playInfo.setUserAgent(jsonObj.getJSONObject(key).getString("User-Agent"));
                    }else if("isM3U8".equals(key)){
                    	playInfo.setM3u8(jsonObj.getBoolean(key));
                    }else if("videos".equals(key)){
                		JSONArray videosJsonArray = jsonObj.getJSONArray(key);
                		int length = videosJsonArray.length();
                        boolean isAllUrlMode = false; //全列表模式
                		List<VideoItem> videoItemList = PlaylistBuilder.fromJson(videosJsonArray);
                		// For example, item durations [30, 0, 45] turn on playlist mode; the list
                		// is stored unchanged, and continue skips all the platform rewriting
                		// below.
                		if(videoItemList != null && videoItemList.size()>1){
                			for(int i=0;i<videoItemList.size();i++){
                				if(videoItemList.get(i).getDuration()==0){
                					isAllUrlMode = true;
                					break;
                				}
                			}
                		}
                		if(isAllUrlMode){
                			playInfo.setPlayListMode(true);
                			playInfo.setVideos(videoItemList);
                			continue;
                		}
                		// If isM3U8 is present but false, none of the platform branches run and
                		// the list is stored as PlaylistBuilder returned it. If it is true, the
                		// list is cut to one new item that copies the first item's url and
                		// duration.
                		if(jsonObj.has("isM3U8")){
                			if(jsonObj.getBoolean("isM3U8")){
                				Logger.d("create", "M3U8方案");
                				VideoItem item = new VideoItem();
                				item.setUrl(videoItemList.get(0).getUrl());
                				item.setDuration(videoItemList.get(0).getDuration());
                				videoItemList.clear();
        						videoItemList.add(item);
                			}
                		}else if(length>1 && "quanzhi".equals(AppPrefs.getPlatform())){
                			Logger.d("create", "全志方案");
                			String playUrl = PlaylistBuilder.buildListUrl(videoItemList, "http://", ".list");
                			Logger.d("VideoItem", "全志>>playUrl="+playUrl);
							videoItemList.clear();
							VideoItem item = new VideoItem();
							item.setUrl(playUrl);
							videoItemList.add(item);
        				}else if(length>1 && "amlogic".equals(AppPrefs.getPlatform())){
        					Logger.d("create", "amlogic方案");
        					String playUrl = PlaylistBuilder.buildAmlogicM3u8(videoItemList);
        					// amlogic and rockchip/hisi write to the same fixed tmpfile.m3u8 in
        					// the cache directory, so each parse overwrites the previous file. A
        					// write failure is only printed, and the local URL is still used.
        					String filePath = Application.getInstance().getApplicationContext().getCacheDir().getAbsolutePath()+"/tmpfile"+".m3u8";
        					try {
        						BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
        						out.write(playUrl);
        						out.flush();
        			            out.close();
        			        } catch (Exception e) {
        			            e.printStackTrace();
        			        }
        			        // The single replacement item points the player at the local
        			        // HttpServer port, with the cache file path passed as fileStream.
        			        String m3u8Url = "http://127.0.0.1:"+HttpServer.getInstance().getPort()+"/?fileStream="+filePath;
        			        videoItemList.clear();
        			        VideoItem item = new VideoItem();
        			        item.setUrl(m3u8Url);
        			        videoItemList.add(item);
        			        
        				}else if(length>1 && ("rockchip".equals(AppPrefs.getPlatform()) || "hisi".equals(AppPrefs.getPlatform()))){
        					Logger.d("create", "瑞芯微或海斯方案");
        					String playUrl = PlaylistBuilder.buildM3u8(videoItemList);
        					String filePath = Application.getInstance().getApplicationContext().getCacheDir().getAbsolutePath()+"/tmpfile"+".m3u8";
        					try {
        						BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
        						out.write(playUrl);
        						out.flush();
        			            out.close();
        			        } catch (Exception e) {
        			            e.printStackTrace();
        			        }
        			        String m3u8Url = "http://127.0.0.1:"+HttpServer.getInstance().getPort()+"/?fileStream="+filePath;
        			        videoItemList.clear();
        			        VideoItem item = new VideoItem();
        			        item.setUrl(m3u8Url);
        			        videoItemList.add(item);
        				}else{
        					Logger.d("create", "默认方案");
        					// This branch needs at least one item: on an empty list, get(0) throws
        					// an exception that the JSONException handler below does not catch.
        					if(videoItemList.get(0).getUrl().contains("vdn.yunpan.cn")){
        						playInfo.setVideos(videoItemList);
        						continue;
        					}
        					// A single .mp4 item, like a vdn.yunpan.cn URL, is kept unchanged and
        					// not proxied.
        					if(videoItemList.size() == 1 && videoItemList.get(0) != null 
									&& videoItemList.get(0).getUrl().contains(".mp4")){
        						playInfo.setVideos(videoItemList);
        						continue;
        					}
        					for(int i=0;i<videoItemList.size();i++){
        						String videoItemUrl = videoItemList.get(i).getUrl();
        						videoItemUrl = videoItemUrl.replace("http://", "http://127.0.0.1:"+HttpServer.getInstance().getPort()+"/?realUrl=http://");
        						String useragent = null;
        						try {
                                    // The header is read again for each item. If it is missing,
                                    // the exception is printed and no useragent parameter is
                                    // added.
                                    useragent = jsonObj.getJSONObject("header").getString("User-Agent");
								} catch (Exception e) {
									e.printStackTrace();
								}
        						if(!TextUtils.isEmpty(useragent)){
        							// The user agent is encoded with Uri.encode so that its spaces
        							// and slashes do not break the query string of the proxy URL.
        							videoItemUrl += "&useragent="+Uri.encode(useragent);
        						}
            					videoItemList.get(i).setUrl(videoItemUrl);
            				}
        				}
                		playInfo.setVideos(videoItemList);
                	}
    			}
                
            }
        }catch (JSONException e){
        	e.printStackTrace();
  		   	// Callers see only a generic Exception with a fixed message; the stack trace of the
  		   	// JSONException is printed just before.
  		   	throw new Exception ("Json解析时出现异常");
		}
		return playInfo;
    }

    /**
     * Returns the value stored by parse, the JSON duration multiplied by 1000.
     */
    public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
        this.title = title;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }
}
