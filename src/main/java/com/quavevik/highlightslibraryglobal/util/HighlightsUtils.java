package com.quavevik.highlightslibraryglobal.util;

/**
 * State of the book or video currently being downloaded or opened, shared between screens.
 */
public class HighlightsUtils {
    /**
     * Plain statics, shared by every screen that reads them and kept only while the process lives.
     */
    public static String downBookTitle = "";
    public static String downVideoTitle = "";
    public static String project_sn = "";
    public static String TrecommendCd = "";
    // The library-book values, used until a book or assignment is opened.
    public static String assignHasQuiz = "Y";
    public static String sQuizCommentYn = "N";
    public static String video_sn = "";
    public static String totalVideoTime = "";
    // Never set; parsed as a pager position, where -1 means unchanged.
    public static String project_page = "-1";
    // Never set; sent as is with every reading record.
    public static String studyType = "";
}
