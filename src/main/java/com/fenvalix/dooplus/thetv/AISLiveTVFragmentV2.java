/*
 * Hosts live TV playback beside a channel list, a category slide menu and a program guide, all
 * read from one local SQLite database. onCreateView finds the views, builds the category menu
 * (setContentType), loads the channels of the current category (setChannel), and wires the
 * playback, fullscreen and quality controls. Choosing a channel, a search result or a quality
 * calls changeResolution. That posts device and channel details to the server, and the callback
 * hands the returned stream URL to setVideoChannel. Many views and adapters are static fields, so
 * the static layout helpers work only after onCreateView has filled them.
 */
package com.fenvalix.dooplus.thetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalix.dooplus.thetv.adapter.AISLiveTVFragmentChannelListAdapter;
import com.fenvalix.dooplus.thetv.adapter.NavDrawerListAdapter;
import com.fenvalix.dooplus.thetv.connection.AsyncConnection;
import com.fenvalix.dooplus.thetv.connection.LogoutAsyncConnection;
import com.fenvalix.dooplus.thetv.connection.LogoutConnection;
import com.fenvalix.dooplus.thetv.connection.VideoAsyncConnection;
import com.fenvalix.dooplus.thetv.connection.VideoConnection;
import com.fenvalix.dooplus.thetv.database.AISLiveTVChannelDatabase;
import com.fenvalix.dooplus.thetv.database.AISLiveTVConntentTypeDatabase;
import com.fenvalix.dooplus.thetv.database.AISLiveTVEPGDatabase;
import com.fenvalix.dooplus.thetv.epg.AISLiveTVEPGChannelData;
import com.fenvalix.dooplus.thetv.epg.AISLiveTVEPGChannelTypeData;
import com.fenvalix.dooplus.thetv.epg.AISLiveTVEPGManager;
import com.fenvalix.dooplus.thetv.epg.AISLiveTVEPGProgramData;
import com.fenvalix.dooplus.thetv.model.NavDrawerItem;
import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.MyConfiguration;
import com.fenvalix.dooplus.thetv.utils.MyThread;
import com.fenvalix.dooplus.thetv.utils.Utils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the player and surface callbacks, three connection callbacks receive raw JSON strings
 * from the server: connectionCallback and videoConnectionCallback for stream URLs, and
 * logoutConnectionCallback for logout.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class AISLiveTVFragmentV2 extends Fragment implements OnPreparedListener, SurfaceHolder.Callback, AsyncConnection, LogoutAsyncConnection, VideoAsyncConnection{

	/*
	 * Fragment Main Activity
	 */
	static Activity activity;
	
	/*
	 * UI
	 */
	private static final String MEDIA = "media";
	private static final int LOCAL_AUDIO = 1;
	private static final int STREAM_AUDIO = 2;
	private static final int RESOURCES_AUDIO = 3;
	private static final int LOCAL_VIDEO = 4;
	private static final int STREAM_VIDEO = 5;
	// Log tag used by startVideoPlayback; the other methods log under their own literal tags.
	private static final String TAG = "MediaPlayerDemo";
	
	// mVideoWidth and mVideoHeight are zeroed by doCleanUp and passed to holder.setFixedSize by
	// startVideoPlayback.
	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	// Declared as a surface preview; playback in this class goes through the static videoView
	// instead.
	private SurfaceView mPreview;												// Surface view as VideoView with SurfaceHolder 		
	private SurfaceHolder holder;												// Surface Holder as View
	private String path;
	private Bundle extras;
	// Both flags are reset to false by doCleanUp; no shown code sets them to true.
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	// Static so setVideoChannel's listeners and the channel adapter can reach it. It is shown when
	// a stream request starts and hidden again when a callback cannot parse its JSON or the player
	// reports an error.
	public static ProgressBar progressBar;
	// Footer - Button
	public static ImageView btnPlayPause;
	// btnHD and btnSD swap their hover images so that only one of them looks selected at a time.
	public static ImageView btnHD;
	public static ImageView btnSD;
	// Spinner whose position indexes both resulution and quality, so position 1 shows "320p" and
	// requests "M".
	public static Spinner btnResolution;
	// Built in onCreateView from the resulution labels.
	public ArrayAdapter<String> adapterResolution;
	// Header - Layout
	public static RelativeLayout topMenuLayout;
	// Header - Button
	public static ImageView btnSliderMenu;
	public static ImageView btnFullscreen;
	// Header - TextView for Channel Name
	public static TextView txtChannelName;
	// EPG Layout
	public static RelativeLayout programLayout;
	// EPG TextView for Program
	public static TextView txtProgram;
	public static ImageView btnEPG;
	// Channel Semi-Transparent Layout
	public static RelativeLayout layoutVideoController;
	// Channel Semi-Transparent Button
	public static ImageView btnVideoController;
	// Channel Search
	public static ImageView btnSearch;
	// Channel Search - AutoComplete TextView
	public static AutoCompleteTextView txtAutoComplete;
	// setChannel and setChangeLanguage fill it with the loaded channel names in the current
	// language.
	public ArrayAdapter<String> adapterAutoComplete;
	// Channel Semi-Transparent Layout
	public static LinearLayout layoutVideoSetting;

	// Holds the category menu built by setContentType; adapterSliderMenu is bound to it.
	public static ListView listViewSliderMenu;
	public static ListView listView;
	public static RelativeLayout epgLayout;
	// Static because setVideoChannel and the layout helpers are static; every one of them
	// dereferences it, so they need onCreateView to have run first.
	public static VideoView videoView;
	// Only the constructor that takes a NavDrawerListAdapter sets this, and setChangeLanguage
	// updates it together with adapterSliderMenu.
	public static NavDrawerListAdapter adapterDrawerSlideMenu;
	// Menu adapter created by setContentType; it starts with the English item list whatever the
	// stored language.
	private NavDrawerListAdapter adapterSliderMenu;

	// Profile Variables
	TextView txtPhoneNumber;
	// txtPhoneNumber and txtUsername are re-bound each time showProfileDialog builds a dialog.
	TextView txtUsername;
	
	String getChannelURL = MyConfiguration.HOST + MyConfiguration.GET_CHANNEL;
	// Endpoint that changeResolution posts the stream request to.
	String getVideoChannelURL = MyConfiguration.HOST + MyConfiguration.GET_VIDEO_CHANNEL;
	
	/* 
	 * Logout
	 */
	private String logoutURL = MyConfiguration.HOST + MyConfiguration.LOGOUT;
	
	/*
	 * Preference
	 */
	public static AppPreference appPreference;

	/*
	 * Database
	 */
	// Database Controller
	AISLiveTVChannelDatabase database;
	// The channel, EPG and content-type readers all open the same database file, DB_NAME, then
	// close it before they return.
	private SQLiteDatabase sqliteChannel = null;
	private final String DB_NAME = "AISLIVETV";
	private final String CHANNEL_TABLE_NAME = "CHANNEL";
	// EPG rows are matched to channels by chID in setEPG.
	private final String EPG_TABLE_NAME = "EPG";
	// EPG Variables
	public String epgFileName = MyConfiguration.EPG_FILENAME;
	// Whole EPG JSON file as one string, filled by getEPGData. If the read fails it keeps its
	// previous value.
	public String epgData = ""; 
	// Like the other database handles, this stays null between calls: setEPG opens it and closes
	// it at the end.
	private SQLiteDatabase sqliteEPG = null;
	AISLiveTVEPGDatabase databaseEPG;
	private SQLiteDatabase sqliteContentType = null;
	AISLiveTVConntentTypeDatabase databaseContentType;
	private final String CONTENT_TYPE_TABLE_NAME = "CONTENT_TYPE";
	// Built by setContentType with one item per menu row. The Thai and English lists share indices
	// and images and differ only in the title.
	private ArrayList<NavDrawerItem> navDrawerItemsTH;
	private ArrayList<NavDrawerItem> navDrawerItemsEng;

	/*
	 * Content Type
	 */
	private ArrayList<Integer> chTypeIDList;
	// The chType* lists run in parallel: index i in every list describes the same slide-menu row,
	// and the menu click handler relies on that.
	private ArrayList<String> chTypeCodeList;
	private ArrayList<String> chTypeEngList;
	private ArrayList<String> chTypeTHList;
	private ArrayList<String> chTypeImgList;
	private ArrayList<String> chTypeImgDarkList;
	private ArrayList<String> chTypeImgBase64List;
	private ArrayList<Boolean> chTypeClickableList;
	// Exactly one row is marked true at a time, after a category click; setContentType starts with
	// the first database row selected.
	private ArrayList<Boolean> chTypeIsSelectList;
	// Category whose channels setChannel loads. 0 is the default, and 1001 selects favourites
	// instead of a category filter.
	int chTypeID = 0;
	
	/*
	 * Channel
	 */
	private ArrayList<String> chIDList;
	// The channel lists are parallel: each cursor row in setChannel appends one entry to every
	// list, so index i is the same channel everywhere.
	private ArrayList<Integer> chOrderList;
	private ArrayList<String> channelNameEngList;
	private ArrayList<String> channelNameTHList;
	// Static, like channelImageBase64List, so code outside this class can read the current channel
	// images.
	public static ArrayList<String> channelImgList;
	private ArrayList<String> channelImgDarkList;
	private ArrayList<String> channelChargingList;
	private ArrayList<String> channelSimLockList;
	private ArrayList<Integer> channelEnableList;
	private ArrayList<Integer> channelForIOSList;
	private ArrayList<Integer> channelFavoriteList;
	public static ArrayList<String> channelImageBase64List;
	// Cleared on the first prepared stream and never set back to true in this class.
	public static boolean isSetScreen = true;
	
	/*
	 * EPG - List
	 */
	private ArrayList<String> epgChannelTypeCodeList;
	// EPG rows from setEPG or from one JSON channel entry in setEPGFromFile. They are reset at the
	// start of each use, with index i matching across the lists.
	private ArrayList<String> epgChannelIDList;
	private ArrayList<String> epgImageList;
	private ArrayList<String> epgProgramList;
	private ArrayList<String> epgStartTimeList;
	private ArrayList<String> epgEndTimeList;
	public static ArrayList<String> epgBase64List;
	// Keyed by channel ID; setEPGFromFile creates all six maps but fills only the program, start
	// and end maps.
	public HashMap<String, ArrayList<String>> epgChannelIDMap;
	public HashMap<String, ArrayList<String>> epgStartMap;
	public HashMap<String, ArrayList<String>> epgProgramMap;
	public HashMap<String, ArrayList<String>> epgEndMap;
	public HashMap<String, ArrayList<String>> epgImageMap;
	public HashMap<String, ArrayList<String>> epgBase64Map;
 	// Replaced with a new manager on every setEPG or setEPGFromFile call.
 	private AISLiveTVEPGManager epg;
	
	/*
	 * Channel - List Adapter
	 */
	public static AISLiveTVFragmentChannelListAdapter adapter;
	
	/*
	 * First Time
	 */
	boolean isFirstTime = true;
	
	// True while the video overlays are showing. It stops further touches from scheduling another
	// hide timer until the current one runs.
	private boolean isViewBeingTouched = false;
	// Replaced by a new Handler on each first touch.
	private Handler handler = null;
	
	/*
	 * Resolution Variables
	 */
	String[] resulution = {"240p", "320p", "480p"};
	// quality[i] pairs with resulution[i], so "240p", "320p" and "480p" map to "L", "M" and "H".
	String[] quality = {"L", "M", "H"};
	// Quality last requested. changeResolution compares against it, so it starts as "H" to match
	// spinner position 2.
	String res = "H";
	
	/*
	 * is FullScreen
	 */
	boolean isFullscreen = false, isPortrait = false;
	// utils and tf are set only by the constructors that take an Activity.
	public Utils utils;
	Typeface tf;
	MainActivity mainActivity;
	
	// Sets no fields. The static activity and appPreference keep whatever an earlier construction
	// stored, while utils and tf stay null.
	public AISLiveTVFragmentV2() {

	}
	
	// Stores the activity statically, so the last constructed instance decides which activity
	// every static helper uses.
	@SuppressLint("ValidFragment")
	public AISLiveTVFragmentV2(Activity activity) {
		AISLiveTVFragmentV2.activity = activity;
		appPreference = new AppPreference(AISLiveTVFragmentV2.activity);
		utils = new Utils(activity);
		// Loads the light typeface that onCreateView applies to txtProgram.
		tf  = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	
	
	@SuppressLint("ValidFragment")
	public AISLiveTVFragmentV2(Activity activity, int chTypeID) {
		// Same as the one-argument form, and it also presets the category that onCreateView loads.
		AISLiveTVFragmentV2.activity = activity;
		appPreference = new AppPreference(AISLiveTVFragmentV2.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		tf  = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	
	@SuppressLint("ValidFragment")
	public AISLiveTVFragmentV2(Activity activity, int chTypeID, MainActivity mainActivity) {
		AISLiveTVFragmentV2.activity = activity;
		appPreference = new AppPreference(AISLiveTVFragmentV2.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		// Kept for this instance; no shown method reads mainActivity.
		this.mainActivity = mainActivity;
		tf  = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	
	@SuppressLint("ValidFragment")
	public AISLiveTVFragmentV2(Activity activity, int chTypeID, NavDrawerListAdapter adapterDrawerSlideMenu) {
		AISLiveTVFragmentV2.activity = activity;
		appPreference = new AppPreference(AISLiveTVFragmentV2.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		// Also stores the drawer adapter that setChangeLanguage keeps in step with the local menu
		// adapter.
		AISLiveTVFragmentV2.adapterDrawerSlideMenu = adapterDrawerSlideMenu;
		tf  = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	
	// Only stores the ID; nothing reloads here. onCreateView loads this category, and setChannel
	// overwrites the field whenever it runs.
	public void setChannelTypeID(int chTypeID) {
		this.chTypeID = chTypeID;
	}
	
	// The order matters: views are looked up first, because setContentType and setChannel bind
	// adapters to listViewSliderMenu, listView and txtAutoComplete.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Retain Instance
		setRetainInstance(true);
		View rootView = null;
		Log.d("AISSlideMenu", "Fragment Create");
		// If the player library check fails, the method returns null and the fragment shows no
		// view; none of the static views are assigned.
		if (!LibsChecker.checkVitamioLibs(activity)) {
			return rootView;
		} else {		
			rootView = inflater.inflate(R.layout.fragment_aislivetv_v2, container, false);	
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			topMenuLayout = (RelativeLayout) rootView.findViewById(R.id.topMenuLayout);
			btnSliderMenu = (ImageView) rootView.findViewById(R.id.btnSliderMenu);
			programLayout = (RelativeLayout) rootView.findViewById(R.id.programLayout);
			listViewSliderMenu = (ListView) rootView.findViewById(R.id.listViewSliderMenu);
			listView = (ListView) rootView.findViewById(R.id.listView);
			epgLayout = (RelativeLayout) rootView.findViewById(R.id.epgLayout);
			layoutVideoSetting = (LinearLayout) rootView.findViewById(R.id.layoutVideoSetting);
			layoutVideoController = (RelativeLayout) rootView.findViewById(R.id.layoutVideoController);
			
			/*
			 * Set is FullScreen as FALSE
			 */
			appPreference.setIsFullscreen(false);
			
			/*
			 * Search
			 */
			btnSearch = (ImageView) rootView.findViewById(R.id.btnSearch);
			// Search only reveals the text box. Picking a suggestion does the rest, and most other
			// controls hide the box again.
			btnSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					// Visible Autocomplete Textview
					txtAutoComplete.setVisibility(View.VISIBLE);
				}
			});
			
			/*
			 * Setting ArrayAdapter AutoCompleteTextView
			 */
			adapterAutoComplete = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line);
			// Suggestions come from adapterAutoComplete, which setChannel fills in the current
			// language.
			txtAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.txtAutoComplete);
			txtAutoComplete.setAdapter(adapterAutoComplete);
			// Maps the chosen text back to a channel ID through the name list of the current
			// language, which the suggestions hold. indexOf returns the first match, so among
			// duplicate names the first wins.
			txtAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					// Thai Language
					if(appPreference.getIsThaiLanguage()) {
						// Set ChID
						appPreference.setChannelID(chIDList.get(channelNameTHList.indexOf(txtAutoComplete.getText().toString())));
					} else {
						// Set ChID
						appPreference.setChannelID(chIDList.get(channelNameEngList.indexOf(txtAutoComplete.getText().toString())));
					}
					// Set Visible
					txtAutoComplete.setVisibility(View.GONE);
					// Change Channel ID
					changeResolution(res, true);
				}
			});

			// EPG
			txtProgram = (TextView) rootView.findViewById(R.id.txtProgram);
			txtProgram.setTypeface(tf);
			// Grey background marks the program bar as the unselected tab while the channel list
			// shows.
			txtProgram.setBackgroundColor(Color.rgb(139, 141, 144));
			// Clicking the program bar switches back from the guide to the channel list and
			// restores the tab colours the EPG button changed.
			txtProgram.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					listView.setVisibility(View.VISIBLE);
					epgLayout.setVisibility(View.GONE);
					btnEPG.setImageResource(R.drawable.btn_epg);
					txtProgram.setTextColor(Color.WHITE);
					txtProgram.setBackgroundColor(Color.rgb(139, 141, 144));
					txtAutoComplete.setVisibility(View.GONE);
				}
			});
			
			// EPG
			btnEPG = (ImageView) rootView.findViewById(R.id.btnEPG);
			// Shows the guide in place of the channel list and darkens the program bar to mark the
			// guide tab as active.
			btnEPG.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					listView.setVisibility(View.GONE);
					epgLayout.setVisibility(View.VISIBLE);
					btnEPG.setImageResource(R.drawable.btn_epg_hover);
					txtProgram.setTextColor(Color.BLACK);
					txtProgram.setBackgroundColor(Color.rgb(101, 102, 104));
				}
			});

			// Set On Click Listener For Slide Menu
			btnSliderMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("AISSlideMenu", "mDrawerLayout Click");	
					// Both branches do the same thing: open the left drawer and unlock it,
					// whatever isShown reports.
					if (MainActivity.mDrawerLayout.isShown()) { 
						Log.d("AISSlideMenu", "mDrawerLayout isShown");	
						MainActivity.mDrawerLayout.openDrawer(MainActivity.layoutLeft);
						MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					} else {
						Log.d("AISSlideMenu", "mDrawerLayout isn't Shown");	
						MainActivity.mDrawerLayout.openDrawer(MainActivity.layoutLeft);
						MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					}			

					// Hide Autocomplete Textview
					txtAutoComplete.setVisibility(View.GONE);
				}
			});
			
			// Set Default Text
			txtChannelName = (TextView) rootView.findViewById(R.id.txtChannelName);
			txtChannelName.setText(R.string.app_name);
			// Play/Pause
			btnPlayPause = (ImageView) rootView.findViewById(R.id.btnPlayPause);
			// Toggles playback from videoView.isPlaying() and records the new state in preferences
			// through setVideoStatus.
			btnPlayPause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(videoView.isPlaying()) {
						appPreference.setVideoStatus(false);
						videoView.pause();
						btnPlayPause.setImageResource(R.drawable.btn_play);
					} else {
						videoView.start();
						appPreference.setVideoStatus(true);
						btnPlayPause.setImageResource(R.drawable.btn_pause);
					}
				}
			});
			
			// Resolution for SD
			btnSD = (ImageView) rootView.findViewById(R.id.btnSD);
			// Resolution for SD
			btnSD.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					// The hover image marks SD as the selected quality, and HD is reset to its
					// plain image.
					btnSD.setImageResource(R.drawable.btn_sd_hover);
					btnHD.setImageResource(R.drawable.btn_hd);

					// quality[0] is "L", the lowest of the three codes.
					changeResolution(quality[0], false);
				}
			});
			
			// Resolution for HD
			btnHD = (ImageView) rootView.findViewById(R.id.btnHD);
			// Resolution for HD
			btnHD.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnSD.setImageResource(R.drawable.btn_sd);
					btnHD.setImageResource(R.drawable.btn_hd_hover);

					// quality[2] is "H", the code that matches spinner position 2.
					changeResolution(quality[2], false);
				}
			});

			// Video Controller
			btnVideoController = (ImageView) rootView.findViewById(R.id.btnVideoController);
			// Same toggle as btnPlayPause, using the overlay's platform play and pause icons.
			btnVideoController.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(videoView.isPlaying()) {
						appPreference.setVideoStatus(false);
						videoView.pause();
						btnVideoController.setImageResource(android.R.drawable.ic_media_play);
					} else {
						videoView.start();
						appPreference.setVideoStatus(true);
						btnVideoController.setImageResource(android.R.drawable.ic_media_pause);
					}
				}
			});
			
			/*
			 * FullScreen
			 */
			btnFullscreen = (ImageView) rootView.findViewById(R.id.btnFullscreen);
			// The fullscreen state lives in preferences, not in the field, so it is read back on
			// each click. Leaving fullscreen releases the orientation lock and resizes to the
			// stored screen size. Entering it from portrait only requests landscape. Entering it
			// in landscape resizes at once.
			btnFullscreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					Log.d("AISSlideMenu", "FullScreen");	
					
					// Read before the preference is checked. It decides whether leaving fullscreen
					// lays out the views for portrait or for landscape.
					int orientation = getResources().getConfiguration().orientation;

					if (orientation == Configuration.ORIENTATION_PORTRAIT)
				    	isPortrait = true;
					else
				    	isPortrait = false;
					
					// The field is refreshed from preferences because setVideoSize can reset the
					// flag to false on its own.
					isFullscreen = appPreference.getIsFullscreen();
					if(isFullscreen == true) {
						Log.d("AISSlideMenu", "Button FullScreen: false");	
						isFullscreen = false;
						appPreference.setIsFullscreen(isFullscreen);
						
						// Unspecified lets the sensor rotate the screen again after fullscreen had
						// forced landscape.
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						btnFullscreen.setImageResource(R.drawable.btn_fullscreen_active);
						
						if(isPortrait) {
							setViewSize(appPreference.getScreenWidth(), appPreference.getScreenHeight(), false);
						} else {
							setViewSize(appPreference.getScreenWidth(), appPreference.getScreenHeight(), true);
						}			
					} else {
						Log.d("AISSlideMenu", "Button FullScreen: true");	
						isFullscreen = true;
						appPreference.setIsFullscreen(isFullscreen);
						btnFullscreen.setImageResource(R.drawable.btn_fullscreen_non_active);
						
						// Read again inside this branch before choosing between a forced rotation
						// and an immediate resize.
						orientation = getResources().getConfiguration().orientation;
						
						if(orientation == Configuration.ORIENTATION_PORTRAIT)
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						else
							setViewSize(appPreference.getScreenWidth(), appPreference.getScreenHeight(), true);
					}		
				}
			});

			// setContentType must run before setChannel, because setChannel passes chTypeCodeList
			// to the new channel adapter.
			setContentType();
			setChannel(chTypeID);
			setEPG(chTypeCodeList.get(chTypeIDList.indexOf(chTypeID)));
			
			// Initial field value only. Playback starts from the URLs the server callbacks pass to
			// setVideoChannel.
			path = "http://203.0.113.10/DooPlusLiveTV/live/7001/heve.m3u8";
			videoView = (VideoView) rootView.findViewById(R.id.videoView);
            // Initial video size is the stored screen width and height, placed below the header
            // bar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(appPreference.getScreenWidth(), appPreference.getScreenHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
            videoView.setLayoutParams(params);
            videoView.invalidate();
            videoView.invalidate();
            videoView.invalidate();
            
            // Set Touch Event Listener
			videoView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					/** Touch Device for Configure MediaView Handler **/
					if(isViewBeingTouched == false)
					{
						// Each first touch also releases any forced orientation, for example the
						// landscape set by fullscreen.
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						isViewBeingTouched = true;
						
						layoutVideoSetting.setVisibility(View.VISIBLE);
						layoutVideoController.setVisibility(View.VISIBLE);
						
						handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isViewBeingTouched = false;											
								layoutVideoSetting.setVisibility(View.GONE);
								layoutVideoController.setVisibility(View.GONE);	
								// Hiding also collapses the quality spinner, although showing the
								// overlays does not reveal it.
								btnResolution.setVisibility(View.GONE);
							}
						}, 2600);	
					}		
					txtAutoComplete.setVisibility(View.GONE);
					/*****/
					return false;
				}
			});
			// Playback is recorded as stopped until a stream is prepared.
			appPreference.setVideoStatus(false);

			// MyThread runs on a new background thread and is given the video view and the
			// progress bar.
			Runnable runnable = new MyThread(activity, videoView, progressBar);
			Thread thread = new Thread(runnable);
			thread.start();

			/* Resolution Adapter */
			adapterResolution = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, resulution);				// Resolution Value
			
	        btnResolution = (Spinner) rootView.findViewById(R.id.btnResolution);
	        btnResolution.setAdapter(adapterResolution);
	        // Position 2 is "480p", which pairs with the default res "H".
	        btnResolution.setSelection(2);
	        btnResolution.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the position from the spinner instead of the callback argument. If the
					// spinner reports its initial selection, position 2 gives "H", which equals
					// res, so changeResolution sends nothing.
					changeResolution(quality[btnResolution.getSelectedItemPosition()], false);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	        	
			});
			// Load EPG data from file
			getEPGData();
		}
		
		// null when the library check failed; otherwise the inflated layout.
		return rootView;
	}
	
	/*
	 * Set Padding
	 */
    public static void setViewSize(double width, double height, boolean isLandscape) {		
		// Set Header Padding
		setHeaderSize(width, height, isLandscape);
		// Set Body Padding
		setVideoSize(width, height, isLandscape);
		// Set Program Padding
		setProgramLayoutSize(width, height, isLandscape);
		// Set ListViewChannel Padding
		setListViewSize(width, height, isLandscape);
    }
    
	// Only the header's visibility changes: hidden in landscape, shown otherwise. The size
	// arguments do not affect the header.
	public static void setHeaderSize(double width, double height, boolean isLandscape) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width, (int)height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if(isLandscape) {
        	topMenuLayout.setVisibility(View.GONE);
        } else {
        	topMenuLayout.setVisibility(View.VISIBLE);
        }
	}
	
    // In fullscreen the video fills its parent. Otherwise this also clears the stored fullscreen
    // flag and resets the button image, then applies the given size below the header.
    public static void setVideoSize(double width, double height, boolean isLandscape) {
    	Log.d("AISSlideMenu", "Set Video Size: w:" + width + ", h:" + height);
    	RelativeLayout.LayoutParams params;
    	if(appPreference.getIsFullscreen()) {
    		Log.d("AISLiveTVSlideMenu", "Set Fullscreen");
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
		    videoView.setLayoutParams(params);
		    videoView.invalidate();
    	}
    	else { 
    		Log.d("AISLiveTVSlideMenu", "Set Normal Fullscreen");
    		appPreference.setIsFullscreen(false);
    		btnFullscreen.setImageResource(R.drawable.btn_fullscreen_active);
        	
        	params = new RelativeLayout.LayoutParams((int)width, (int)height);
	        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
	        videoView.setLayoutParams(params);
	        videoView.invalidate();
    	}
    	// The sizes logged here come from the last layout pass, so they can differ from the params
    	// just set.
    	Log.d("AISSlideMenu", "Get Video Size: w:" + videoView.getWidth() + ", h:" + videoView.getHeight());
    }
	
    // Keeps the program bar directly under the video at the given width, with height following its
    // content.
    public static void setProgramLayoutSize(double width, double height, boolean isLandscape) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    params.addRule(RelativeLayout.BELOW, videoView.getId());
	    programLayout.setLayoutParams(params);
	}

	// epgLayout and listView share one params object, so the guide and the channel list take the
	// same place below the program bar. It needs the static adapter that setChannel creates.
	public static void setListViewSize(double width, double height, boolean isLandscape) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width, LayoutParams.MATCH_PARENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    params.addRule(RelativeLayout.BELOW, programLayout.getId());
	    epgLayout.setLayoutParams(params);
	    listView.setLayoutParams(params);
	    
	    listView.setFocusable(true);
	    listView.setEnabled(true);
	    listView.setFocusableInTouchMode(true);
	    listView.invalidate();
	    adapter.notifyDataSetChanged();
	    // Rebinding the adapter redraws the list with its current data after the resize.
	    listView.setAdapter(adapter);
	    
	    // Installs a listener that does nothing, replacing any earlier one on the list view.
	    listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

			}
		});    
	}
    
    public static void getVideoSize() {
		Log.d("AISSlideMenu", "Get Video Size: w:" + videoView.getWidth() + ", h:" + videoView.getHeight());
    }
	
	// The three surface callbacks are required by SurfaceHolder.Callback and do nothing here.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	
	
	// Zeroes the stored video size and clears both readiness flags.
	private void doCleanUp() {
	    mVideoWidth = 0;
	    mVideoHeight = 0;
	    mIsVideoReadyToBePlayed = false;
	    mIsVideoSizeKnown = false;
	}
	
	// Needs holder to be assigned before it is called.
	private void startVideoPlayback() {
	    Log.v(TAG, "startVideoPlayback");
	    holder.setFixedSize(mVideoWidth, mVideoHeight);
	}

	// Flips the stored language. In the channel list the chosen language becomes the main name and
	// the other becomes the sub-name, the search suggestions take the chosen language, and both
	// menu adapters switch item lists. Both menu adapters must be non-null.
	public void setChangeLanguage() {
		if(appPreference.getIsThaiLanguage()) {
			Log.d("AISSlideMenu", "SetChangeLamguage to Eng");
			appPreference.setIsThaiLanguage(false);
			adapter.setChannelNameList(channelNameEngList);
			adapter.setChannelSubNameList(channelNameTHList);
			
			adapterAutoComplete.clear();
			adapterAutoComplete.addAll(channelNameEngList);
			
			adapterDrawerSlideMenu.setNavDrawerItems(navDrawerItemsEng);
			adapterSliderMenu.setNavDrawerItems(navDrawerItemsEng);
			adapterDrawerSlideMenu.notifyDataSetChanged();
			adapterSliderMenu.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		} else {
			Log.d("AISSlideMenu", "SetChangeLamguage to Thai");
			appPreference.setIsThaiLanguage(true);
			adapter.setChannelNameList(channelNameTHList);
			adapter.setChannelSubNameList(channelNameEngList);
			
			adapterAutoComplete.clear();
			adapterAutoComplete.addAll(channelNameTHList);
			
			adapterDrawerSlideMenu.setNavDrawerItems(navDrawerItemsTH);
			adapterSliderMenu.setNavDrawerItems(navDrawerItemsTH);
			adapterDrawerSlideMenu.notifyDataSetChanged();
			adapterSliderMenu.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}
	
	
	// Builds the menu as parallel lists: a fixed "All" row at index 0, one row per CONTENT_TYPE
	// record ordered by defaultType, then five fixed rows. These are a separator, favourites,
	// language, profile and log in/out. Each call replaces all the lists and the adapter.
	public void setContentType() {
		databaseContentType = null;
		sqliteContentType = null;
		// The helper object is created before the database is opened, and both are closed together
		// at the end of the method.
		databaseContentType = new AISLiveTVConntentTypeDatabase(activity, sqliteContentType);
		sqliteContentType = activity.openOrCreateDatabase(DB_NAME, 0, null);
		
		chTypeIDList = null;
		chTypeCodeList = null;
		chTypeEngList = null;
		chTypeTHList = null;
		chTypeImgList = null;
		chTypeImgDarkList = null;
		chTypeImgBase64List = null;
		chTypeClickableList = null;
		chTypeIsSelectList = null;
		
		chTypeIDList = new ArrayList<Integer>();
		chTypeCodeList = new ArrayList<String>();
		chTypeEngList = new ArrayList<String>();
		chTypeTHList = new ArrayList<String>();
		chTypeImgList = new ArrayList<String>();
		chTypeImgDarkList = new ArrayList<String>();
		chTypeImgBase64List = new ArrayList<String>();
		chTypeClickableList = new ArrayList<Boolean>();
		chTypeIsSelectList = new ArrayList<Boolean>();
		
		// Add Item - All
		chTypeIDList.add(0);
		chTypeCodeList.add("0");
		chTypeEngList.add("All Channels");
		chTypeTHList.add("ช่องทั้งหมด");
		chTypeImgList.add("");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("");
		chTypeClickableList.add(false);
		chTypeIsSelectList.add(false);
		
        String query = "SELECT * FROM " + CONTENT_TYPE_TABLE_NAME + " ORDER BY defaultType ASC;";
		Log.d("AISSlideMenu", "Query Preparation");
        // A missing table throws from rawQuery. An empty table just leaves the fixed rows.
        Cursor c = sqliteContentType.rawQuery(query, null);
		Log.d("AISSlideMenu", "Query Success");
        if (c != null) {
    		Log.d("AISSlideMenu", "Cursor isn't null");
        	int x = 0;
        	if  (c.moveToFirst()) {
        		do {
        			chTypeIDList.add(c.getInt(c.getColumnIndex("chTypeID")));
        			chTypeCodeList.add(c.getString(c.getColumnIndex("chTypeCode")));
        			chTypeEngList.add(c.getString(c.getColumnIndex("chTypeEng")));
        			chTypeTHList.add(c.getString(c.getColumnIndex("chTypeTH")));
        			chTypeImgList.add(c.getString(c.getColumnIndex("chTypeImg")));
        			chTypeImgDarkList.add(c.getString(c.getColumnIndex("chTypeImgDark")));
        			chTypeImgBase64List.add(c.getString(c.getColumnIndex("base64")));
        			chTypeClickableList.add(true);
        			// x counts database rows, so only the first category read from the table
        			// starts selected.
        			if(x == 0)
        				chTypeIsSelectList.add(true);
        			else
        				chTypeIsSelectList.add(false);
        			x++;
        		} while (c.moveToNext());
        	}
        	c.close();
        }
        
        
		Log.d("AISSlideMenu", "Query Finish");
		
		// Separate
		chTypeIDList.add(1000);
		chTypeCodeList.add("1000");
		chTypeEngList.add("Setting");
		chTypeTHList.add("ตั้งค่า");
		chTypeImgList.add("");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("");
		chTypeClickableList.add(false);
		chTypeIsSelectList.add(false);
		
		// Favorite
		chTypeIDList.add(1001);
		chTypeCodeList.add("1001");
		chTypeEngList.add("Favorites");
		chTypeTHList.add("ช่องโปรด");
		chTypeImgList.add("2130837650");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837650");
		chTypeClickableList.add(true);
		chTypeIsSelectList.add(false);
		
		// Setting
		chTypeIDList.add(1002);
		chTypeCodeList.add("1002");
		chTypeEngList.add("Language TH/EN");
		chTypeTHList.add("เปลี่ยนภาษา TH/EN");
		chTypeImgList.add("2130837661");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837661");
		chTypeClickableList.add(true);
		chTypeIsSelectList.add(false);
	
		// Setting
		chTypeIDList.add(1003);
		chTypeCodeList.add("1003");
		chTypeEngList.add("Profile");
		chTypeTHList.add("โปรไฟล์");
		chTypeImgList.add("2130837694");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837694");
		chTypeClickableList.add(true);
		chTypeIsSelectList.add(false);

		// Setting
		chTypeIDList.add(1004);
		chTypeCodeList.add("1004");
		// The label is fixed when the menu is built. It changes only when setContentType runs
		// again.
		if(appPreference.getLoginStatus()) {
			chTypeEngList.add("Log out");
			chTypeTHList.add("ออกจากระบบ");
		}
		else {
			chTypeEngList.add("Log in");
			chTypeTHList.add("เข้าระบบ");
		}
		chTypeImgList.add("2130837696");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837696");
		chTypeClickableList.add(true);
		chTypeIsSelectList.add(false);
		
		navDrawerItemsTH = new ArrayList<NavDrawerItem>();
		navDrawerItemsEng = new ArrayList<NavDrawerItem>();
		
 		// adding nav drawer items to array
		Log.d("AISSlideMenu", "chTypeIDList size " + chTypeEngList.size());
		// Each row gets the same image string in both languages; only the title differs.
		for(int i = 0; i < chTypeIDList.size(); i++) {
			Log.d("AISSlideMenu", "navDrawerItems add " + chTypeEngList.get(i));
			navDrawerItemsTH.add(new NavDrawerItem(chTypeTHList.get(i), chTypeImgList.get(i)));
			navDrawerItemsEng.add(new NavDrawerItem(chTypeEngList.get(i), chTypeImgList.get(i)));
			
        }

		
        // The base64 and clickable lists are shared with the adapter, so changes made in the click
        // handler show after invalidateViews.
        adapterSliderMenu = new NavDrawerListAdapter(activity, navDrawerItemsEng, chTypeImgBase64List, chTypeClickableList, chTypeIsSelectList);
        adapterSliderMenu.setListView(listViewSliderMenu);
        listViewSliderMenu.setAdapter(adapterSliderMenu);
        // Rows are dispatched by distance from the end of the list. With three database categories
        // the size is 9: position 8 is log in/out, 7 is profile, 6 is language, 5 is favourites, 4
        // is the unclickable separator, and 1 to 3 are categories.
        listViewSliderMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				if(chTypeClickableList.get(position)) {
					if(position == chTypeClickableList.size() - 1) {	
						// Always tested on the English label: "Log in" contains "in", "Log out"
						// does not. That holds even when Thai is showing.
						if(chTypeEngList.get(position).contains("in")) {
							Intent intent = new Intent();
							// Builds the target as the package name plus a class-name suffix,
							// finishes the host activity, then starts the new one.
							intent.setClassName(activity.getPackageName(),activity.getPackageName()+ ".AISLiveTVOTPRequestV2");
							activity.finish();
							startActivity(intent);		
						}
						else {			
							if(appPreference.getIsThaiLanguage())
								txtProgram.setText(chTypeTHList.get(position));
							else
								txtProgram.setText(chTypeEngList.get(position));
							
							// Logout sends only the device ID; logoutConnectionCallback handles
							// the reply.
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();							
							nameValuePairs.add(new BasicNameValuePair("device_id", appPreference.getDeviceID()));
							LogoutConnection connection = new LogoutConnection(AISLiveTVFragmentV2.this);
							connection.setNameValuePairs(nameValuePairs);
							connection.execute(logoutURL);
						}
					} else if(position == chTypeClickableList.size() - 2) {
						showProfileDialog();
					} else if(position == chTypeClickableList.size() - 3) {
						setChangeLanguage();
					} else if(position == chTypeClickableList.size() - 4) {
						// Unlike other categories, favourites leaves the stored content type code
						// unchanged, so later stream requests still send the previous code.
						setChannel(chTypeIDList.get(position));
						setEPG(chTypeCodeList.get(position));
						
						for(int x = 0; x < chTypeIsSelectList.size(); x++)
							chTypeIsSelectList.set(x, false);
						
						chTypeIsSelectList.set(position, true);
						// Swaps the favourites row's image string to a second value; the category
						// branch restores the first value at that same row.
						chTypeImgList.set(position, "2130837651");
						chTypeImgBase64List.set(position, "2130837651");
						adapter.notifyDataSetChanged();
						listViewSliderMenu.invalidateViews();
					} else {
						// Stored so changeResolution sends this code as ch_type_code.
						appPreference.setContentTypeCode(chTypeCodeList.get(position));
						setChannel(chTypeIDList.get(position));
						setEPG(chTypeCodeList.get(position));
						for(int x = 0; x < chTypeIsSelectList.size(); x++)
							chTypeIsSelectList.set(x, false);
						
						chTypeIsSelectList.set(position, true);
						// Index size - 4 is the favourites row, reset to its original image string
						// when a normal category is chosen.
						chTypeImgList.set(chTypeClickableList.size() - 4, "2130837650");
						chTypeImgBase64List.set(chTypeClickableList.size() - 4, "2130837650");
						adapter.notifyDataSetChanged();
						listViewSliderMenu.invalidateViews();
					}
				}
			}
		});

        /*
         *  Close Database
         */
		databaseContentType.closeDB();
		// Closed after use, like the channel and EPG readers, so no handle stays open between
		// calls.
		sqliteContentType.close();
		sqliteContentType = null;
		databaseContentType = null;
	}
	
	// Reloads every channel list for one category, or for favourites when the ID is 1001. It then
	// builds a new channel adapter, binds it to listView and closes the database.
	public void setChannel(int chTypeID) {
		database = null;
		sqliteChannel = null;
		database = new AISLiveTVChannelDatabase(activity, sqliteChannel);
		sqliteChannel = activity.openOrCreateDatabase(DB_NAME, 0, null);
		
		this.chTypeID = chTypeID;
		// Set false on every call, including the first one from onCreateView.
		isFirstTime = false;
		
		chIDList = null;
		chOrderList = null;
		channelNameEngList = null;
		channelNameTHList = null;
		channelImgList = null;
		channelImgDarkList = null;
		channelChargingList = null;
		channelSimLockList = null;
		channelEnableList = null;
		channelForIOSList = null;
		channelFavoriteList = null;
		channelImageBase64List = null;
		
		chIDList = new ArrayList<String>();
		chOrderList = new ArrayList<Integer>();
		channelNameEngList = new ArrayList<String>();
		channelNameTHList = new ArrayList<String>();
		channelImgList = new ArrayList<String>();
		channelImgDarkList = new ArrayList<String>();
		channelChargingList = new ArrayList<String>();
		channelSimLockList = new ArrayList<String>();
		channelEnableList = new ArrayList<Integer>();
		channelForIOSList = new ArrayList<Integer>();
		channelFavoriteList = new ArrayList<Integer>();
		channelImageBase64List = new ArrayList<String>();
		String query;
		// Favourites ignore the category and list every row with favorite=1 ordered by chTypeID.
		// Other IDs filter on chTypeID and sort by chOrder, e.g. chTypeID 3 gives "WHERE
		// chTypeID=3 ORDER BY chOrder ASC".
		if(chTypeID == 1001)
			query = "SELECT * FROM " + CHANNEL_TABLE_NAME + " WHERE " + "favorite=1 " + " ORDER BY chTypeID ASC;";
		else
			query = "SELECT * FROM " + CHANNEL_TABLE_NAME + " WHERE " + "chTypeID=" + (chTypeID) + " ORDER BY chOrder ASC;";

		Log.d("AISSlideMenu", "Channel Query Preparation");
		Log.d("AISSlideMenu", "Query: " + query);
		// An empty result leaves every list empty, and the new adapter then shows no channels.
		Cursor c = sqliteChannel.rawQuery(query, null);
		Log.d("AISSlideMenu", "Channel Query Success");
		if (c != null) {
			Log.d("AISSlideMenu", "Cursor isn't null");
			if  (c.moveToFirst()) {
				do {
					Log.d("AISSlideMenu", "ChannelName: " + c.getString(c.getColumnIndex("chTitleEng")));
					Log.d("AISSlideMenu", "ChannelOrder: " + c.getInt(c.getColumnIndex("chOrder")));
					chIDList.add(c.getString(c.getColumnIndex("chID")));
					chOrderList.add(c.getInt(c.getColumnIndex("chOrder")));
					channelNameEngList.add(c.getString(c.getColumnIndex("chTitleEng")));
					channelNameTHList.add(c.getString(c.getColumnIndex("chTitleTH")));
					channelImgList.add(c.getString(c.getColumnIndex("chImg")));
					channelImgDarkList.add(c.getString(c.getColumnIndex("chImgDark")));
					channelChargingList.add(c.getString(c.getColumnIndex("chCharging")));
					channelSimLockList.add(c.getString(c.getColumnIndex("chSimLock")));
					channelEnableList.add(c.getInt(c.getColumnIndex("enable")));
					channelForIOSList.add(c.getInt(c.getColumnIndex("forIOS")));	
					channelFavoriteList.add(c.getInt(c.getColumnIndex("favorite")));
					channelImageBase64List.add(c.getString(c.getColumnIndex("base64")));			
				} while (c.moveToNext());
			}
			c.close();
		}
		Log.d("AISSlideMenu", "Channel Query Finish");
		
		// A new adapter replaces the static one, so code holding the old reference no longer
		// affects listView.
		adapter = new AISLiveTVFragmentChannelListAdapter(activity);
		adapter.setAutoCompleteTextView(txtAutoComplete);
		adapter.setContentTypeCodeList(chTypeCodeList);
		adapter.setChannelIDList(chIDList);
		// The current language's names are the main labels and also replace the search
		// suggestions; the other language is the sub-label.
		adapterAutoComplete.clear();
		if(appPreference.getIsThaiLanguage()) {
			adapter.setChannelNameList(channelNameTHList);
			adapter.setChannelSubNameList(channelNameEngList);
			adapter.notifyDataSetChanged();
			adapterAutoComplete.addAll(channelNameTHList);
			adapterAutoComplete.notifyDataSetChanged();
			txtAutoComplete.invalidate();
		} else {
			adapter.setChannelNameList(channelNameEngList);
			adapter.setChannelSubNameList(channelNameTHList);
			adapter.notifyDataSetChanged();
			adapterAutoComplete.addAll(channelNameEngList);
			adapterAutoComplete.notifyDataSetChanged();
			txtAutoComplete.invalidate();
		}
	    adapter.setChannelImageList(channelImgList);
	    adapter.setChannelImageDarkList(channelImgDarkList);
	    adapter.setChannelFavoriteList(channelFavoriteList);
	    adapter.setChannelImageBase64List(channelImageBase64List);
	    adapter.setChannelChargingList(channelChargingList);	   
	    // The adapter is handed a reference to itself.
	    adapter.setAdapter(adapter);
	    adapter.setProgressBar(progressBar);
	    adapter.setTextChannelName(txtChannelName);
	    adapter.setChTypeID(chTypeID);
	    // Binding here replaces whatever adapter setListViewSize last attached.
	    listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	    listView.invalidate();

		/*
         *  Close Database
         */
		database.closeDB();
		sqliteChannel.close();
		sqliteChannel = null;
		database = null;
	}
	
	// Required by OnPreparedListener; preparation is handled in the listener setVideoChannel
	// registers.
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	// All four keys must exist, or getString throws and the progress bar is hidden. The status is
	// normalised before comparison, so " O K " becomes "ok". Any other status starts nothing and
	// leaves the progress bar visible.
	@Override
	public void connectionCallback(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status  = jObj.getString("status");
			String title = jObj.getString("title");
			String detail = jObj.getString("detail");
			String remark = jObj.getString("remark");
			
			if(status.toLowerCase().replace(" ", "").equals("ok")) {
				// Unlike videoConnectionCallback, this also keeps the URL in the path field.
				path = detail;
				setVideoChannel(path);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}	
	}	
	
	// Status "1" means logged out: both login flags are cleared and the sign-in activity is
	// requested without auto-login. Any other status shows the server's detail text in a toast.
	@Override
	public void logoutConnectionCallback(String result) {
		try {			
			JSONObject jObj = new JSONObject(result);
			
			String status  = jObj.getString("status");
			String detail = jObj.getString("detail");
			if(status.equals("1")) {
				appPreference.setAutoLoginStatus(false);
				appPreference.setLoginStatus(false);

				Intent intent = new Intent();
				intent.setClassName(activity.getPackageName(),activity.getPackageName()+ ".AISLiveTVOTPRequestV2");
				intent.putExtra("isAutoLogin", false);
				startActivity(intent);
				// killProcess ends the app's process from this call, so the sign-in screen is
				// asked for first.
				android.os.Process.killProcess(android.os.Process.myPid());		
			} else {
				Toast.makeText(activity, detail,   
						   Toast.LENGTH_SHORT).show(); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Loads a URL and registers fresh prepared, error and completion listeners on each call,
	// replacing the previous ones. The completion listener captures this call's URL.
	public static void setVideoChannel(final String path) {
		videoView.invalidate();
		videoView.invalidate();
		videoView.setVideoPath(path);
        
        videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("AISSlideMenu", "setOnPreparedListener.");
				appPreference.setVideoStatus(true);
				btnPlayPause.setImageResource(R.drawable.btn_pause);
				videoView.start();
				if(!appPreference.getIsFullscreen()) {
					Log.d("", "SetVideoSize: " + videoView.getWidth() + ":" + videoView.getHeight());
					appPreference.setVideoAspectRation(videoView.getWidth() / videoView.getHeight());
				}
		    
				videoView.invalidate();
				videoView.invalidate();
				
				// Only clears the flag; nothing else depends on it here.
				if(isSetScreen) {
					isSetScreen = false;
				}
		
				// Registered on each prepare. It resizes only in fullscreen, refilling the parent
				// and restarting playback after the stream reports a new size.
				mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {	
						Log.d("AISLiveTVSlideMenu", "ChangeSizeTo:" + width + ":" + height);
				        RelativeLayout.LayoutParams params;
				        if(appPreference.getIsFullscreen()){
							Log.d("AISLiveTVSlideMenu", "Set Fullscreen.");
						    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						    params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
						    videoView.setLayoutParams(params);
						    videoView.invalidate();
						    videoView.start();
				        }
					}
				});
				
				// Restarts playback whenever buffering passes 20 percent: 25 starts it, 20 does
				// not. A stream the user paused stays paused.
				mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {		
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						Log.d("AISLiveTV", "Buffer: " + percent);
						if(percent > 20 && appPreference.getVideoStatus())
							videoView.start();
					}
				});
				
			}
        });
        
        // Returning true tells the player the error has been handled. The progress bar is hidden;
        // the builder created here is never shown.
        videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("AISLiveTV", "ErrorListener: ");
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				// Setting Dialog Message
				alertDialog.setMessage(R.string.VideoView_error_title);

				alertDialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	            @Override
		                public void onClick(DialogInterface dialog, int which) {
		            	   dialog.dismiss();
		                }
		        });
				progressBar.setVisibility(View.GONE);
				
				return true;
			}
        });
        
        // On completion the same URL is loaded again with the progress bar showing, which restarts
        // the stream from the start.
        videoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("AISLiveTV", "onCompletion: ");
				progressBar.setVisibility(View.VISIBLE);
				videoView.setVideoPath(path);
			}
		});
        videoView.invalidate();
        videoView.invalidate();
	}
	
	public void getEPGData() {
		// The EPG file sits in a folder named after the app_name string under external storage.
		File root = new File(Environment.getExternalStorageDirectory(), getText(R.string.app_name).toString());
		File file = new File(root, epgFileName);
		StringBuilder text = new StringBuilder();
		try {
			    BufferedReader br = new BufferedReader(new FileReader(file));
			    String line;

			    // Lines are joined without separators, which a JSON document spread over several
			    // lines tolerates.
			    while ((line = br.readLine()) != null) {
			        text.append(line);
			    }
			    br.close();
			    epgData = text.toString();

		}
		catch (IOException e) {
		}
	}
	
	// epgData must be a JSON object keyed by content type code. Each channel entry has Ch_id and
	// img, plus start, end and prog arrays matched by index. A parse error stops filling the maps,
	// but the guide is still built from what was stored.
	public void setEPGFromFile(String chTypeCode) {   
		Log.d("AISLiveTV", "EPGData: " + epgData);
		try {     
			epgChannelIDMap = new HashMap<String, ArrayList<String>>();
			epgImageMap = new HashMap<String, ArrayList<String>>();
			epgProgramMap = new HashMap<String, ArrayList<String>>();
			epgStartMap = new HashMap<String, ArrayList<String>>();
			epgEndMap = new HashMap<String, ArrayList<String>>();
			epgBase64Map = new HashMap<String, ArrayList<String>>();
			
		    JSONObject jObj = new JSONObject(epgData);
			Log.d("AISLiveTV", "chTypeCode: " + chTypeCode);
	        // A code missing from the file throws JSONException here, so no programs are stored.
	        JSONArray jArrayChType = jObj.getJSONArray(chTypeCode);		    
			Log.d("AISLiveTV", "jArrayChType size: " + jArrayChType.length());  

	        
	        for(int y = 0; y < jArrayChType.length(); y++) {
	        	Log.d("AISLiveTV", "Ch_id: " + jArrayChType.getJSONObject(y).getString("Ch_id"));
				// EPG Value
				epgChannelTypeCodeList = null;
				epgChannelIDList = null;
				epgImageList = null;
				epgProgramList = null;
				epgStartTimeList = null;
				epgEndTimeList = null;
				epgBase64List = null;
				
				epgChannelTypeCodeList = new ArrayList<String>();
				epgChannelIDList = new ArrayList<String>();
				epgImageList = new ArrayList<String>();
				epgProgramList = new ArrayList<String>();
				epgStartTimeList = new ArrayList<String>();
				epgEndTimeList = new ArrayList<String>();	
				epgBase64List = new ArrayList<String>();
				
				epgChannelIDList.add(jArrayChType.getJSONObject(y).getString("Ch_id"));
				epgImageList.add(jArrayChType.getJSONObject(y).getString("img"));
				// Converted once per channel; the result lands in epgBase64List, which the next
				// iteration replaces.
				epgBase64List.add(convertImageToBase64(jArrayChType.getJSONObject(y).getString("img")));
				String chID = jArrayChType.getJSONObject(y).getString("Ch_id");
				
				JSONArray jArrayStart = jArrayChType.getJSONObject(y).getJSONArray("start");
				int z;
				for(z = 0; z < jArrayStart.length(); z++) {
					String startTime = jArrayStart.getString(z);
					epgStartTimeList.add(startTime);
				}
				
				JSONArray jArrayEnd = jArrayChType.getJSONObject(y).getJSONArray("end");
				for(z = 0; z < jArrayEnd.length(); z++) {
					String endTime = jArrayEnd.getString(z);
					epgEndTimeList.add(endTime);
				}
				
				JSONArray jArrayProg = jArrayChType.getJSONObject(y).getJSONArray("prog");
				for(z = 0; z < jArrayProg.length(); z++) {
					String program = jArrayProg.getString(z);
					epgProgramList.add(program);
				}
				// Keyed by channel ID, so a repeated Ch_id keeps only its last entry.
				epgProgramMap.put(chID, epgProgramList);
				epgStartMap.put(chID, epgStartTimeList);
				epgEndMap.put(chID, epgEndTimeList);
	        }	

		  } catch (JSONException e) {
		      e.printStackTrace();
		  } 
		
		
		epg = null;
		epg = new AISLiveTVEPGManager(activity, epgLayout, appPreference.getScreenWidth(), appPreference.getScreenHeight());
		epg.setActivity(activity);
		HashMap<String, AISLiveTVEPGChannelTypeData> datamap = new HashMap<String, AISLiveTVEPGChannelTypeData>();
		AISLiveTVEPGChannelTypeData epgChannelTypeData = new AISLiveTVEPGChannelTypeData();
		Log.d("AISLiveTV", "chIDList size: " + chIDList.size());

		// Each channel in chIDList takes its programs once; a channel the file leaves out gets an
		// empty program list.
		for (int i = 0; i < chIDList.size(); i++) {
			ArrayList<AISLiveTVEPGProgramData> epgProgramDataList = new ArrayList<AISLiveTVEPGProgramData>();	    	

			if (epgProgramMap.containsKey(chIDList.get(i))) {	    			
    			// A program without its start or end time, at the end of a shorter list, is left out.
    			for (int y = 0; y < epgProgramMap.get(chIDList.get(i)).size() && y < epgStartMap.get(chIDList.get(i)).size()
    					&& y < epgEndMap.get(chIDList.get(i)).size(); y++) {	    				
    				Log.d("AISLiveTV", "epgChannelIDList: " + epgProgramMap.get(chIDList.get(i)).get(y));
			    	// EPG Data [AISLiveTV - EPG Manager]
			    	String chID = chIDList.get(i);
			    	String program = epgProgramMap.get(chIDList.get(i)).get(y);
			    	String startTime = epgStartMap.get(chIDList.get(i)).get(y);
			    	String endTime = epgEndMap.get(chIDList.get(i)).get(y);
			    	// Programs from the file carry an empty image string, unlike setEPG, which
			    	// copies the stored base64.
			    	String base64 = "";
					Log.d("AISLiveTVSlideMenu", "Program: " + channelNameEngList.get(i) + ", " + chID + ", " + program+ ", " + startTime + "," + endTime);
			        AISLiveTVEPGProgramData epgProgramData = new AISLiveTVEPGProgramData(chTypeCode, chID, startTime, endTime, program, base64);
					epgProgramDataList.add(epgProgramData);
				}	    			    			    					    			    				        
			}

			AISLiveTVEPGChannelData epgChannelData = new AISLiveTVEPGChannelData(epgProgramDataList);
			Log.d("AISLiveTVSlideMenu", "==============================================");

			// Add Data to Channel Type
			epgChannelTypeData.addChannelData(epgChannelData);
		}
		
		// All channels go under the fixed key "FreeTV", whatever chTypeCode was, and showEPGView
		// reads the same key.
		datamap.put("FreeTV", epgChannelTypeData);
		/* Set EPG Map Data */
		epg.setEpgData(datamap);
		/* Show EPG for Channel Type: FreeTV */
		epg.showEPGView("FreeTV");
	}
	
	// Reads the guide for one content type from the EPG table. Programs are grouped by the order
	// of chIDList, so setChannel must already have loaded the matching channels. The result is
	// handed to a new guide manager.
	public void setEPG(String chTypeCode) {
		epg = null;
		epg = new AISLiveTVEPGManager(activity, epgLayout, appPreference.getScreenWidth(), appPreference.getScreenHeight());
		epg.setActivity(activity);
		
		/* Database Controller */
		HashMap<String, AISLiveTVEPGChannelTypeData> datamap = new HashMap<String, AISLiveTVEPGChannelTypeData>();
		databaseEPG = null;
		sqliteEPG = null;
		
		databaseEPG = new AISLiveTVEPGDatabase(activity, sqliteEPG);
		sqliteEPG = activity.openOrCreateDatabase(DB_NAME, 0, null);
		

		// EPG Value
		epgChannelTypeCodeList = null;
		epgChannelIDList = null;
		epgImageList = null;
		epgProgramList = null;
		epgStartTimeList = null;
		epgEndTimeList = null;
		epgBase64List = null;
		
		epgChannelTypeCodeList = new ArrayList<String>();
		epgChannelIDList = new ArrayList<String>();
		epgImageList = new ArrayList<String>();
		epgProgramList = new ArrayList<String>();
		epgStartTimeList = new ArrayList<String>();
		epgEndTimeList = new ArrayList<String>();	
		epgBase64List = new ArrayList<String>();
		
		String query = "SELECT * FROM " + EPG_TABLE_NAME + " WHERE " + "chTypeCode=? ORDER BY chID ASC;";
				
		Log.d("AISSlideMenu EPG Query Preparation", "EPG Query Preparation");
		
		// The code is bound as a parameter instead of being concatenated into the SQL.
		Cursor c = sqliteEPG.rawQuery(query, new String[] { String.valueOf(chTypeCode) });
		
		Log.d("AISSlideMenu EPG Query Success", "EPG Query Success");
		
		if (c != null) {
			Log.d("AISSlideMenu EPG Cursor isn't null", "EPG Cursor isn't null");
			if  (c.moveToFirst()) {			
				do {
					epgChannelTypeCodeList.add(c.getString(c.getColumnIndex("chTypeCode")));
					epgChannelIDList.add(c.getString(c.getColumnIndex("chID")));
					epgImageList.add(c.getString(c.getColumnIndex("img")));
					epgProgramList.add(c.getString(c.getColumnIndex("program")));
					epgStartTimeList.add(c.getString(c.getColumnIndex("startTime")));
					epgEndTimeList.add(c.getString(c.getColumnIndex("endTime")));
					epgBase64List.add(c.getString(c.getColumnIndex("base64")));
				} while (c.moveToNext());
			}		
			c.close();
		}
		Log.d("AISSlideMenu EPG Query Finish", "EPG Query Finish");
		     
		/* Channel Type */
		// ChannelType - FreeTV
		AISLiveTVEPGChannelTypeData epgChannelTypeData = new AISLiveTVEPGChannelTypeData();
		for (int i = 0; i < chIDList.size(); i++) {
			ArrayList<AISLiveTVEPGProgramData> epgProgramDataList = new ArrayList<AISLiveTVEPGProgramData>();	    	

			for (int x = 0; x < epgChannelIDList.size(); x++) {	    			
			    // A linear match per channel: rows whose chID is not in chIDList are dropped. A
			    // channel with no rows still gets an empty program list, so the guide keeps one
			    // entry per listed channel.
			    if (chIDList.get(i).equals(epgChannelIDList.get(x))) {	    				
			    	// EPG Data [AISLiveTV - EPG Manager]
			    	String chID = epgChannelIDList.get(x);
			    	String program = epgProgramList.get(x);
			    	String startTime = epgStartTimeList.get(x);
			    	String endTime = epgEndTimeList.get(x);
			    	String base64 = epgBase64List.get(x);
					Log.d("AISLiveTVSlideMenu", "Program: " + channelNameEngList.get(i) + ", " + chID + ", " + program+ ", " + startTime + "," + endTime);
			        AISLiveTVEPGProgramData epgProgramData = new AISLiveTVEPGProgramData(chTypeCode, chID, startTime, endTime, program, base64);
					epgProgramDataList.add(epgProgramData);
			    }					    			    					    			    				        
			}

			AISLiveTVEPGChannelData epgChannelData = new AISLiveTVEPGChannelData(epgProgramDataList);
			Log.d("AISLiveTVSlideMenu", "==============================================");

			// Add Data to Channel Type
			epgChannelTypeData.addChannelData(epgChannelData);
		}
		
		// As in setEPGFromFile, all channels are stored under "FreeTV" whatever the type code.
		datamap.put("FreeTV", epgChannelTypeData);
		/* Set EPG Map Data */
		epg.setEpgData(datamap);
		/* Show EPG for Channel Type: FreeTV */
		epg.showEPGView("FreeTV");	
		
		/*
		 * Close Database
		 */
		databaseEPG.closeDB();
		// Closed only after the guide is built, since the cursor has already been copied into the
		// lists.
		sqliteEPG.close();
		sqliteEPG = null;
		databaseEPG = null;
	}
	
	// A request is sent only when quality differs from res or isSearch is true. With res "H",
	// passing "M" sends one; passing "H" with false does nothing. The new quality is saved before
	// the request is sent.
	public void changeResolution(String quality, boolean isSearch) {
		if(res.equals(quality) == false || isSearch == true) {
			Log.d("AISLiveTV", "Res: " + quality);
			appPreference.setChannelResolution(quality);   
			res = quality;
			// Category code and channel ID come from preferences, set by the menu and by channel
			// selection. channel_type comes from the chTypeID field.
			String chTypeCode = appPreference.getContentTypeCode();
			String versionApp = utils.getAppVersion();
			String chID = appPreference.getChannelID();
			String connection = utils.getConnectionType();
			String carrier = utils.getCarrierName();
			// Several fields are sent as empty strings, so the server still receives every key.
			String deviceDateTime = "";
			String udid = appPreference.getDeviceID();
			String phoneNo = "";
			String fromApp = "Android";
			String deviceType = "";
			String osVersion = "" + Build.VERSION.RELEASE;
			String street = "";
			String city = "";
			String state = "";
			String country = "";
			String locale = utils.getLocale();
			String zipcode = "";
			String channelType = "" + chTypeID;
			// Stays visible until the stream is prepared or a callback hides it.
			progressBar.setVisibility(View.VISIBLE);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ch_type_code", chTypeCode));
			nameValuePairs.add(new BasicNameValuePair("version_app", versionApp));
			nameValuePairs.add(new BasicNameValuePair("ch_id", chID));
			nameValuePairs.add(new BasicNameValuePair("connection", connection));
			nameValuePairs.add(new BasicNameValuePair("carrier", carrier));
			nameValuePairs.add(new BasicNameValuePair("device_datetime", deviceDateTime));
			nameValuePairs.add(new BasicNameValuePair("udid", udid));
			nameValuePairs.add(new BasicNameValuePair("phone_no", phoneNo));
			nameValuePairs.add(new BasicNameValuePair("from_app", fromApp));
			nameValuePairs.add(new BasicNameValuePair("device_type", deviceType));
			nameValuePairs.add(new BasicNameValuePair("os_version", osVersion));
			nameValuePairs.add(new BasicNameValuePair("street", street));
			nameValuePairs.add(new BasicNameValuePair("city", city));
			nameValuePairs.add(new BasicNameValuePair("state", state));
			nameValuePairs.add(new BasicNameValuePair("country", country));
			nameValuePairs.add(new BasicNameValuePair("locale", locale));
			nameValuePairs.add(new BasicNameValuePair("zipcode", zipcode));
			nameValuePairs.add(new BasicNameValuePair("channel_type", channelType));
			nameValuePairs.add(new BasicNameValuePair("quality", quality));
			
			// The reply arrives at videoConnectionCallback.
			VideoConnection con = new VideoConnection(this);
			con.setNameValuePairs(nameValuePairs);
			con.execute(getVideoChannelURL);
		}		
	}
	
	// Same parsing and status rule as connectionCallback, but the URL goes only into a local
	// variable, so the path field is not updated.
	@Override
	public void videoConnectionCallback(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status  = jObj.getString("status");
			
			String title = jObj.getString("title");
			String detail = jObj.getString("detail");
			String remark = jObj.getString("remark");
			
			if(status.toLowerCase().replace(" ", "").equals("ok")) {
				String path = detail;
				setVideoChannel(path);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}	
	}
	
	/****** Show Profile Dialog ******/
	public void showProfileDialog() {
		// The label prefixes follow the stored language; the phone and username values come from
		// preferences as stored.
		String phoneNumber;
		String username;
		if(appPreference.getIsThaiLanguage()) {
			phoneNumber = "หมายเลขผู้ใช้งาน: " + appPreference.getPhone();
			username = "ชื่อผู้ใช้งาน: " + appPreference.getUsername();
		} else {
			phoneNumber = "Phone Number: " + appPreference.getPhone();
			username = "Username: " + appPreference.getUsername();
		}
		
		// A new dialog is built on each call; the Cancel button dismisses it.
		final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.profile_dialog);
        dialog.setTitle(activity.getText(R.string.otp_request_dialog_title)); 

        // Set Phone Number
        txtPhoneNumber = (TextView) dialog.findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setText(phoneNumber);
        
        // Set Username
        txtUsername = (TextView) dialog.findViewById(R.id.txtUsername);
        txtUsername.setText(username);
        
        // Cancel Button Listener
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        // Register Button Listener
        Button btnRegister = (Button) dialog.findViewById(R.id.btnRegister);
        // Register opens phone sign-up (the OTP request screen) by package-qualified class name, then
        // dismisses the dialog.
        btnRegister.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(activity.getPackageName(),activity.getPackageName()+ ".AISLiveTVOTPRequestV2");
				startActivity(intent);	
				dialog.dismiss();
			}
		});
        
        dialog.show();
	}

	// Returns the image at url as base64 PNG text. Base64.DEFAULT breaks long output into lines,
	// and the PNG quality argument has no effect since PNG is lossless.
	public String convertImageToBase64(String url) {
		Bitmap bitmapOrg = null;
		String base64 = "";
		try{
			// A failed load is swallowed and leaves bitmapOrg null.
			bitmapOrg = Utils.getBitmapFromURL(url);
		}catch(Exception e) {	
		}
		try {
	        ByteArrayOutputStream bao = new ByteArrayOutputStream();
	        // With a null bitmap this throws, the catch swallows it, and the method returns base64
	        // still at its initial value.
	        bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
	        base64 = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
		} catch(Exception e) {	
		}
		return base64;
	}
}
