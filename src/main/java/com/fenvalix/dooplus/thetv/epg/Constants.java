/*
 * Shared settings for the TV app: JSON field names for the channel list, the EPG feed and YouTube
 * feed entries, default stream and file locations, Thai and English menu labels, colours, and
 * layout sizes. Every field is public static final, so callers read the values directly without
 * creating an instance.
 */
package com.fenvalix.dooplus.thetv.epg;

import android.os.Environment;

public class Constants {
	/* AppContants */
	
	public static final boolean ORIENTATTION_PORTRAIT = true;
	public static final boolean ORIENTATTION_LANDSCAPE = false;
	
	/**
	 * These int language codes pair with LANG_STRING_TH and LANG_STRING_EN below, so an int
	 * language value has only these two legal values.
	 */
	public static final int TH                          = 0;
	public static final int EN                          = 1;
	
	public static final String LANG_STRING_TH = "TH";
	public static final String LANG_STRING_EN = "EN";
	
	
    /**
     * Keys of each channel record in the channel-list JSON; JSON_TAG_CH_ENABLE holds the same key
     * string as JSON_TAG_ENABLE, so both constants read one field.
     */
    public static final String JSON_TAG_CH_ID           = "Ch_id";
    public static final String JSON_TAG_CH_TYPE_ID      = "Ch_type_id";
    public static final String JSON_TAG_CH_ORDER        = "Ch_order";
    public static final String JSON_TAG_CH_TYPE_TH      = "Ch_type_th";
    public static final String JSON_TAG_CH_TYPE_EN      = "Ch_type_eng";
    public static final String JSON_TAG_CH_TITLE_TH     = "Ch_title_th";
    public static final String JSON_TAG_CH_TITLE_EN     = "Ch_title_eng";
    public static final String JSON_TAG_CH_TYPE_CODE    = "Ch_type_code";
    public static final String JSON_TAG_CH_SIMLOCK      = "Ch_simLock";
    public static final String JSON_TAG_CH_CHARGING     = "Ch_charging";
    public static final String JSON_TAG_CH_ENABLE       = "Enable";
    public static final String JSON_TAG_CH_IMG          = "Ch_img";
    public static final String JSON_TAG_CH_IMG_DARK     = "Ch_img_dark";
    
    public static final String JSON_TAG_ENABLE          = "Enable";
    public static final String JSON_TAG_DEFAULT_TYPE    = "DefaultType";
    public static final String JSON_TAG_IMG_URL         = "Ch_type_imgdark";
    public static final String JSON_TAG_IMG_HOVER_URL   = "Ch_type_img";
    public static final String JSON_TAG_TYPE            = "Type";
    public static final String JSON_TAG_CONTENT         = "Content";
    
    public static final String JSON_TAG_DB_CHNAME       = "DB_ChName";
    public static final String JSON_TAG_DB_CHEPG        = "DB_ChEpg";
    public static final String JSON_TAG_DB_CHLINK       = "DB_ChLink";
	
    /**
     * JSON_EPG_TAG_CH_ID is the same string as JSON_TAG_CH_ID, so an EPG entry and a channel
     * record carry their channel id under one key name.
     */
    public static final String JSON_EPG_TAG_CH_ID       = "Ch_id";
    public static final String JSON_EPG_TAG_PROGRAM     = "prog";
    public static final String JSON_EPG_TAG_START       = "start";
    public static final String JSON_EPG_TAG_END         = "end";
    public static final String JSON_EPG_TAG_IMG         = "img";
    
    /**
     * The "$t" key holds the text value under both the title and the author name objects, and keys
     * containing "$" must be passed to the JSON getters literally.
     */
    public static final String JSON_TAG_YOUTUBE_FEED                           = "feed";
    public static final String JSON_TAG_YOUTUBE_ENTRY                          = "entry";
    public static final String JSON_TAG_YOUTUBE_MEDIAGROUP                     = "media$group";
    public static final String JSON_TAG_YOUTUBE_MEDIAGROUP_THUMBNAIL           = "media$thumbnail";
    public static final String JSON_TAG_YOUTUBE_MEDIAGROUP_THUMBNAIL_URL       = "url";
    public static final String JSON_TAG_YOUTUBE_MEDIAGROUP_DURATION            = "yt$duration";
    public static final String JSON_TAG_YOUTUBE_MEDIAGROUP_DURATION_SEC        = "seconds";
    public static final String JSON_TAG_YOUTUBE_CONTENT                        = "content";
    public static final String JSON_TAG_YOUTUBE_CONTENT_SRC                    = "src";
    public static final String JSON_TAG_YOUTUBE_TITLE                          = "title";
    public static final String JSON_TAG_YOUTUBE_TITLE_TEXT                     = "$t";
    public static final String JSON_TAG_YOUTUBE_AUTHOR                         = "author";
    public static final String JSON_TAG_YOUTUBE_AUTHOR_NAME                    = "name";
    public static final String JSON_TAG_YOUTUBE_AUTHOR_NAME_TEXT               = "$t";
    public static final String JSON_TAG_YOUTUBE_STATISTICS                     = "yt$statistics";
    public static final String JSON_TAG_YOUTUBE_STATISTICS_VIEWCOUNT           = "viewCount";
    
