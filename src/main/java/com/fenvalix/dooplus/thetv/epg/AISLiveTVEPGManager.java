/*
 * Builds a scrollable programme guide inside a supplied RelativeLayout: a time header of 48
 * half-hour slots, a fixed column of channel icons, and a horizontally scrolling table of
 * programme labels placed by start time. Data arrives through setEpgData or onEPGDataPrepared into
 * a map shared by all instances, and then showEPGView draws one channel-type code. Each slot is
 * 30% of the display width, and every x position is minutes since midnight scaled to the 48-slot
 * day width. The header and table scroll views copy each other's horizontal scroll on touch moves,
 * and both start at the current time.
 */
package com.fenvalix.dooplus.thetv.epg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvalix.dooplus.thetv.AISLiveTVFragmentV2;
import com.fenvalix.dooplus.thetv.utils.ImageLoader;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AISLiveTVEPGManager {

	public static final int STATE_PREPARE = 0;
	public static final int STATE_READY = 1;

	private final Context context;
	private final RelativeLayout layout;
	private final int displayWidth;
	private final int displayHeight;
	private static JSONObject epgJsonResponse = null;
	/**
	 * Static, so every manager reads the same map, keyed by the channel-type codes passed to
	 * showEPGView.
	 */
	private static HashMap<String, AISLiveTVEPGChannelTypeData> EPGDataMap = null;
	private String currentChType = null;
	private ScrollView vScrollView = null;
	private HorizontalScrollView hTimeSlotScrollView = null;
	private HorizontalScrollView hProgramTableScrollView = null;

	private View line = null;
	private int content_height = -1;

	private String last_ch_type_code = null;
	ImageLoader imageLoader;
	Activity activity;
	private LinearLayout content;
	private int state = STATE_PREPARE;

	public AISLiveTVEPGManager(Context context, RelativeLayout layout, int displayWidth, int displayHeight) {
		this.context = context;
		this.layout = layout;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		imageLoader = new ImageLoader(activity);
	}

	public void setEpgData(HashMap<String, AISLiveTVEPGChannelTypeData> data) {
		onEPGDataPrepared(data);
	}

	private ViewGroup epgView = null;

	private void initAllSubContainer() {

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.layout(0, 0, 5000, 5000);
		content.setBackgroundColor(Color.GREEN);

		vScrollView = new ScrollView(context);

		vScrollView.addView(content);
		vScrollView.layout(0, 0, displayWidth, displayHeight);

		vScrollView.setVerticalScrollBarEnabled(false);
		layout.addView(vScrollView);

	}

	public void showEPGView(final String ch_type_code) {

		// Views left in the layout by an earlier call, of this manager or an earlier one, are
		// removed, so the new scroll view and header replace them instead of stacking on top.
		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
			epgView = null;
		}

		initAllSubContainer();
		// The header is built before the data checks, so a null or unknown type still leaves an
		// empty header on screen.
		addTimeSlotHeader((int) (displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f));

		last_ch_type_code = ch_type_code;

		if (ch_type_code == null) {
			return;
		}
		if (EPGDataMap == null) {
			return;
		}
		AISLiveTVEPGChannelTypeData chTypeData = EPGDataMap.get(ch_type_code);
		if (chTypeData == null) {
			return;
		}

		vScrollView.setVisibility(View.VISIBLE);
		final int epg_slot_width = (int) (displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f);
		final ArrayList<AISLiveTVEPGChannelData> chlist = chTypeData.getChannelList();
		// An 80 px header band, then 80 px per row plus 20 px spacing per row; 3 channels give 80
		// + 240 + 60 = 380.
		final int epgTotalHeight = Constants.EPG_ICON_SIZE_PX + (chlist.size() * Constants.EPG_ICON_SIZE_PX) + (Constants.EPG_ROW_VERTICAL_GAP * chlist.size());
		content_height = epgTotalHeight;
		// With a 1000 px display, slots are 300 px and the width is 300 * 48 + 80 = 14480, the 80
		// being room for icons.
		final int epgTotalWidth = (epg_slot_width * 2) * 24 + Constants.EPG_ICON_SIZE_PX/* icon offset */;

		if (epgView == null) {
			epgView = new ViewGroup(context) {

				boolean isLayoutSet = false;
				private LinearLayout hSlidingContent = null;
				private HorizontalScrollView hScrollView = null;
				private ViewGroup iconGroup;
				private ViewGroup programTable;
				private ViewGroup timeSlotBar;

				@Override
				protected void onLayout(boolean changed, int l, int t, int r, int b) {
					// onLayout runs on every layout pass, so the flag builds the scroll view,
					// icons and table only once.
					if (!isLayoutSet) {
						isLayoutSet = true;

						hScrollView = new HorizontalScrollView(context) {
							// Fling is disabled so scrolling stops when the finger lifts; the
							// listeners copy only ACTION_MOVE, so a fling would leave the other
							// view behind.
							@Override
							public void fling(int velocityX) {

							}
						};
						hSlidingContent = new LinearLayout(context);
						// The 95 px offset keeps the 80 px icon column, drawn directly on this
						// group, visible left of the scrolling programmes.
						int x_offset = Constants.EPG_TABLE_X_OFFSET;
						hSlidingContent.layout(0, 0, epgTotalWidth, epgTotalHeight);
						hScrollView.layout(x_offset, 0, displayWidth, 5000);

						hScrollView.addView(hSlidingContent);

						addView(hScrollView);

						hProgramTableScrollView = hScrollView;

						// Returning false lets the scroll view still handle the touch itself while
						// the header follows to the same x.
						hProgramTableScrollView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_MOVE:
									if (hTimeSlotScrollView != null) {
										hTimeSlotScrollView.smoothScrollTo(v.getScrollX(), 0);
									}
									break;
								}
								return false;
							}
						});

						addIconGroup();
						addProgramTable(chlist, hSlidingContent);
					}
				}

				private void addProgramTable(ArrayList<AISLiveTVEPGChannelData> chlist, LinearLayout layout) {

					ViewGroup c = new ViewGroup(context) {
						@Override
						protected void onLayout(boolean changed, int l, int t, int r, int b) {

						}
					};

					for (int row = 0; row < chlist.size(); row++) {
						// Rows step by 100 px (80 tall plus a 20 margin) below the header: row 0
						// at 80, row 1 at 180, matching the icon positions.
						int y_offset = (Constants.EPG_ICON_SIZE_PX * (row + 1)) + /* height */Constants.EPG_ROW_VERTICAL_GAP * row/* margin */;

						AISLiveTVEPGChannelData ch = chlist.get(row);

						ArrayList<AISLiveTVEPGProgramData> programList = ch.getProgramList();

						int last_x_end = 0;
						for (int curr_prog_index = 0; curr_prog_index < programList.size(); curr_prog_index++) {

							AISLiveTVEPGProgramData program = programList.get(curr_prog_index);

							TextView progTxt = new TextView(context);
							progTxt.setText(program.getProg_name());
							progTxt.setTextColor(Color.WHITE);
							progTxt.setTextAppearance(context, android.R.attr.textAppearanceLarge);
							progTxt.setMaxLines(1);
							progTxt.setPadding(0, 15, 0, 0);

							progTxt.setTextSize(17.777779f);
							progTxt.setEllipsize(TextUtils.TruncateAt.END);

							float start_time = Float.parseFloat(program.getStart_time());

							int x_offset = calculateXOffset(start_time);

							// A programme starting before the previous one ends is pushed right to
							// that end, keeping its length, so labels in a row never overlap.
							if (last_x_end > x_offset) {
								x_offset = last_x_end;
							}
							int x_end = x_offset + calculateProgramLength(program.getStart_time(), program.getEnd_time());
							last_x_end = x_end;
							// Bounds are set directly because the parent's onLayout is empty and
							// never positions children.
							progTxt.layout(x_offset, y_offset, x_end, y_offset + Constants.EPG_ICON_SIZE_PX);
							progTxt.requestLayout();
							progTxt.setGravity(Gravity.CENTER_VERTICAL);

							c.addView(progTxt);
						}
					}
					c.layout(0, 0, epgTotalWidth, epgTotalHeight);
					layout.addView(c);

					scrollToCurrentTime(c, epgTotalHeight);

				}

				@SuppressWarnings("unused")
				private int getProgramLenght(AISLiveTVEPGProgramData prg) {

					int diff = 0;
					for (float counter = Float.parseFloat(prg.getStart_time()); counter < Float.parseFloat(prg.getEnd_time()); counter += 0.3f) {
						diff++;
					}
					return diff;
				}

				private int calculateProgramLength(String start_time_str, String end_time_str) {

					SimpleDateFormat format = new SimpleDateFormat("KK.mm");

					Date start = null;
					Date end = null;

					try {
						start = format.parse(start_time_str);
						end = format.parse(end_time_str);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Only the difference of the two parsed times is used: "13.00" to "13.30" is
					// 30 minutes, and with a TOTAL_WIDTH of 14400 that is 14400 * 30 / 1440 = 300
					// px, one slot.
					long diff = end.getTime() - start.getTime();

					long diffMinutes = diff / (60 * 1000);
					// A programme ending after midnight, e.g. "23.00" to "00.30", runs into the
					// next day.
					if (diffMinutes < 0) {
						diffMinutes += 1440;
					}

					int TOTAL_WIDTH = (int) ((((displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f)) * 24) * 2);
					return (int) (TOTAL_WIDTH * diffMinutes / 1440L);
				}

				private int calculateXOffset(float start_time) {
					int TOTAL_WIDTH = (int) ((((displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f)) * 24) * 2);

					// The integer part is the hour and the fraction times 100, rounded, is the
					// minute: 13.30 gives 810 minutes, and 810 * 14400 / 1440 = 8100.
					int hr = (int) start_time;
					int min = Math.round((start_time - hr) * 100);

					int sum = hr * 60 + min;

					return (int) ((sum * TOTAL_WIDTH) / 1440.0f);
				}

				private void addIconGroup() {
					int padding = Constants.EPG_ROW_VERTICAL_GAP;
					int width = Constants.EPG_ICON_SIZE_PX;
					int height = Constants.EPG_ICON_SIZE_PX;
					int y_offset = height;
					// Icons come from AISLiveTVFragmentV2.channelImageBase64List by row index, so
					// that list needs at least chlist.size() entries. They are added to this group
					// outside the horizontal scroll view, so they stay fixed while programmes
					// scroll.
					for (int i = 0; i < chlist.size(); i++) {

						final AISLiveTVEPGChannelData data = chlist.get(i);

						ImageView icon = new ImageView(context);

						icon.setImageBitmap(Utils.getBitmapFromBase64(AISLiveTVFragmentV2.channelImageBase64List.get(i)));

						addView(icon, width, height);

						icon.layout(0, y_offset, width, y_offset + height);
						y_offset += height + padding;
					}
				}
			};

			epgView.setBackgroundColor(Color.parseColor(Constants.EPG_BG_COLOR));
			content.addView(epgView, new LinearLayout.LayoutParams(epgTotalWidth, epgTotalHeight));

		}
	}

	/**
	 * The header's scroll view must already be set; the programme table's is scrolled once it
	 * exists (not yet for a header without data). The current time maps to an x position, less a
	 * third of the display width, so now sits a third in from the left: at 12:00 on a 1000 px
	 * display, 7200 - 333 = 6867. A non-null group also gets a 2 px now-line spanning total_height.
	 */
	private void scrollToCurrentTime(ViewGroup v, int total_height) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance().get(Calendar.MINUTE);

		int TOTAL_WIDTH = (int) ((((displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f)) * 24) * 2);
		int sum_min = ((hour * 60) + min);
		int x_scroll_offset = (int) (((sum_min / 1440.0f)) * TOTAL_WIDTH);
		x_scroll_offset -= (int) (displayWidth / 3.0f);
		/**
		 * Positioning scroll view
		 */
		if (hProgramTableScrollView != null) {
			hProgramTableScrollView.scrollTo(x_scroll_offset, 0);
		}
		hTimeSlotScrollView.scrollTo(x_scroll_offset, 0);

		if (v != null) {
			line = new View(context);
			line.setBackgroundColor(Color.GREEN);
			v.addView(line);

			int x_next = (int) (((hour * 60) + min) / 1440.0f * TOTAL_WIDTH);
			line.layout(x_next, 0, x_next + 2, total_height);
		}
	}

	private void scrollToCurrentTime(int total_height) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance().get(Calendar.MINUTE);

		int TOTAL_WIDTH = (int) ((((displayWidth * Constants.EPG_SLOT_WIDTH_PERCENT / 100.0f)) * 24) * 2);
		int sum_min = ((hour * 60) + min);
		int x_scroll_offset = (int) (((sum_min / 1440.0f)) * TOTAL_WIDTH);
		x_scroll_offset -= (int) (displayWidth / 3.0f);
		/**
		 * Positioning scroll view
		 */
		hProgramTableScrollView.scrollTo(x_scroll_offset, 0);
		hTimeSlotScrollView.scrollTo(x_scroll_offset, 0);

		if (line != null) {
			int x_next = (int) (((hour * 60) + min) / 1440.0f * TOTAL_WIDTH);
			line.layout(x_next, 0, x_next + 2, total_height);
		}
	}

	private void addTimeSlotHeader(int epg_slot_width) {

		int time_slot_total_width = epg_slot_width * (2 * 24);

		hTimeSlotScrollView = new HorizontalScrollView(context) {
			@Override
			public void fling(int velocityX) {
			}
		};

		final ViewGroup container_wrapper = new ViewGroup(context) {
			boolean isLayoutSet = false;

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				// Runs once, on the header's first layout pass; null means no now-line is drawn
				// from here.
				if (!isLayoutSet) {
					isLayoutSet = true;

					scrollToCurrentTime(null, -1);

				}
			}
		};

		float i = 0;
		int item_offset_count = 0;
		for (; i <= 23.3;) {

			TextView time_slot = new TextView(context);
			// Appending "0" to the float text gives the labels 0.00, 0.30, 1.00 up to 23.30.
			time_slot.setText(i + "" + "0");
			time_slot.setTextColor(Color.WHITE);
			container_wrapper.addView(time_slot);
			int x_offset = item_offset_count * epg_slot_width;
			time_slot.layout(x_offset, 0, x_offset + epg_slot_width, Constants.EPG_TIME_SLOT_HEIGHT);
			time_slot.setGravity(Gravity.CENTER_VERTICAL);
			item_offset_count++;

			// half-hour steps: x.3 follows x.0, and anything past x.5 rolls over to the next hour
			i += 0.3f;
			// Rounding to one decimal stops float drift from building up over the 48 steps and
			// upsetting the 23.3 bound.
			i = (float) Math.round(i * 10) / 10;
			if ((i - (int) i) > 0.5f) {
				i = (int) i;
				i += 1;
			}

		}
		container_wrapper.setVisibility(View.VISIBLE);
		container_wrapper.setBackgroundColor(Color.parseColor(Constants.EPG_BG_COLOR));

		LinearLayout lm = new LinearLayout(context);
		lm.setOrientation(LinearLayout.HORIZONTAL);
		lm.addView(container_wrapper, time_slot_total_width, Constants.EPG_TIME_SLOT_HEIGHT);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(time_slot_total_width, Constants.EPG_TIME_SLOT_HEIGHT);
		p.addRule(RelativeLayout.ALIGN_LEFT, hTimeSlotScrollView.getId());
		p.setMargins(0, 0, 0, 0);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		View separator = new View(context);
		// Fills the strip above the icon column in the header colour; the time header is brought
		// to the front afterwards so it draws over this view.
		separator.layout(0, 0, Constants.EPG_TABLE_X_OFFSET, Constants.EPG_TIME_SLOT_HEIGHT);
		separator.setBackgroundColor(Color.parseColor(Constants.EPG_BG_COLOR));
		layout.addView(separator, p);

		hTimeSlotScrollView.addView(lm);
		hTimeSlotScrollView.setHorizontalScrollBarEnabled(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(time_slot_total_width, Constants.EPG_TIME_SLOT_HEIGHT);

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Matches the programme scroll view's 95 px offset, so header slots line up with the
		// programme positions.
		params.setMargins(Constants.EPG_TABLE_X_OFFSET, 0, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		layout.addView(hTimeSlotScrollView, params);
		hTimeSlotScrollView.bringToFront();

		hTimeSlotScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (hProgramTableScrollView != null) {
						hProgramTableScrollView.smoothScrollTo(v.getScrollX(), 0);
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * vScrollView is created by showEPGView, so this and isShown need showEPGView to have run
	 * first.
	 */
	public void dismissEPGView() {
		layout.setVisibility(View.GONE);
		vScrollView.setVisibility(View.GONE);
	}

	public void destroyEPGView() {
		// Only drops the reference: views already in layout stay until the next showEPGView
		// removes them.
		epgView = null;
	}

	public void setChannelType(String type) {
		currentChType = type;
	}

	public String getChannelType() {
		return currentChType;
	}

	public void onEPGDataPrepared(HashMap<String, AISLiveTVEPGChannelTypeData> epg_data) {
		// The previous map is emptied before being replaced, so passing the same map again clears
		// it before it is stored.
		if (EPGDataMap != null) {
			EPGDataMap.clear();
		}
		EPGDataMap = epg_data;
		state = STATE_READY;
	}

	public int getState() {
		return state;
	}

	public boolean isShown() {
		return (layout.getVisibility() == View.VISIBLE && vScrollView.getVisibility() == View.VISIBLE);
	}

}
