package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * Reading-history record with package-private fields and no accessors, so only code in this
 * package can read them.
 */
public class readHistory {
    String title;
    String pageNum;
    String totalPageNum;
    String read_date;
    String read_status;
}
