/*
 * Runs a live TV screen made of a video view that plays a stream, a drawer of content types and
 * settings, a channel list and a program guide, all read from one local SQLite database.
 * setContentType builds the drawer entries, setChannel loads one type's channels into a new list
 * adapter, and setEPG groups guide rows under those same channels, so they must run in that order.
 * Stream paths come back as JSON through the connection callbacks and go to setVideoChannel, which
 * attaches the playback listeners. Views, preferences and the channel adapter sit in static fields
 * that each new view creation overwrites.
 */
package com.fenvalix.dooplus.thetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the plain, video and logout connection callbacks so the background requests it starts
 * report back here; the MediaPlayer and surface callbacks have empty bodies.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class AISLiveTVFragment extends Fragment implements 
OnPreparedListener, SurfaceHolder.Callback,
AsyncConnection, LogoutAsyncConnection, VideoAsyncConnection {
	private static final String MEDIA = "media";
	private static final int LOCAL_AUDIO = 1;
	private static final int STREAM_AUDIO = 2;
	private static final int RESOURCES_AUDIO = 3;
	private static final int LOCAL_VIDEO = 4;
	private static final int STREAM_VIDEO = 5;
	
    // Held statically, so the last instance built replaces it for every instance and for the
    // static methods, which use it for the error dialog.
    static Activity activity = null;
    // Cleared the first time a stream is prepared; the shown code never sets it back to true.
    public static boolean isSetScreen = true;
    public Utils utils;
    Typeface tf;
    MainActivity mainActivity;
    
    // Shared view references filled by onCreateView and read by the static sizing and playback
    // methods, so they always point at the views of the most recently created instance.
    public static ImageView btnSliderMenu;
	public static TextView txtProgram;
	public static TextView txtTime;
	public static TextView txtChannelName;
	
	//Define video controller
	public static ImageView btnVideoController;
	public static ImageView btnFullscreen;
	
	//TopMenuLayout
	public static RelativeLayout topMenuLayout;

	// Adapter of this fragment's own drawer list; setChangeLanguage swaps its items between
	// navDrawerItemsTH and navDrawerItemsEng.
	private NavDrawerListAdapter adapterSliderMenu;
	// Thai and English drawer items built from the same indexes as the chType lists, so switching
	// language keeps every position and what a click there does.
	private ArrayList<NavDrawerItem> navDrawerItemsTH;
	private ArrayList<NavDrawerItem> navDrawerItemsEng;
	
	//Set Channel
	private ArrayList<Integer> chTypeIDList;
	// Together with chTypeIDList these are parallel lists describing the drawer: index i in each
	// belongs to the same entry, and the click handler in setContentType reads all of them by the
	// clicked position.
	private ArrayList<String> chTypeCodeList;
	private ArrayList<String> chTypeEngList;
	private ArrayList<String> chTypeTHList;
	private ArrayList<String> chTypeImgList;
	private ArrayList<String> chTypeImgDarkList;
	private ArrayList<String> chTypeImgBase64List;
	private ArrayList<Boolean> chTypeClickableList;
	public static ListView listViewSliderMenu;
	
	AISLiveTVChannelDatabase database;
	// Channel rows from the last setChannel query, held as parallel lists with one index per
	// channel in query order; setEPG walks chIDList to line the guide up with the list.
	public static ArrayList<String> channelImageBase64List;
	private ArrayList<String> chIDList;
	private ArrayList<Integer> chOrderList;
	private ArrayList<String> channelNameEngList;
	private ArrayList<String> channelNameTHList;
	private ArrayList<String> channelImgList;
	private ArrayList<String> channelImgDarkList;
	private ArrayList<String> channelChargingList;
	private ArrayList<String> channelSimLockList;
	private ArrayList<Integer> channelEnableList;
	private ArrayList<Integer> channelForIOSList;
	private ArrayList<Integer> channelFavoriteList;
	// Replaced by each setChannel call; setListViewSize and setChangeLanguage act on whichever
	// adapter is current at that moment.
	public static AISLiveTVFragmentChannelListAdapter adapter;
	// Adapter of the activity-level drawer, supplied only by the constructor that takes it;
	// setChangeLanguage updates it together with this fragment's own drawer.
	public static NavDrawerListAdapter adapterDrawerSlideMenu;
	
	//Set EPG
	private AISLiveTVEPGManager epg;
	private Bundle extras;
	private static final String TAG = "MediaPlayerDemo";
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String path;

	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	
	// Raw guide rows for one content type, parallel by index, as read in setEPG before they are
	// grouped per channel.
	private ArrayList<String> epgChannelTypeCodeList;
	private ArrayList<String> epgChannelIDList;
	private ArrayList<String> epgImageList;
	private ArrayList<String> epgProgramList;
	private ArrayList<String> epgStartTimeList;
	private ArrayList<String> epgEndTimeList;
	public static ArrayList<String> epgBase64List;
	
	AISLiveTVEPGDatabase databaseEPG;
	
	public static LinearLayout programLayout;
	public static ListView listView;
	public static RelativeLayout epgLayout;
	public static RelativeLayout layoutVideoController;
	public static VideoView videoView;
	public static ProgressBar progressBar;
	// Stored settings shared by all instances and the static methods: fullscreen flag, language,
	// login state, screen size, selected channel and video status.
	public static AppPreference appPreference;
	
	TextView txtPhoneNumber;
	TextView txtUsername;
	
	String getChannelURL = MyConfiguration.HOST +  MyConfiguration.GET_CHANNEL;
	// Endpoint asked for a new stream path whenever the chosen quality changes.
	String getVideoChannelURL = MyConfiguration.HOST + MyConfiguration.GET_VIDEO_CHANNEL;
	
	//GET Logout
	private String logoutURL = MyConfiguration.HOST + MyConfiguration.LOGOUT;
	
	// Each database handle is opened and closed inside the method that uses it and is null between
	// calls.
	private SQLiteDatabase sqliteChannel = null;
	// All three loaders open this one database and read a different table from it.
	private final String DB_NAME = "AISLIVETV";
	private final String CHANNEL_TABLE_NAME = "CHANNEL";
	
	private final String EPG_TABLE_NAME = "EPG";
	private SQLiteDatabase sqliteEPG = null;
	
	private SQLiteDatabase sqliteContentType = null;
	private final String CONTENT_TYPE_TABLE_NAME = "CONTENT_TYPE";
	AISLiveTVConntentTypeDatabase databaseContentType;

	// Content type whose channels are listed; it picks the channel query and, through
	// chTypeIDList, the code used for the guide.
	int chTypeID = 0;
	boolean isFirstTime = true;
		
	// True while the video controls are on screen after a touch; it stops further touches from
	// posting another hide timer until the current one has run.
	private boolean isViewBeingTouched = false;
	private Handler handler = null;
		
	//Set ComboBox
	public static Spinner btnResolution;
	public ArrayAdapter<String> adapterResolution;
	// resulution and quality are read by the same index: spinner position 1 shows "320p" and
	// requests "M". res holds the quality last requested and starts at "H", matching the spinner's
	// initial position 2.
	String[] resulution = new String[]{"240p", "320p", "480p"};
	String[] quality = new String[]{"L", "M", "H"};
	String res = "H";
	// Working copies for the fullscreen button; the stored preference is the value that carries
	// over between clicks.
	boolean isFullscreen = false;
	boolean isPortrait = false;
	
	// Sets nothing: onCreateView takes the activity, appPreference and utils from the host
	// activity, and tf stays null.
	public AISLiveTVFragment() {}
	@SuppressWarnings("static-access")
	public AISLiveTVFragment(Activity activity) {
		this.activity = activity;
		appPreference = new AppPreference(this.activity);
		utils = new Utils(activity);
		tf = 
				Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	// chTypeID picks the content type shown first; onCreateView looks it up in chTypeIDList, so it
	// must be one of the ids built there.
	public AISLiveTVFragment(Activity activity, int chTypeID) {
		this.activity = activity;
		appPreference = new AppPreference(this.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		tf = 
				Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	public AISLiveTVFragment(Activity activity, int chTypeID, MainActivity mainActivity) {
		this.activity = activity;
		appPreference = new AppPreference(this.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		this.mainActivity = mainActivity;
		tf = 
				Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	// Also supplies the activity-level drawer adapter that setChangeLanguage updates.
	public AISLiveTVFragment(Activity activity, int chTypeID, NavDrawerListAdapter adapterDrawerSlideMenu) {
		this.activity = activity;
		appPreference = new AppPreference(this.activity);
		this.chTypeID = chTypeID;
		utils = new Utils(activity);
		this.adapterDrawerSlideMenu = adapterDrawerSlideMenu;
		tf = 
				Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
	}
	// Only stores the id; the list and guide change when setChannel and setEPG are called.
	public void setChannelTypeID(int chTypeID) {
		this.chTypeID = chTypeID;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this instance, with its lists and selected type, when the activity is recreated
		// for a configuration change.
		setRetainInstance(true);
		Log.d("AISSlideMenu", "Fragment Create");
		// Rebuilt by the system through the no-argument constructor, as after the process ended:
		// the host activity supplies what the other constructors set.
		if(utils == null) {
			activity = getActivity();
			appPreference = new AppPreference(activity);
			utils = new Utils(activity);
		}
		View rootView = inflater.inflate(
				R.layout.fragment_aislivetv, container, false);
		
		// The static view fields are overwritten here, so code that runs later uses this
		// instance's views.
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		topMenuLayout = (RelativeLayout) rootView.findViewById(R.id.topMenuLayout);
		btnSliderMenu = (ImageView) rootView.findViewById(R.id.btnSliderMenu);
		programLayout = (LinearLayout) rootView.findViewById(R.id.programLayout);
		listViewSliderMenu = (ListView) rootView.findViewById(R.id.listViewSliderMenu);
		listView = (ListView) rootView.findViewById(R.id.listView);
		epgLayout = (RelativeLayout) rootView.findViewById(R.id.epgLayout);
		layoutVideoController = (RelativeLayout) rootView.findViewById(R.id.layoutVideoController);
		
		//Set Fullscreen Info
		appPreference.setIsFullscreen(false);
		
		//Set Program
		txtProgram = (TextView) rootView.findViewById(R.id.txtProgram);
		txtProgram.setTypeface(tf);
		// The program text and the time text switch the same area below the program bar: this one
		// shows the channel list and hides the guide, the time text does the reverse.
		txtProgram.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.VISIBLE);
				epgLayout.setVisibility(View.GONE);
			}
		});
		
		//Set Time
		txtTime = (TextView) rootView.findViewById(R.id.txtTime);
		txtTime.setTypeface(tf);
		txtTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				epgLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// Both branches open the left drawer and unlock it, so the result is the same whether or
		// not the drawer layout is shown.
		btnSliderMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("AISSlideMenu", "mDrawerLayout Click");
				if(MainActivity.mDrawerLayout.isShown()) {
					Log.d("AISSlideMenu", "mDrawerLayout isShown");
					MainActivity.mDrawerLayout.openDrawer(MainActivity.layoutLeft);
					MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				} else {
					Log.d("AISSlideMenu", "mDrawerLayout isn't Shown");
					MainActivity.mDrawerLayout.openDrawer(MainActivity.layoutLeft);
					MainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}
		});
		
		txtChannelName = (TextView) rootView.findViewById(R.id.txtChannelName);
		txtChannelName.setText(R.string.app_name);
		
		
		//Set Video Controller
		btnVideoController = (ImageView) rootView.findViewById(R.id.btnVideoController);
		// Decides from the view's actual playing state, records the new state in the preference
		// and sets the icon to the action the next tap will take.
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
		
		btnFullscreen = (ImageView) rootView.findViewById(R.id.btnFullscreen);
		btnFullscreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("AISSlideMenu", "FullScreen");
		        // isPortrait is taken before the flag changes, so leaving fullscreen sizes for the
		        // orientation the screen is in at the tap.
		        int orientation = getResources().getConfiguration().orientation;
		        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	isPortrait = true;
		        } else {
		        	isPortrait = false;
		        }
				// Reads the stored flag rather than the field, so the choice follows the value
				// shared with the static sizing methods.
				isFullscreen = appPreference.getIsFullscreen();
				if(isFullscreen) {
					Log.d("AISSlideMenu", "Button FullScreen: false");
					isFullscreen = false;
					appPreference.setIsFullscreen(isFullscreen);
					// Releases any forced orientation so the screen follows the device again
					// before resizing to the stored screen size.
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
					orientation = getResources().getConfiguration().orientation;
		        	// In portrait only the landscape request is made here; no sizing call runs in
		        	// this branch.
		        	if(orientation == Configuration.ORIENTATION_PORTRAIT) {
		        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        	} else {
		        		// Already landscape: setVideoSize sees the flag now true and lets the
		        		// video fill its parent.
		        		setViewSize(appPreference.getScreenWidth(), appPreference.getScreenHeight(), true);
		        	}
				}
			}
		});
		
		
		//Set Channel Type
		setContentType();
		
		// Order matters: setContentType has filled chTypeIDList and chTypeCodeList, setChannel now
		// fills chIDList, and the later setEPG call needs both; indexOf must find chTypeID there
		// or the code lookup fails.
		setChannel(chTypeID);
		
		//Get Video Channel
		path = "http://203.0.113.10/LiveTV/live/7001/heve.m3u8";
		// The video starts at the stored screen width and height, pinned right and placed below
		// the top menu bar.
		videoView = (VideoView) rootView.findViewById(R.id.videoView);
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(appPreference.getScreenWidth(), appPreference.getScreenHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
		videoView.setLayoutParams(params);
		videoView.invalidate();
		videoView.invalidate();
		videoView.invalidate();
		// The first touch shows the controls and quality spinner and schedules them to hide after
		// 2600 ms; touches inside that window do nothing more. Returning false leaves the event
		// unconsumed for the view itself.
		videoView.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View view, MotionEvent event) {
		    	
		    	if(isViewBeingTouched == false) {
		    		//Release any fixed screen orientation
		    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		    		isViewBeingTouched = true;
			    	layoutVideoController.setVisibility(view.VISIBLE);
		            btnResolution.setVisibility(view.VISIBLE);
		            // A Handler made with no arguments posts to the thread that creates it, the UI
		            // thread here, so the hide runs where views may be changed.
		            handler = new Handler();
		            handler.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	isViewBeingTouched = false;
		                	layoutVideoController.setVisibility(view.GONE);
		                	btnResolution.setVisibility(view.GONE);
		                }
		            }, 2600);
		    	}
		        return false;
		    }
		});
		// Playback has not begun; the prepared listener in setVideoChannel sets this to true.
		appPreference.setVideoStatus(false);
		
		//Initial Video Resolution
		adapterResolution = new ArrayAdapter<String>(activity, 
						android.R.layout.simple_spinner_dropdown_item, resulution);
		// The spinner is set up after the touch listener, which reads btnResolution only when a
		// touch arrives.
		btnResolution = (Spinner)rootView.findViewById(R.id.btnResolution);
		btnResolution.setAdapter(adapterResolution);
		// Position 2 matches res "H", so the selection callback this triggers finds the quality
		// unchanged and sends no request.
		btnResolution.setSelection(2);
		btnResolution.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Maps the spinner position to a quality letter, for example position 0 "240p" to
				// "L".
				changeResolution(quality[btnResolution.getSelectedItemPosition()]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		//Set EPG
		setEPG(chTypeCodeList.get(chTypeIDList.indexOf(chTypeID)));
		
		return rootView;
	}
	
	// Sizes header, video, program bar and list area together, since each is placed below the one
	// before it; only the header looks at isLandscape.
	public static void setViewSize(double width, double height, boolean isLandscape) {
		setHeaderSize(width, height, isLandscape);
		setVideoSize(width, height, isLandscape);
		setProgramLayoutSize(width, height, isLandscape);
		setListViewSize(width, height, isLandscape);
	}
	
	// Hides the top menu in landscape and shows it otherwise.
	public static void setHeaderSize(double width, double height, boolean isLandscape) {
		RelativeLayout.LayoutParams layoutParamsTopMenu =
				new RelativeLayout.LayoutParams((int)width, (int)height);
		layoutParamsTopMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if(isLandscape) {
			topMenuLayout.setVisibility(View.GONE);
		} else {
			topMenuLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// With the stored fullscreen flag set, the video fills its parent and width and height are
	// ignored; otherwise it gets exactly width by height below the top menu and the button shows
	// the enter-fullscreen icon. The size logged at the end is from the last layout pass, since
	// new params apply only at the next one.
	public static void setVideoSize(double width, double height, boolean isLandscape) {
		Log.d("AISSlideMenu", "Set Video Size: w:" + width + ", h:" + height);
		if(appPreference.getIsFullscreen()) {
			Log.d("AISLiveTVSlideMenu", "Set Fullscreen");
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 
							ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
			videoView.setLayoutParams(params);
			videoView.invalidate();
		} else {
			Log.d("AISLiveTVSlideMenu", "Set Normal Fullscreen");
			appPreference.setIsFullscreen(false);
			btnFullscreen.setImageResource(R.drawable.btn_fullscreen_active);
			
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams((int)width, (int)height);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.BELOW, topMenuLayout.getId());
			videoView.setLayoutParams(params);
			videoView.invalidate();
		}
		Log.d("AISSlideMenu", "Get Video Size: w:" + videoView.getWidth() + ", h:" + videoView.getHeight());
	}
	
	// Gives the program bar the given width and its content height, placed under the video view.
	public static void setProgramLayoutSize(double width, double height, boolean isLandscape) {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams((int)width, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, videoView.getId());
		programLayout.setLayoutParams(params);
	}
	// One params object places both the guide layout and the channel list in the same area under
	// the program bar, where only one is visible at a time. The current adapter is reattached so
	// the list shows the latest setChannel result.
	public static void setListViewSize(double width, double height, boolean isLandscape) {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams((int)width, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, programLayout.getId());
		epgLayout.setLayoutParams(params);
		listView.setLayoutParams(params);
		listView.setFocusable(true);
		listView.setEnabled(true);
		listView.setFocusableInTouchMode(true);
		listView.invalidate();
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	// Only logs the measured size; it changes nothing.
	public static void getVideoSize() {
		Log.d("AISSlideMenu", "Get Video Size: w:" + videoView.getWidth() + ", h:" + videoView.getHeight());
	}
	
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		holder.setFixedSize(mVideoWidth, mVideoHeight);
	}
	
	// Flips the stored language, swaps which name list the channel adapter shows as title and
	// which as subtitle, then gives both drawers the item list for the new language. Both drawer
	// adapters are used, so adapterDrawerSlideMenu must have been supplied through its
	// constructor.
	public void setChangeLanguage() {
		// Change Language
		if(appPreference.getIsThaiLanguage()) {
			Log.d("AISSlideMenu", "SetChangeLamguage to Eng");
			appPreference.setIsThaiLanguage(false);
			
			adapter.setChannelNameList(channelNameEngList);
			adapter.setChannelSubNameList(channelNameTHList);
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
			adapterDrawerSlideMenu.setNavDrawerItems(navDrawerItemsTH);
			adapterSliderMenu.setNavDrawerItems(navDrawerItemsTH);
			adapterDrawerSlideMenu.notifyDataSetChanged();
			adapterSliderMenu.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}
	
	// Rebuilds the drawer: a fixed first entry, one entry per CONTENT_TYPE row ordered by
	// defaultType, then five fixed entries. The click handler finds the fixed tail by distance
	// from the end, so rows must stay before it. Example: three rows give size 9, so position 8 is
	// log in or out, 7 profile, 6 language, 5 favorites and 4 the non-clickable customize entry.
	public void setContentType() {
		// Set Content Type
	    if(databaseContentType != null) {
	    	databaseContentType = null;
	    }
	    if(sqliteContentType != null) {
	    	sqliteContentType = null;
	    }
		// The helper is built first and the handle opened after; both are closed and cleared at
		// the end, so no database stays open between calls.
		databaseContentType = new AISLiveTVConntentTypeDatabase(activity, sqliteContentType);
		sqliteContentType = activity.openOrCreateDatabase(
				DB_NAME, Context.MODE_PRIVATE, null);
		
		chTypeIDList = null;
		chTypeCodeList = null;
		chTypeEngList = null;
		chTypeTHList = null;
		chTypeImgList = null;
		chTypeImgDarkList = null;
		chTypeImgBase64List = null;
		chTypeClickableList = null;
		
		chTypeIDList = new ArrayList<Integer>();
		chTypeCodeList = new ArrayList<String>();
		chTypeEngList = new ArrayList<String>();
		chTypeTHList = new ArrayList<String>();
		chTypeImgList = new ArrayList<String>();
		chTypeImgDarkList = new ArrayList<String>();
		chTypeImgBase64List = new ArrayList<String>();
		chTypeClickableList = new ArrayList<Boolean>();
		
		// Entry 0 has id 0 and code "0" and is not clickable, so tapping it does nothing.
		chTypeIDList.add(0);
		chTypeCodeList.add("0");
		chTypeEngList.add("All Channels");
		chTypeTHList.add("ช่องทั้งหมด");
		chTypeImgList.add("");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("");
		chTypeClickableList.add(false);
		
		String query = "SELECT * FROM " + CONTENT_TYPE_TABLE_NAME + " ORDER BY defaultType ASC;";
		Log.d("AISSlideMenu", "Query Preparation");
		Cursor c = sqliteContentType.rawQuery(query, null);
		Log.d("AISSlideMenu", "Query Success");
		if(c!=null) {
			Log.d("AISSlideMenu", "Cursor isn't null");
			if (c.moveToFirst()) {
		        do {
					// Every content type read from the database is clickable and brings its own
					// image data from the base64 column.
					chTypeIDList.add(c.getInt(c.getColumnIndex("chTypeID")));
					chTypeCodeList.add(c.getString(c.getColumnIndex("chTypeCode")));
					chTypeEngList.add(c.getString(c.getColumnIndex("chTypeEng")));
					chTypeTHList.add(c.getString(c.getColumnIndex("chTypeTH")));
					chTypeImgList.add(c.getString(c.getColumnIndex("chTypeImg")));
					chTypeImgDarkList.add(c.getString(c.getColumnIndex("chTypeImgDark")));
					chTypeImgBase64List.add(c.getString(c.getColumnIndex("base64")));
					chTypeClickableList.add(true);
		        } while(c.moveToNext());
			}
			c.close();
		}
		Log.d("AISSlideMenu", "Query Finish");
		
		// Fixed tail in the order the click handler counts from the end; customize, id 1000, is
		// the only one that is not clickable.
		chTypeIDList.add(1000);
		chTypeCodeList.add("1000");
		chTypeEngList.add("Customize");
		chTypeTHList.add("ตั้งค่า");
		chTypeImgList.add("");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("");
		chTypeClickableList.add(false);
		
		// Id 1001 is also the id setChannel treats as the favorites query.
		chTypeIDList.add(1001);
		chTypeCodeList.add("1001");
		chTypeEngList.add("Favorites");
		chTypeTHList.add("ช่องโปรด");
		chTypeImgList.add("2130837651");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837651");
		chTypeClickableList.add(true);
		
		chTypeIDList.add(1002);
		chTypeCodeList.add("1002");
		chTypeEngList.add("Language TH/EN");
		chTypeTHList.add("เปลี่ยนภาษา TH/EN");
		chTypeImgList.add("2130837662");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837662");
		chTypeClickableList.add(true);
		
		chTypeIDList.add(1003);
		chTypeCodeList.add("1003");
		chTypeEngList.add("Profile");
		chTypeTHList.add("โปรไฟล์");
		chTypeImgList.add("2130837695");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837695");
		chTypeClickableList.add(true);
		
		chTypeIDList.add(1004);
		chTypeCodeList.add("1004");
		// The last label follows the login state when the drawer is built; the click handler tells
		// them apart by whether the English label contains "in": "Log in" does, "Log out" does
		// not.
		if(appPreference.getLoginStatus()) {
			chTypeEngList.add("Log out");
			chTypeTHList.add("ออกจากระบบ");
		} else {
			chTypeEngList.add("Log in");
			chTypeTHList.add("เข้าระบบ");
		}
		chTypeImgList.add("2130837697");
		chTypeImgDarkList.add("");
		chTypeImgBase64List.add("2130837697");
		chTypeClickableList.add(true);
		
		navDrawerItemsTH = new ArrayList<NavDrawerItem>();
		navDrawerItemsEng = new ArrayList<NavDrawerItem>();
		Log.d("AISSlideMenu", "chTypeIDList size " + chTypeEngList.size());
		// Both language lists are filled from the same index, so their positions match the chType
		// lists.
		for(int i = 0; i < chTypeIDList.size(); i++) {
			Log.d("AISSlideMenu", "navDrawerItems add " + chTypeEngList.get(i));
			navDrawerItemsTH.add(new NavDrawerItem(chTypeTHList.get(i), chTypeImgList.get(i)));
			navDrawerItemsEng.add(new NavDrawerItem(chTypeEngList.get(i), chTypeImgList.get(i)));
		}
		// The adapter starts with the English items whatever language is stored; setChangeLanguage
		// is what switches it.
		adapterSliderMenu = new NavDrawerListAdapter(activity, navDrawerItemsEng, chTypeImgBase64List, chTypeClickableList);
		listViewSliderMenu.setAdapter(adapterSliderMenu);
		listViewSliderMenu.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Non-clickable positions, entry 0 and customize, fall through and nothing
				// happens.
				if(chTypeClickableList.get(position)) {
					if(position == chTypeClickableList.size()-1) {
						if(chTypeEngList.get(position).contains("in")) {
			            	// For log in, this activity is finished and the OTP request screen is
			            	// started by a class name under the app's package.
			            	Intent intent = new Intent();
			            	intent.setClassName(activity.getPackageName(), 
			            			activity.getPackageName() + ".AISLiveTVOTPRequestV2");
			            	activity.finish();
			            	startActivity(intent);
			            } else {
			            	// For log out, the label is shown in the program text and the device
			            	// id is sent to the logout endpoint; logoutConnectionCallback handles
			            	// the reply.
			            	if(appPreference.getIsThaiLanguage()) {
			            		txtProgram.setText(chTypeTHList.get(position));
			            	} else {
				            	txtProgram.setText(chTypeEngList.get(position));
							}
			            	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    			nameValuePairs.add(new BasicNameValuePair("device_id", appPreference.getDeviceID()));
			    			LogoutConnection connection = new LogoutConnection(AISLiveTVFragment.this);
			    			connection.setNameValuePairs(nameValuePairs);
			    			connection.execute(logoutURL);
			            }
					} else if(position == chTypeClickableList.size()-2) {
						//Set Profile
						showProfileDialog();
			            
					} else if(position == chTypeClickableList.size()-3) {
						// Change Language
						setChangeLanguage();
					} else if(position == chTypeClickableList.size()-4) {
						//Set Favorite Channel
						setChannel(chTypeIDList.get(position));
						// For favorites the stored content type code is left as it was, unlike the
						// branch below, and the guide is asked for code "1001".
						setEPG(chTypeCodeList.get(position));
					} else {
						// A normal content type: its code is stored for later stream requests,
						// then its channels and guide are loaded.
						appPreference.setContentTypeCode(chTypeCodeList.get(position));
						setChannel(chTypeIDList.get(position));
						setEPG(chTypeCodeList.get(position));
					}
				}
			}
		});
		
		// Closing after the listener is set is fine because the listener reads only the lists,
		// never the database.
		databaseContentType.closeDB();
		sqliteContentType.close();
	    sqliteContentType = null;
	    databaseContentType = null;
	}
	
	// Loads one type's channels, or every favorite for id 1001, into fresh parallel lists and
	// builds a new adapter from them. Names follow the stored language, with the other language as
	// subtitle, and the adapter is handed the progress bar, video view and channel name text it
	// works with.
	public void setChannel(int chTypeID) {
		if(database != null) {
		    database = null;
		}
		if(sqliteChannel != null) {
			sqliteChannel = null;
		}
	    database = new AISLiveTVChannelDatabase(activity, sqliteChannel);
	    sqliteChannel = activity.openOrCreateDatabase(
	    		DB_NAME, Context.MODE_PRIVATE, null);
	    this.chTypeID = chTypeID;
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
		
		String query = "";
		// Favorites come from every type, ordered by chTypeID; any other id reads that type
		// ordered by chOrder. The id is an int, so it enters the text as a plain number.
		if(chTypeID == 1001) {
			query = "SELECT * FROM " + CHANNEL_TABLE_NAME + " WHERE favorite=1 " + " ORDER BY chTypeID ASC;";	
		} else {
			query = "SELECT * FROM " + CHANNEL_TABLE_NAME + " WHERE chTypeID=" + chTypeID + " ORDER BY chOrder ASC;";
		}
		Log.d("AISSlideMenu", "Channel Query Preparation");
		Log.d("AISSlideMenu", "Query: " + query);
		Cursor c = sqliteChannel.rawQuery(query, null);
		Log.d("AISSlideMenu", "Channel Query Success");
		if(c!=null) {
			Log.d("AISSlideMenu", "Cursor isn't null");
			// An empty result leaves every list empty and the adapter shows no rows.
			if (c.moveToFirst()) {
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
		        } while(c.moveToNext());
			}
			c.close();
		}
		Log.d("AISSlideMenu", "Channel Query Finish");
		adapter = new AISLiveTVFragmentChannelListAdapter(activity);
		adapter.setContentTypeCodeList(chTypeCodeList);
		adapter.setChannelIDList(chIDList);
		if(appPreference.getIsThaiLanguage()) {
			adapter.setChannelNameList(channelNameTHList);
			adapter.setChannelSubNameList(channelNameEngList);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setChannelNameList(channelNameEngList);
			adapter.setChannelSubNameList(channelNameTHList);
			adapter.notifyDataSetChanged();
		}
		adapter.setChannelImageList(channelImgList);
		adapter.setChannelImageDarkList(channelImgDarkList);
		adapter.setChannelFavoriteList(channelFavoriteList);
		adapter.setChannelImageBase64List(channelImageBase64List);
		adapter.setChannelChargingList(channelChargingList);
		adapter.setAdapter(adapter);
		adapter.setProgressBar(progressBar);
		adapter.setVideoView(videoView);
		adapter.setTextChannelName(txtChannelName);
		adapter.setChTypeID(chTypeID);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.invalidate();
		// The lists stay in memory after the database is closed; setEPG reads chIDList from them
		// next.
		database.closeDB();
		sqliteChannel.close();
	    sqliteChannel = null;
	    database = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	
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

	// Reads status, title, detail and remark; if any key is missing getString throws and the
	// progress bar is hidden. A status of "ok" in any case and spacing, such as "O K", makes
	// detail the stream path, which is stored in path and played.
	@Override
	public void connectionCallback(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			String title = jObj.getString("title");
			String detail = jObj.getString("detail");
			String remark = jObj.getString("remark");
			if(status.toLowerCase().replace(" ", "").equals("ok")) {
				path = detail;
				setVideoChannel(path);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}
	}
	
	// Status "1" clears both stored login flags before the process is ended; any other status
	// shows the server's detail as a short toast. A JSON error is only printed.
	@Override
	public void logoutConnectionCallback(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			String detail = jObj.getString("detail");
			if(status.equals("1")) {
				appPreference.setAutoLoginStatus(false);
				appPreference.setLoginStatus(false);
				
				Intent intent = new Intent();
				intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".AISLiveTVOTPRequestV2");
				intent.putExtra("isAutoLogin", false);
				startActivity(intent);
				// Nothing after killProcess runs, so the sign-in screen is asked for first.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Toast.makeText(activity, detail, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	// Sets the stream and replaces the view's prepared, error and completion listeners on each
	// call, so only the latest path's handlers stay attached. Playback starts in the prepared
	// listener, not here.
	public static void setVideoChannel(String path) {
		videoView.invalidate();
		videoView.invalidate();
		videoView.setVideoPath(path);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("AISSlideMenu", "setOnPreparedListener.");
					// Once prepared, playback starts and is recorded as playing; outside
					// fullscreen the view's width divided by its height is stored as the aspect
					// value.
					appPreference.setVideoStatus(true);
					videoView.start();
					if(!appPreference.getIsFullscreen()) {
						Log.d("", "SetVideoSize: " + videoView.getWidth() + ":" + videoView.getHeight());
						appPreference.setVideoAspectRation((videoView.getWidth()/videoView.getHeight()));
					}
					videoView.invalidate();
					videoView.invalidate();
					
					if(isSetScreen) {
						isSetScreen = false;
					}
					
					// Size changes matter only in fullscreen, where the view is made to fill its
					// parent again and playback is resumed.
					mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
							Log.d("AISLiveTVSlideMenu", "ChangeSizeTo:" + width + ":" + height);
							if (appPreference.getIsFullscreen()) {
								Log.d("AISLiveTVSlideMenu", "Set Fullscreen.");
								RelativeLayout.LayoutParams params = 
										new RelativeLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, 
												ViewGroup.LayoutParams.MATCH_PARENT);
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
					
					// Any buffering report above 20 percent calls start, so playback picks up
					// after a stall once enough data is in, unless the user paused it.
					mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					    @Override
					    public void onBufferingUpdate(MediaPlayer mp, int percent) {
					      Log.d("AISLiveTV", "Buffer: " + percent);
					      if(percent > 20 && appPreference.getVideoStatus()){
					          videoView.start();
					      }
					    }
					});
					
					
				}
			});
			
			// Returning true marks the error as handled, so the completion listener is not called
			// for it; the user sees a dialog and the spinner is hidden.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("AISLiveTV", "ErrorListener: ");
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
					
					// Setting Dialog Message
					alertDialog.setMessage(R.string.VideoView_error_title);
					
					alertDialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					progressBar.setVisibility(View.GONE);
					return true;
				}
			});
			
			// When a stream ends, the same path is loaded again with the spinner shown, and the
			// prepared listener starts it once it is ready.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d("AISLiveTV", "onCompletion: " );
					progressBar.setVisibility(View.VISIBLE);
					videoView.setVideoPath(path);
				}
			});
			
		videoView.invalidate();
		videoView.invalidate();
	}
	
	// Reads the guide rows for one content type code and groups them under the channels of the
	// last setChannel call, in chIDList order, so guide rows line up with list rows. A channel
	// with no rows still gets an empty program list. Example: chIDList [a, b] with rows for a, a,
	// c gives a two programs, b none, and c is dropped.
	public void setEPG(String chTypeCode) {
		if(epg != null) {
		    epg = null;
		}
	    
		// A new manager draws into epgLayout using the stored screen width and height.
		epg = new AISLiveTVEPGManager(activity, epgLayout, appPreference.getScreenWidth(), appPreference.getScreenHeight());
		HashMap<String, AISLiveTVEPGChannelTypeData> datamap = new HashMap<String, AISLiveTVEPGChannelTypeData>();
		
	    if(databaseEPG != null) {
	    	databaseEPG = null;
	    }
	    if(sqliteEPG != null) {
	    	sqliteEPG = null;
	    }
		databaseEPG = new AISLiveTVEPGDatabase(activity, sqliteEPG);
	    sqliteEPG = activity.openOrCreateDatabase(
	    		DB_NAME, Context.MODE_PRIVATE, null);
	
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
		String query = "SELECT * FROM " + EPG_TABLE_NAME + " WHERE chTypeCode=? ORDER BY chID ASC;";
		Log.d("AISSlideMenu EPG Query Preparation", "EPG Query Preparation");
		// The code is passed as a bound argument rather than joined into the query text.
		Cursor c = sqliteEPG.rawQuery(query, new String[]{String.valueOf(chTypeCode)});
		Log.d("AISSlideMenu EPG Query Success", "EPG Query Success");
		if(c!=null) {
			Log.d("AISSlideMenu EPG Cursor isn't null", "EPG Cursor isn't null");
			if (c.moveToFirst()) {
		        do {
		        	epgChannelTypeCodeList.add(c.getString(c.getColumnIndex("chTypeCode")));
		        	epgChannelIDList.add(c.getString(c.getColumnIndex("chID")));
		        	epgImageList.add(c.getString(c.getColumnIndex("img")));
		        	epgProgramList.add(c.getString(c.getColumnIndex("program")));
		        	epgStartTimeList.add(c.getString(c.getColumnIndex("startTime")));
		        	epgEndTimeList.add(c.getString(c.getColumnIndex("endTime")));
		        	epgBase64List.add(c.getString(c.getColumnIndex("base64")));
		        } while(c.moveToNext());
			}
			c.close();
		}
		Log.d("AISSlideMenu EPG Query Finish", "EPG Query Finish");
		AISLiveTVEPGChannelTypeData epgChannelTypeData = new AISLiveTVEPGChannelTypeData();
		// Nested scan: each channel checks every row, so the cost is channels times rows.
		for(int i = 0; i < chIDList.size(); i++) {
			ArrayList<AISLiveTVEPGProgramData> epgProgramDataList = new ArrayList<AISLiveTVEPGProgramData>();
			for(int x = 0; x < epgChannelIDList.size(); x++) {
				if(chIDList.get(i).equals(epgChannelIDList.get(x))) {
					String chID = epgChannelIDList.get(x);
					String program = epgProgramList.get(x);
					String startTime = epgStartTimeList.get(x);
					String endTime = epgEndTimeList.get(x);
					String base64 = epgBase64List.get(x);
					Log.d("AISLiveTVSlideMenu", "Program: " + channelNameEngList.get(i) + ", " + chID + ", " + program + ", " + startTime + "," + endTime);
					AISLiveTVEPGProgramData epgProgramData = new AISLiveTVEPGProgramData(chTypeCode, chID, startTime, endTime, program, base64);
					epgProgramDataList.add(epgProgramData);
				}
			}
			AISLiveTVEPGChannelData epgChannelData = new AISLiveTVEPGChannelData(epgProgramDataList);
			Log.d("AISLiveTVSlideMenu", "==============================================");
			epgChannelTypeData.addChannelData(epgChannelData);
		}
		// All channel data goes under the single key "FreeTV", and that key is what showEPGView
		// displays, whatever the content type code.
		datamap.put("FreeTV", epgChannelTypeData);
		epg.setEpgData(datamap);
		epg.showEPGView("FreeTV");
		
		databaseEPG.closeDB();
		sqliteEPG.close();
	    sqliteEPG = null;
	    databaseEPG = null;
	}
	
	// Does nothing when the quality equals the one last requested. Otherwise it stores and
	// remembers it, shows the spinner and asks the video endpoint for a path for the stored
	// content type, channel and new quality; videoConnectionCallback plays the answer. Example:
	// "H" then "M" sends one request with quality "M", and choosing "M" again sends none.
	public void changeResolution(String quality) {
		if(res.equals(quality)) {
			
		} else {
			Log.d("AISLiveTV", "Res: " + quality);
			appPreference.setChannelResolution(quality);
			res = quality;
			
			String chTypeCode = appPreference.getContentTypeCode();
			String versionApp = utils.getAppVersion();
			String chID = appPreference.getChannelID();
			String connection = utils.getConnectionType();
			String carrier = utils.getCarrierName();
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
			// This fragment's content type id is sent as text, for example 1001 becomes "1001".
			String channelType = "" + chTypeID;
			
			//Request the video path for the chosen quality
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
			VideoConnection con = new VideoConnection(AISLiveTVFragment.this);
			con.setNameValuePairs(nameValuePairs);
			con.execute(getVideoChannelURL);
		}
	}
	// Parses like connectionCallback, but the path stays local, so the path field is not updated
	// by a quality change. A refusal hides the spinner, and the stream plays on as it was.
	@Override
	public void videoConnectionCallback(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			String title = jObj.getString("title");
			String detail = jObj.getString("detail");
			String remark = jObj.getString("remark");
			if(status.toLowerCase().replace(" ", "").equals("ok")) {
				String path = detail;
				setVideoChannel(path);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}
	}
	
	// Labels the stored phone number and username in the stored language and shows them in a
	// dialog whose register button opens the registration screen and then closes the dialog.
	public void showProfileDialog() {
		String phoneNumber;
		String username;
		if(appPreference.getIsThaiLanguage()) {
			phoneNumber = "หมายเลขผู้ใช้งาน: " + appPreference.getPhone();
			username = "ชื่อผู้ใช้งาน: " + appPreference.getUsername();
		} else {
			phoneNumber = "Phone Number: " + appPreference.getPhone();
			username = "Username: " + appPreference.getUsername();
		}
		 
        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.profile_dialog);
        dialog.setTitle(activity.getText(R.string.otp_request_dialog_title));
        txtPhoneNumber = (TextView) dialog.findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setText(phoneNumber);
        txtUsername = (TextView) dialog.findViewById(R.id.txtUsername);
        txtUsername.setText(username);
        
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
      
        // open registration and close the dialog
        Button btnRegister = (Button) dialog.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.setClassName(activity.getPackageName(), 
            			activity.getPackageName() + ".AISLiveTVOTPRequestV2");
            	startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
	}
	
	
}
