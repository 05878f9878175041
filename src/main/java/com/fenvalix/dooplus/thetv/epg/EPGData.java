/*
 * Read access to guide content: channels by position, each with events addressed by event position
 * plus channel position.
 */
package com.fenvalix.dooplus.thetv.epg;

import com.fenvalix.dooplus.thetv.epg.domain.EPGChannel;
import com.fenvalix.dooplus.thetv.epg.domain.EPGEvent;

import java.util.List;

public interface EPGData {
    boolean hasData();

    int getChannelCount();

    EPGChannel getChannel(int p);

    List<EPGEvent> getEvents(int channelPosition);

    EPGEvent getEvent(int position, int channelPosition);
}
