/*
 * Holds one video's record as plain strings. The constructor stores each argument unchanged, with
 * no checks, and the getters hand the values back; VideoContent reuses it as it is.
 */
package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * A video being downloaded or stored. The fields follow the order of the saved record:
 * title, genre, parent_thema, bookContain, regDate, updateDate, indexKey, totalTime.
 */
public class VideoDownloadData {
    private String code;
    private String title;
    private String genre;
    private String parent_thema;
    private String bookContain;
    private String regDate;
    private String updateDate;
    private String indexKey;
    private String totalTime;

    /**
     * The arguments are positional and all strings, so swapping two of them still compiles. code
     * comes first, then the fields in saved-record order.
     */
    public VideoDownloadData(String code, String title, String genre, String parent_thema, String bookContain,
                             String regDate, String updateDate, String indexKey, String totalTime) {
        this.code = code;
        this.title = title;
        this.genre = genre;
        this.parent_thema = parent_thema;
        this.bookContain = bookContain;
        this.regDate = regDate;
        this.updateDate = updateDate;
        this.indexKey = indexKey;
        this.totalTime = totalTime;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getParent_thema() {
        return parent_thema;
    }

    public String getBookContain() {
        return bookContain;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * regDate is the only field with a setter; every other value is fixed at construction.
     */
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getIndexKey() {
        return indexKey;
    }

    public String getTotalTime() {
        return totalTime;
    }
}
