/*
 * Rows of the category menu. Each row shows its item's title and an icon from the parallel image
 * list: a numeric string is a drawable id, other non-empty text is a base64 image. Rows that are
 * not clickable are headings, and the selected row is marked.
 */
package com.fenvalix.dooplus.thetv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalix.dooplus.thetv.R;
import com.fenvalix.dooplus.thetv.epg.Constants;
import com.fenvalix.dooplus.thetv.model.NavDrawerItem;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.util.ArrayList;

/**
 * The item, image, clickable and selection lists are parallel by position, and the row count comes
 * from the item list. The image and clickable lists need an entry for every item.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private ArrayList<String> base64List;
	private ArrayList<Boolean> clickableList;
	/**
	 * This list may be null, as the four-argument constructor passes. Null means that no row is
	 * drawn as selected.
	 */
	private ArrayList<Boolean> selectList;
	private ListView listView;

	public NavDrawerListAdapter(Activity activity, ArrayList<NavDrawerItem> navDrawerItems, ArrayList<String> base64List, ArrayList<Boolean> clickableList, ArrayList<Boolean> selectList) {
		this.activity = activity;
		this.navDrawerItems = navDrawerItems;
		this.base64List = base64List;
		this.clickableList = clickableList;
		this.selectList = selectList;
	}

	/**
	 * For menus without a selection mark.
	 */
	public NavDrawerListAdapter(Activity activity, ArrayList<NavDrawerItem> navDrawerItems, ArrayList<String> base64List, ArrayList<Boolean> clickableList) {
		this(activity, navDrawerItems, base64List, clickableList, null);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Only the item list is replaced; the image and clickable lists stay as they were, so the new
	 * items must line up with them. This method does not redraw the list.
	 */
	public void setNavDrawerItems(ArrayList<NavDrawerItem> navDrawerItems) {
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.nav_drawer_item, parent, false);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		title.setText(navDrawerItems.get(position).getTitle());

		// The empty check comes first, so that empty text never reaches parseInt. Digits-only text
		// is taken as a drawable id, and any other text is decoded as base64.
		String image = base64List.get(position);
		if (image.isEmpty())
			icon.setImageDrawable(null);
		else if (TextUtils.isDigitsOnly(image))
			icon.setImageResource(Integer.parseInt(image));
		else
			icon.setImageBitmap(Utils.getBitmapFromBase64(image));

		// Rows that cannot be clicked are category headings. They get the heading size and
		// background whatever their selection value.
		if (!clickableList.get(position)) {
			title.setTextSize(Constants.SLIDE_MENU_INFOTEXT_CAT_SIZE);
			convertView.setBackgroundColor(Color.parseColor(Constants.SLIDE_MENU_ITEM_CAT_BG));
		} else {
			title.setTextSize(Constants.SLIDE_MENU_INFOTEXT_GEN_SIZE);
			// A missing selection list counts as not selected, so such a row gets the plain menu
			// background.
			boolean selected = selectList != null && selectList.get(position);
			convertView.setBackgroundColor(Color.parseColor(selected ? Constants.MAIN_LISTVIEW_ITEM_BG_COLOR : Constants.SLIDE_MENU_ITEM_BG_COLOR));
		}
		return convertView;
	}
}
