package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * A book being downloaded, built from the server's book info. Unlike Content, the code and
 * star grade stay strings. Arguments the download does not use are accepted and dropped.
 */
public class DownloadData {
    private String code;
    private String title;
    private String level;
    private String genre;
    private String lexile;
    private String subject;
    private String thumbnail;
    private String mp3;
    private String mp4;
    private String starGrade;
    private String grl;
    private String regDate;
    private String update_date;
    private String subsetCode;

    /**
     * The arguments follow the server keys: down ("Download"), project_sn, orig_subject, level,
     * book_priority, genre_nm, recxile, SUBJECT, "", parent_thema_nm, img_path, mp3_new, mp4_new,
     * star_avg_count, grl, reg_date, favorite, "", "", update_date, Title, new_contents_yn, sl_cd.
     */
    public DownloadData(String down, String strCode, String strTitle, String strLevel, String bookPriority,
                        String strGenre, String strLexile, String strSubjectName, String empty, String strSubject,
                        String strThumbnail, String mp3Path, String mp4Path, String strStarGrade, String strGrl,
                        String strRegDate, String fav, String empty2, String empty3, String update_date,
                        String mainTitle, String newCheck, String subsetCode) {
        // Only these fields are kept. subject comes from strSubject, the tenth argument
        // (parent_thema_nm in the list above), not from strSubjectName. No argument is checked for
        // null.
        this.code = strCode;
        this.title = strTitle;
        this.level = strLevel;
        this.genre = strGenre;
        this.lexile = strLexile;
        this.subject = strSubject;
        // Stored as a full URL under this prefix, like Content, because it is downloaded as is.
        this.thumbnail = "https://content-cdn.example/goods_global/" + strThumbnail;
        this.mp3 = mp3Path;
        this.mp4 = mp4Path;
        this.starGrade = strStarGrade;
        this.grl = strGrl;
        this.regDate = strRegDate;
        this.update_date = update_date;
        this.subsetCode = subsetCode;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getGenre() {
        return genre;
    }

    public String getLexile() {
        return lexile;
    }

    public String getSubject() {
        return subject;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMp3() {
        return mp3;
    }

    public String getMp4() {
        return mp4;
    }

    public String getStarGrade() {
        return starGrade;
    }

    public String getGrl() {
        return grl;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * regDate is the only field that can change after construction.
     */
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getSubsetCode() {
        return subsetCode;
    }
}
