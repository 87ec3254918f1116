package utils;

import items.NewsItem;

/** App-wide settings, and the state that screens hand to each other. */
public class AppConfig {
    public static String serverUrl = "http://127.0.0.1:8000/";
    /** Live TV stream that the TV menu item opens. */
    public static String tvUrl = "http://127.0.0.1:8000/live.m3u8";
    public static String language = "en";
    /** "0" unless the current screen was opened from a push notification. */
    public static String openedFromPush = "0";
    public static boolean isTvEnabled = true;
    public static boolean isNativeAdEnabled = true;
    public static String nativeAdId = "native-news";
    /** A native ad slot follows every this many news items. */
    public static int nativeAdInterval = 5;
    /** The news item whose related news NewsByRelatedActivity shows. */
    public static NewsItem currentNews;
}
