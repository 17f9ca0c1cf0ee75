/*
 * Builds, for each server endpoint, a ready-to-send HttpRequest that the caller executes. Each
 * factory method sets the same flags (async, parse the response, no cache, GET), a dispatch tag
 * and a target URL, then adds query parameters; most of them also carry the caller's fp value. A
 * single shared instance is created lazily by getInstance. Two methods differ from the rest:
 * playSource signs a URL given by the caller and unpacks a packed parameter string, and report
 * builds a ReportRequest and leaves out optional fields that are empty.
 */
package com.calrazo.tv.api;

import android.text.TextUtils;

import com.calrazo.tv.command.HttpRequest;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.config.InstallInfo;
import com.calrazo.tv.utils.AppUtil;
import com.calrazo.tv.utils.UrlSigner;

public class ApiClient {

    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    private static ApiClient instance = null;

    private ApiClient() {
    }

    /**
     * 获取实例
     *
     * @return 返回ApiClient
     */
    public synchronized static ApiClient getInstance() {
        // The method is synchronized, so two threads calling it at once cannot both see null and
        // create two instances.
        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * 闪屏数据
     */
    public HttpRequest splash(String fp) {
        HttpRequest req = new HttpRequest();

        // Every factory in this class sets these same four flags and the GET method; only the tag,
        // URL and parameters differ between them.
        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.FANQIE_TV_SPLASH);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/welcome");
        req.addParam("fp", fp);

        return req;
    }

    /**
     * 播放数据接口
     *
     * @param index 视频索引
     */
    public HttpRequest playData(String id, String cat, String site, String index, String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.PLAY_DATA);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/getPlayData");
        req.addParam("id", id);
        req.addParam("cat", cat);
        req.addParam("site", site);
        req.addParam("index", index);
        req.addParam("fp", fp);

