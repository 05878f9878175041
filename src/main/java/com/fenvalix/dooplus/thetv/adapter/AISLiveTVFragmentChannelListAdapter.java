/*
 * Rows of the channel list: the channel image, its name, its name in the other language and a
 * favourite star. Tapping a row chooses that channel and plays it through the main screen's
 * changeResolution at the stored quality; tapping the star flips the channel's favourite mark.
 */
package com.fenvalix.dooplus.thetv.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvalix.dooplus.thetv.AISLiveTVFragmentV2;
import com.fenvalix.dooplus.thetv.R;
import com.fenvalix.dooplus.thetv.database.AISLiveTVChannelDatabase;
import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.util.ArrayList;

/**
 * All the row lists are parallel by position, and getCount takes its size from channelIDList
 * alone. Each list given through a setter must therefore hold at least as many entries as
 * channelIDList before the list is drawn. The setters store the passed list itself, so the
 * favourite change made on a star tap also shows in the caller's list.
 */
public class AISLiveTVFragmentChannelListAdapter extends BaseAdapter {

	private Activity activity;
	private AppPreference appPreference;
	/**
	 * The adapter whose notifyDataSetChanged a star tap calls; it must be set before any star is
	 * tapped.
	 */
	private AISLiveTVFragmentChannelListAdapter adapter;
	private AutoCompleteTextView txtAutoComplete;
	private ProgressBar progressBar;
	private TextView txtChannelName;
	private VideoView videoView;
	private int chTypeID;

	private ArrayList<String> contentTypeCodeList;
	private ArrayList<String> channelIDList;
	private ArrayList<String> channelNameList;
	private ArrayList<String> channelSubNameList;
	private ArrayList<String> channelImageList;
	private ArrayList<String> channelImageDarkList;
	private ArrayList<String> channelImageBase64List;
	private ArrayList<String> channelChargingList;
	private ArrayList<Integer> channelFavoriteList;

	public AISLiveTVFragmentChannelListAdapter(Activity activity) {
		this.activity = activity;
		appPreference = new AppPreference(activity);
	}

	public void setAdapter(AISLiveTVFragmentChannelListAdapter adapter) { this.adapter = adapter; }
	public void setAutoCompleteTextView(AutoCompleteTextView txtAutoComplete) { this.txtAutoComplete = txtAutoComplete; }
	public void setProgressBar(ProgressBar progressBar) { this.progressBar = progressBar; }
	public void setTextChannelName(TextView txtChannelName) { this.txtChannelName = txtChannelName; }
	public void setVideoView(VideoView videoView) { this.videoView = videoView; }
	public void setChTypeID(int chTypeID) { this.chTypeID = chTypeID; }
	public void setContentTypeCodeList(ArrayList<String> list) { contentTypeCodeList = list; }
	public void setChannelIDList(ArrayList<String> list) { channelIDList = list; }
	public void setChannelNameList(ArrayList<String> list) { channelNameList = list; }
	public void setChannelSubNameList(ArrayList<String> list) { channelSubNameList = list; }
	public void setChannelImageList(ArrayList<String> list) { channelImageList = list; }
	public void setChannelImageDarkList(ArrayList<String> list) { channelImageDarkList = list; }
	public void setChannelImageBase64List(ArrayList<String> list) { channelImageBase64List = list; }
	public void setChannelChargingList(ArrayList<String> list) { channelChargingList = list; }
	public void setChannelFavoriteList(ArrayList<Integer> list) { channelFavoriteList = list; }

	@Override
	public int getCount() {
		// The row count follows channelIDList only; the other lists are not checked against it.
		return channelIDList.size();
	}

	@Override
	public Object getItem(int position) {
		// The item of a row is its channel id text, not a channel object.
		return channelIDList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as it is. The image, both texts, the star and both
		// listeners are all set again below, so a reused view never keeps the previous row's
		// channel.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.channel_list_item, parent, false);

		((ImageView) convertView.findViewById(R.id.imgChannel)).setImageBitmap(Utils.getBitmapFromBase64(channelImageBase64List.get(position)));
		((TextView) convertView.findViewById(R.id.txtName)).setText(channelNameList.get(position));
		((TextView) convertView.findViewById(R.id.txtSubName)).setText(channelSubNameList.get(position));

		ImageView imgFavorite = (ImageView) convertView.findViewById(R.id.imgFavorite);
		// A stored 1 shows the lit star; any other value shows the empty one.
		imgFavorite.setImageResource(channelFavoriteList.get(position) == 1 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		imgFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the mark: 1 becomes 0, and any other value becomes 1, so a 0 becomes 1.
				int favorite = channelFavoriteList.get(position) == 1 ? 0 : 1;
				// A new handle is opened for this one update and closed right after. The
				// constructor opens the database from the activity, so the null second argument
				// plays no part.
				AISLiveTVChannelDatabase database = new AISLiveTVChannelDatabase(activity, null);
				// The table is written first, then the in-memory list, so the star drawn after the
				// refresh matches the stored mark.
				database.updateFavorite(channelIDList.get(position), favorite);
				database.closeDB();
				channelFavoriteList.set(position, favorite);
				// Redraws the rows so the flipped star appears.
				adapter.notifyDataSetChanged();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen channel id is kept in preferences, and the stored quality ("H" until
				// another is set) is handed to changeResolution.
				appPreference.setChannelID(channelIDList.get(position));
				txtChannelName.setText(channelNameList.get(position));
				// The search box is hidden once a channel is chosen.
				txtAutoComplete.setVisibility(View.GONE);
				// The activity must be a FragmentActivity with an AISLiveTVFragmentV2 in
				// frameContainer, as MainActivity sets up; any other host fails this cast.
				AISLiveTVFragmentV2 fragment = (AISLiveTVFragmentV2) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
				fragment.changeResolution(appPreference.getChannelResolution(), true);
			}
		});
		return convertView;
	}
}
