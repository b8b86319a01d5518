/*
 * Tracks how many times an ad box has been displayed against its allowed maximum. fromVo copies
 * the show URL, box ID and frequency from a CommonAD and starts the count at zero. fromVo leaves
 * id at its default of 0 until setId is called.
 */
package com.belrador.dorvezo.entity.po;

import com.belrador.dorvezo.entity.CommonAD;

public class AdBoxPo {
    private long id;
    private String boxId;
    private int displayedTimes;
    private int maxDisplayTimes;
    private String showUrl;

    /**
     * Increments with no bound check, so callers must compare the count against maxDisplayTimes
     * themselves.
     */
    public void addOneDisplayedTime(){

        this.displayedTimes++;
    }

    public static AdBoxPo fromVo(CommonAD ad){
        AdBoxPo out = new AdBoxPo();
        out.setShowUrl(ad.getShowUrl());
        // The ad's frequency becomes the display cap; a frequency of 3 allows a count of 0 through
        // 3.
        out.setMaxDisplayTimes(ad.getFrequency());
        out.setBoxId(ad.getBoxId());
        out.setDisplayedTimes(0);
        return out;
    }

    public String getShowUrl() {
        return this.showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public int getDisplayedTimes() {
        return this.displayedTimes;
    }

    public void setDisplayedTimes(int displayedTimes) {
        this.displayedTimes = displayedTimes;
    }

    public String getBoxId() {
        return this.boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaxDisplayTimes() {
        return this.maxDisplayTimes;
    }

    public void setMaxDisplayTimes(int maxDisplayTimes) {
        this.maxDisplayTimes = maxDisplayTimes;
    }
}
