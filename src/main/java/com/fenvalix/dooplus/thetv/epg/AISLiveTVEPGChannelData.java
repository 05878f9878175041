/*
 * Holds one channel's row of programmes for the guide grid. It is either assembled from parallel
 * per-programme lists or taken as a ready list, and the manager reads only getProgramList when
 * drawing rows.
 */
package com.fenvalix.dooplus.thetv.epg;

import java.util.ArrayList;

public class AISLiveTVEPGChannelData {

    public AISLiveTVEPGChannelData(String ch_type_code, ArrayList<String> start_time_list, ArrayList<String> end_time_list, ArrayList<String> prog_name_list, ArrayList<String> base64_list, String ch_id) {

        programList = new ArrayList<AISLiveTVEPGProgramData>();

        // The lists are read in step at the same index, and prog_name_list sets the count, so any
        // shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < prog_name_list.size(); i++) {
            String start_time = start_time_list.get(i);
            String end_time = end_time_list.get(i);
            String prog_name = prog_name_list.get(i);
            String icon = base64_list.get(i);
            AISLiveTVEPGProgramData chInfo = new AISLiveTVEPGProgramData(ch_type_code, ch_id, start_time, end_time, prog_name, icon);
            programList.add(chInfo);
            // Overwritten on each pass, so getIcon returns the last programme's icon, or null when
            // the list is empty.
            chIcon = icon;

        }
    }

    public AISLiveTVEPGChannelData(ArrayList<AISLiveTVEPGProgramData> prog_list) {
        programList = prog_list;
    }

    public String getCh_icon_url() {
        return ch_icon_url;
    }

    public String getCh_id() {
        return ch_id;
    }

    private ArrayList<AISLiveTVEPGProgramData> programList;

    public ArrayList<AISLiveTVEPGProgramData> getProgramList() {
        return programList;
    }

    private String ch_id;
    private String ch_icon_url;

    public String getIcon() {
        return chIcon;
    }

    private String chIcon;
}
