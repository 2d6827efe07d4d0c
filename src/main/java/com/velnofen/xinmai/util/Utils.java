/*
 * Small lookups for phone validation and circle-type labels and icons.
 */
package com.velnofen.xinmai.util;

import com.velnofen.xinmai.R;

public class Utils {

    /** 中国大陆手机号 */
    public static boolean isMobilePhone(String phone) {
        // matches needs the whole string to fit: 11 digits, a 1 then 3–9.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 麦圈类型名称：1 图文，2 视频，3 推广 */
    public static String GetType(int circleType) {
        switch (circleType) {
            case 1: return "图文";
            case 2: return "视频";
            case 3: return "推广";
            default: return "未知";
        }
    }

    /** 麦圈类型标签图 */
    public static int GetTypeImg(int circleType) {
        switch (circleType) {
            case 1: return R.drawable.tuweng_gra;
            case 2: return R.drawable.shiping_gra;
            // Type 3 and every unknown value share this image.
            default: return R.drawable.bq_tg;
        }
    }
}
