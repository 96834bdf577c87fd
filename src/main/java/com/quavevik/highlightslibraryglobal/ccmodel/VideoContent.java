package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * A downloaded video as listed on the download screen; same fields as VideoDownloadData.
 */
public class VideoContent extends VideoDownloadData {

    /**
     * Adds no fields or behaviour. The arguments pass straight through in the same order.
     */
    public VideoContent(String code, String title, String genre, String parent_thema, String bookContain,
                        String regDate, String updateDate, String indexKey, String totalTime) {
        super(code, title, genre, parent_thema, bookContain, regDate, updateDate, indexKey, totalTime);
    }
}