    /**
     * Thumbnail quality levels rise from 0 for low to 2 for high.
     */
    public static final int JSON_YOUTUBE_THUMBNAIL_QUALITY_LOW = 0;
    public static final int JSON_YOUTUBE_THUMBNAIL_QUALITY_MEDIUM = 1;
    public static final int JSON_YOUTUBE_THUMBNAIL_QUALITY_HIGH = 2;
     
	/* Default Configuration Constants */
	public static final String VIDEO_LIVE_URI = "http://203.0.113.20/StreamingResource/golf_live3.m3u8";
	public static final String VIDEO_ONLINE_MP4_URI = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
	/**
	 * Unlike the other fields this is not a compile-time constant: it is built once, when
	 * Constants is first loaded, from the external storage path, so it needs the Android runtime
	 * and is not inlined into the classes that read it.
	 */
	public static final String VIDEO_LOCAL_URI = Environment.getExternalStorageDirectory().getPath() + "/MNext/media/video1.mp4";
	public static final String DB_NAME = "AISLIVEDB";
	public static final String DB_TABLE_NAME = "Users";

	public static final String ASYNC_URL_REQ_GET_CH = "http://203.0.113.10/aistv/getChannel.txt";
	/**
	 * This is a marker string, not an address; the address actually fetched for channels is
	 * ASYNC_URL_REQ_GET_CH.
	 */
	public static final String ASYNC_REQ_GET_CH = "@GET_CH";
	public static final String EPG_JSON_URL = "http://203.0.113.10/aistv/getAllepg.txt";
	
	/* GUI Constants */
	public static final String SYSTEM_LOGOUT_TH = "ออกจากระบบ";
	public static final String SYSTEM_LOGOUT_EN = "Log out";
	public static final String SYSTEM_GET_FAVORITE_TH = "รายการชื่นชอบ";
	public static final String SYSTEM_GET_FAVORITE_EN = "Favorites";
	public static final String SYSTEM_LANG_CHANGE_TH = "เปลี่ยนภาษา TH/EN";
	public static final String SYSTEM_LANG_CHANGE_EN = "Language TH/EN";
	
	public static final String DEFAULT_CHANNEL_NAME = "FREETV";
	public static final int    DEFAULT_CHANNEL_INDEX = 0;
	
	/**
	 * Colours are "#RRGGBB" strings of the form android.graphics.Color.parseColor accepts;
	 * EPG_BG_COLOR and SLIDE_MENU_ITEM_BG_COLOR share one value.
	 */
	public static final String EPG_BG_COLOR = "#333740";
	public static final String SLIDE_MENU_BG_COLOR = "#1F232C";
	public static final String SLIDE_MENU_ITEM_BG_COLOR = "#333740";
	public static final String SLIDE_MENU_ITEM_CAT_BG = "#001110";
	
	public static final String MAIN_LISTVIEW_ITEM_BG_COLOR = "#666666";
	
	// Animation Parameters
	public static final int ORIENTATION_FLIP_DELAY = 8000;
	
	public static final int SLIDE_ORIENTATION_HORIZONTAL = 1;
	/**
	 * Four distinct direction codes, 0 to 3; callers must compare against these exact ints.
	 */
	public static final int SLIDE_DIRECTION_OUT_TO_LEFT = 0;
	public static final int SLIDE_DIRECTION_IN_FROM_LEFT = 1;
	public static final int SLIDE_DIRECTION_IN_FROM_RIGHT = 2;
	public static final int SLIDE_DIRECTION_OUT_TO_RIGHT = 3;
	
