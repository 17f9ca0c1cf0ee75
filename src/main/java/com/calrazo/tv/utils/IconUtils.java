/*
 * Maps icon identifiers sent by the server to local drawable resource IDs, one method for channel
 * logos and one for rating icons. Both return a resource ID for any input, falling back to a
 * default drawable when the input is unknown or cannot be parsed.
 */
package com.calrazo.tv.utils;

import com.calrazo.tv.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 云端返回图片ID(m1950,baofen....)与本地图片对应,如果云端返回新的ID,需在此更新
 * 
 */
public class IconUtils {
	private static Map<String, Integer> iconCache = new HashMap<String, Integer>();

	// 频道图标查找
	public static int getChannelIcon(String iconName) {
		// Comparisons are exact and case-sensitive, with the literal on the left so a null
		// iconName falls through to the "other" drawable instead of throwing.
		if ("m1950".equals(iconName)) {
			return R.drawable.m1905;
		} else if ("baofen".equals(iconName)) {
			return R.drawable.baofen;
		} else if ("cntv".equals(iconName)) {
			return R.drawable.cntv;
		} else if ("fengxing".equals(iconName)) {
			return R.drawable.funshion;
		} else if ("56com".equals(iconName)) {
			return R.drawable.icon_56;
		} else if ("iqiyi".equals(iconName)) {
			return R.drawable.iqiyi;
		} else if ("kumi".equals(iconName)) {
			return R.drawable.kumi;
		} else if ("leshi".equals(iconName)) {
			return R.drawable.letv;
		} else if ("pps".equals(iconName)) {
			return R.drawable.pps;
		} else if ("pptv".equals(iconName)) {
			return R.drawable.pptv;
		} else if ("qvod".equals(iconName)) {
			return R.drawable.qvod;
		} else if ("sohu".equals(iconName)) {
			return R.drawable.sohu;
		} else if ("taomi".equals(iconName)) {
			return R.drawable.taomi;
		} else if ("tencent".equals(iconName)) {
			return R.drawable.tencent;
		} else if ("tudou".equals(iconName)) {
			return R.drawable.tudou;
		} else if ("xunlei".equals(iconName)) {
			return R.drawable.xunlei;
		} else if ("youku".equals(iconName)) {
			return R.drawable.youku;
		} else {
			return R.drawable.other;
		}
	}

	/**
	 * 评分图标查找
	 * 
	 * @param num
	 *            评分
	 * @return 对应评分图标
	 */
	public static int getRatingIcon(String num) {
		// Gray is the starting value and the value for unparseable input.
		int drawableId = R.drawable.tomato_gray_icon;
		// A null or non-numeric num makes parseFloat throw, and the catch turns that into the gray
		// icon.
		try {
			float rating = Float.parseFloat(num);

			// The bands are: below 0.1 (negatives included) is gray, up to 4 is green, up to 7 is
			// orange, and anything higher is red. A boundary value goes to the higher band, so "4"
			// gives orange and "7" gives red, while "5.5" gives orange.
			if (rating < 0.1) {
				drawableId = R.drawable.tomato_gray_icon;
			} else if (rating < 4) {
				drawableId = R.drawable.tomato_green_icon;
			} else if (rating < 7) {
				drawableId = R.drawable.tomato_orange_icon;
			} else {
				drawableId = R.drawable.tomato_red_icon;
			}
		} catch (Exception e) {
			e.printStackTrace();
			drawableId = R.drawable.tomato_gray_icon;
		}
		return drawableId;

	}

}
