/*
 * Receives guide clicks: a channel by position, an event by its position and channel position, and
 * reset.
 */
package com.fenvalix.dooplus.thetv.epg;

import com.fenvalix.dooplus.thetv.epg.domain.EPGChannel;
import com.fenvalix.dooplus.thetv.epg.domain.EPGEvent;

public interface EPGClickListener {
    void onChannelClicked(int position, EPGChannel channel);

    void onEventClicked(int position, int channelPosition, EPGEvent event);

    void onResetButtonClicked();
}