	// Main Layout Parameters
	public static final int NAV_PANE_BUTTON_WIDTH_PERCENT = 5;
	public static final int NAV_PANE_LIVE_SIGN_WIDTH_PERCENT = 15;
	/**
	 * The class-qualified name is needed because a simple-name forward reference in an initializer
	 * does not compile; both values are constant expressions, so this folds to (100 - 80) / 2 =
	 * 10, leaving 10 percent on each side of the 80 percent pane. An odd remainder is truncated,
	 * so a total of 75 would give 12.
	 */
	public static final int NAV_PANE_X_OFFSET_PERCENT = (int) ((100 - Constants.NAV_PANE_TOTAL_WIDTH_PERCENT)/2);
	public static final int NAV_PANE_TOTAL_WIDTH_PERCENT = 80;
	public static final int NAV_PANE_HEIGHT_PX = 45;
	public static final float NAV_PANE_SEEKBAR_HEIGHT_PERCENT = 15f;
	/**
	 * Folds to (int) (15f + 10) = 25, so the total height follows any change to the seekbar
	 * percentage.
	 */
	public static final int NAV_PANE_TOTAL_HEIGHT_PERCENT = (int) (NAV_PANE_SEEKBAR_HEIGHT_PERCENT + 10);
	public static final int NAV_PANE_BOTTOM_GAP_PX = 10;
	public static final int NAV_PANE_STATUS_TEXT_WIDTH_PERCENT = 80;
	public static final float NAV_PANE_STATUS_TEXT_SIZE_PERCENT = 3.5f;
	
	public static final int EPG_TABLE_X_OFFSET = 95;
	
	public static final int LOADING_INDICATOR_WIDTH_PX = 40;
	
	public static final float ADS_TOTAL_HEIGHT = 7.0f;
	
	public static final int MAIN_LISTVIEW_ICON_SIZE_PX = 60;
	public static final int EPG_ICON_SIZE_PX = 80;
	public static final int SLIDE_MENU_ICON_SIZE_PX = 80;
	
	public static final int SLIDE_MENU_CHECKMARK_SIZE_PX = 16;
	public static final int EPG_TIME_SLOT_HEIGHT = 45;
	public static final int EPG_SLOT_WIDTH_PERCENT = 30;
	public static final int EPG_ROW_VERTICAL_GAP = 20;
	public static final int TAB_HOST_VERTICAL_GAP = 5;
	
	public static final float SLIDE_MENU_WIDTH = 0.8f;
	/**
	 * Landscape uses half the portrait fraction, 0.4 against 0.8.
	 */
	public static final float SLIDE_MENU_WIDTH_LANDSCAPE = 0.4f;
	
	public static final int SLIDE_MENU_INFOTEXT_CAT_SIZE = 20;
	public static final int SLIDE_MENU_INFOTEXT_GEN_SIZE = 18;
	
	public static final float SLIDE_DURATION = 0.3f;
	
	// views
	public static final String FRAGMENT_TAG_HILIGHT = "Hilight";
	public static final String FRAGMENT_TAG_VOD = "VOD";
	
	// Video Options
	public static final int PLAYER_WIDTH_RATIO = 16;
	/**
	 * A 16:9 ratio; a height derived from a width is width * 9 / 16, so 1280 gives 720.
	 */
	public static final int PLAYER_HEIGHT_RATIO = 9;
	
	public static final int PLAYER_PROGRESS_SPINNER_WIDTH = 50;
	
	public static final int VOD_LIST_ITEM_THUMB_WIDTH_PX = 170;
	public static final float VOD_LIST_ITEM_THUMB_WIDTH = 35f;
	public static final float VOD_LIST_ITEM_OPTION_WIDTH = 3f;
	public static final int YOUTUBE_MAX_RESULTS_FILTER = 20;
	/**
	 * The prefix ends at "v=", so a video id appended directly forms a watch address.
	 */
	public static final String YOUTUBE_URL_PREFIX    = "http://www.youtube.com/watch?v=";
	public static final String YOUTUBE_RTSP_PREFIX    = "rtsp://";
	
	/* Search Panel related */
	public static final float SEARCH_PANEL_HEIGHT = 10f;
	public static final int SEARCH_PANEL_HEIGHT_PX = 120;
	public static final float SEARCH_PANEL_HORIZONTAL_MARGIN = 7.0f;
	public static final float SEARCH_PANEL_EDITTEXT_HEIGHT_OFFSET = 19f;
	public static final float SEARCH_PANEL_BUTTON_HEIGHT_OFFSET = 30f;
	public static final float SEARCH_PANEL_BUTTON_WIDTH_OFFSET = 5f;
	public static final float SEARCH_PANEL_EXIT_BUTTON_WIDTH_OFFSET = 90f;
	public static final String KEY_VIEW_SEARCHBAR = "SEARCHBAR";
	public static final int SWIPE_THRESHOLD = 100;
	public static final int SWIPE_VELOCITY_THRESHOLD = 200;
	
	
}
