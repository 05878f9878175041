/*
 * One programme of the guide: its channel type and channel, start and end time ("HH.mm"), name and
 * channel icon.
 */
package com.fenvalix.dooplus.thetv.epg;

public class AISLiveTVEPGProgramData {
	private final String ch_type_code;
	private final String ch_id;
	private final String start_time;
	private final String end_time;
	private final String prog_name;
	private final String icon;

	public AISLiveTVEPGProgramData(String ch_type_code, String ch_id, String start_time, String end_time, String prog_name, String icon) {
		this.ch_type_code = ch_type_code;
		this.ch_id = ch_id;
		this.start_time = start_time;
		this.end_time = end_time;
		this.prog_name = prog_name;
		this.icon = icon;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getProg_name() {
		return prog_name;
	}
}
