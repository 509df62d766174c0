/*
 * Static build markers, a fixed list of two-letter country codes and the steps of the initial
 * setup guide. The setup steps are single bits (1, 2, 4, 8, 16, 32), so steps can be OR-ed into
 * one mask and tested with AND; language (4) plus Wi-Fi (16) gives 20.
 */
package com.prilevik.tobservice;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static String RELEASE_TIME = "2025/05/22-17:19:49";
    public static String LAST_COMMIT_ID = "";

    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> OVERSEA_COUNTRY_CODE = Arrays.asList("GB", "FR", "DE", "IL", "IT", "JP", "KR",
            "NL", "SG", "ES", "TR", "MY", "AT", "BE", "BG", "HR", "CZ", "DK", "EE", "FI", "GR", "HU", "IE",
            "LV", "LT", "LU", "MT", "PL", "PT", "RO", "SK", "SI", "SE", "LI", "IS", "NO", "CH", "AD", "SM",
            "VA", "MC", "US", "CA", "NZ", "AU");

    /**
     * 系统初始化引导配置相关
     */
    //连接配对
    public static final int INIT_SETTING_HANDLE_CONNECTION_TEACHING = 1;
    //按键教学
    public static final int INIT_SETTING_TRIGGER_KEY_TEACHING = 2;
    //语言设置
    public static final int INIT_SETTING_SELECT_LANGUAGE = 4;
    //选择国家
    public static final int INIT_SETTING_SELECT_COUNTRY = 8;
    //Wi-Fi 设置
    public static final int INIT_SETTING_WIFI_SETTING = 16;
    //快捷设置
    public static final int INIT_SETTING_QUICK_SETTING = 32;

}