        return req;
    }

    /**
     * 升级接口
     */
    public HttpRequest upgrade(String fp) {
        HttpRequest req = new HttpRequest();
        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.UPGRADE);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/upgrade");
        req.addParam("fp", fp);
        // The CPU value from AppUtil is sent so the server can answer for this device, and
        // videoDetail sends it as well.
        req.addParam("cpu", AppUtil.getCpu());
        // ins is "0" only when the install state equals InstallInfo.FRESH; any other state sends
        // "1".
        int ins = 0;
        if(InstallInfo.getState()!=InstallInfo.FRESH){
        	ins = 1;
        }
        req.addParam("ins", String.valueOf(ins));
        return req;
    }

    /**
     * 综艺视频列表
     *
     * @param from  开始位置
     * @param count 数量
     */
    public HttpRequest varietyShowVideo(String id, String cat, String site, String from, String count, String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.VARIETY_SHOW_VIDEO);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/getZyVideo");
        req.addParam("id", id);
        req.addParam("cat", cat);
        req.addParam("site", site);
        req.addParam("from", from);
        req.addParam("count", count);
        req.addParam("fp", fp);

        return req;
    }

    /**
     * 视频详情
     */
    public HttpRequest videoDetail(String id, String cat, String fp, String level) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.VIDEO_DETAIL);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/videoDetail");
        req.addParam("id", id);
        req.addParam("cat", cat);
        req.addParam("fp", fp);
        req.addParam("level", level);
        req.addParam("cpu", AppUtil.getCpu());

        return req;
    }

    /**
     * 视频播放源
     *
     * @param quality 清晰度
     * @param params  以&分隔的key=value参数
     */
    public HttpRequest playSource(String url, String quality, String params, String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.PLAY_SOURCE);
        req.setMethod("GET");
        // Unlike the other methods, the target comes from the caller, and the string returned by
        // UrlSigner.sign is concatenated straight onto it with no separator added here.
        url = url + UrlSigner.sign(url);
        req.setUrl(url);
        req.addParam("quality", quality);
        req.addParam("fp", fp);

        // params is split on "&", and each piece that contains "=" becomes one parameter: the key
        // is the text before the first "=" and the value is everything after it. For example,
        // "a=1&b=x=y&c" adds a=1 and b=x=y and skips "c". "k=" adds k with an empty value. A null
        // or empty params adds nothing.
        if(!TextUtils.isEmpty(params)){
            String[] paramsArray = params.split("&");
            if(paramsArray != null && paramsArray.length>0){
                for (int i = 0; i < paramsArray.length; i++) {
                    String paramsItem = paramsArray[i];
                    if(!TextUtils.isEmpty(paramsItem) && paramsItem.contains("=")){
                        req.addParam(paramsItem.split("=")[0], paramsItem.split("=", 2)[1]);
                    }
                }
            }
        }


        return req;
    }

    /**
     * 云盘播链接
     */
    public HttpRequest yunpanPlaylink(String qid, String ypUrl) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.YUNPAN_PLAYLINK);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/getYunpanPlaylink");
        req.addParam("qid", qid);
        req.addParam("ypUrl", ypUrl);

        return req;
    }

    /**
     * 数据上报，空的可选参数不会发送
     *
     * @param rnd 随机数
     */
    public HttpRequest report(String stt, String id, String type, String e, String flt, String f, String qua, String url, String pt, String et, String ec, String rnd) {
        // Report uses ReportRequest, built with this client, instead of a plain HttpRequest; the
        // flags and parameters are then set the same way as elsewhere.
        HttpRequest req = new ReportRequest(this);
        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.REPORT);
        req.setMethod("GET");
        req.setUrl("http://report.tvservice.example/report.html");
        // stt, e, url and rnd are always added, even when empty. flt, id, type, f, qua, pt, et and
        // ec are added only when TextUtils.isEmpty is false, meaning neither null nor "".
        req.addParam("stt", stt);
        if (!TextUtils.isEmpty(flt))
            req.addParam("flt", flt);
        if (!TextUtils.isEmpty(id))
            req.addParam("id", id);
        if (!TextUtils.isEmpty(type))
            req.addParam("type", type);
        // fqtg is a fixed "4", and the device model and device code come from AppUtil rather than
        // from the caller.
        req.addParam("fqtg", "4");
        req.addParam("mod", AppUtil.getModel());
        req.addParam("cm", AppUtil.getDeviceCode());
        req.addParam("e", e);
        if (!TextUtils.isEmpty(f))
            req.addParam("f", f);
        if (!TextUtils.isEmpty(qua))
            req.addParam("qua", qua);
        req.addParam("url", url);
        if (!TextUtils.isEmpty(pt))
            req.addParam("pt", pt);
        if (!TextUtils.isEmpty(et))
            req.addParam("et", et);
        if (!TextUtils.isEmpty(ec))
            req.addParam("ec", ec);
        req.addParam("rnd", rnd);
        return req;
    }

    /**
     * 轮播台频道接口
     */
    public HttpRequest lbChannel(String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.LB_CHANNEL);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/lbChannel");
        req.addParam("fp", fp);

        return req;
    }

    /**
     * @param tagIds 标签ID
     */
    public HttpRequest lbOrder(String tagIds,String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.LB_ORDER);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/lbPlayData");
        // tagIds is sent exactly as the caller passes it, with no splitting or checking here.
        req.addParam("tagIds", tagIds);
        req.addParam("fp", fp);

        return req;
    }

    /**
     * 视频换源接口
     *
     * @param index 集数
     */
    public HttpRequest lbVideoSites(String id, String cat, String index, String fp) {
        HttpRequest req = new HttpRequest();

        req.setAsync(true);
        req.setNeedParse(true);
        req.setUseCache(false);
        req.setTag(HttpTag.LB_VIDEO_SITES);
        req.setMethod("GET");
        req.setUrl("http://api.tvservice.example/tvet/getSites");
        req.addParam("id", id);
        req.addParam("cat", cat);
        // index is the episode number, sent as given.
        req.addParam("index", index);
        req.addParam("fp", fp);

        return req;
    }
}
