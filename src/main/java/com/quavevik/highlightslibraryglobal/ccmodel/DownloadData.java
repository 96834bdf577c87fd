package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * A book being downloaded, built from the server's book info. Unlike Content, the code and
 * star grade stay strings. Arguments the download does not use are accepted and dropped.
 */
public class DownloadData {
    private String code = "none";
    private String title = "none";
    private String level = "none";
    private String genre = "none";
    private String lexile = "none";
    private String subject = "none";
    private String thumbnail = "none";
    private String mp3 = "none";
    private String mp4 = "none";
    private String starGrade = "none";
    private String grl = "";
    private String regDate = "none";
    private String update_date = "none";
    private String subsetCode = "none";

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
        setCode(strCode);
        setTitle(strTitle);
        setLevel(strLevel);
        setGenre(strGenre);
        setLexile(strLexile);
        setSubject(strSubject);
        // Stored as a full URL under this prefix, like Content, because it is downloaded as is.
        setThumbnail("https://content-cdn.example/goods_global/" + strThumbnail);
        setMp3(mp3Path);
        setMp4(mp4Path);
        setStarGrade(strStarGrade);
        setGrl(strGrl);
        setRegDate(strRegDate);
        setUpdate_date(update_date);
        setSubsetCode(subsetCode);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLexile() {
        return lexile;
    }

    public void setLexile(String lexile) {
        this.lexile = lexile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getStarGrade() {
        return starGrade;
    }

    public void setStarGrade(String starGrade) {
        this.starGrade = starGrade;
    }

    public String getGrl() {
        return grl;
    }

    public void setGrl(String grl) {
        this.grl = grl;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getSubsetCode() {
        return subsetCode;
    }

    public void setSubsetCode(String subsetCode) {
        this.subsetCode = subsetCode;
    }
}
