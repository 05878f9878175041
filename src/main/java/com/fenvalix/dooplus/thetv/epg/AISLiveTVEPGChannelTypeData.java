/*
 * Ordered channels of one channel type; the manager draws one grid row per entry, using the list
 * index as the row position.
 */
package com.fenvalix.dooplus.thetv.epg;

import java.util.ArrayList;

public class AISLiveTVEPGChannelTypeData {

	public AISLiveTVEPGChannelTypeData() {

	}

	public void addChannelData(AISLiveTVEPGChannelData chdata) {
		channelList.add(chdata);
	}

	public ArrayList<AISLiveTVEPGChannelData> getChannelList() {
		return channelList;
	}

	private final ArrayList<AISLiveTVEPGChannelData> channelList = new ArrayList<AISLiveTVEPGChannelData>();
}
