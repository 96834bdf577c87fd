package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * Model for an assigned book. Most string fields default to "none", so an unset value reads as
 * "none" rather than null, but grl and studyState default to an empty string and shareCode, fav,
 * bookNew, totalPage, letsReadDate, checkUpScore and trecommendCd stay null until set.
 */
public class AssignDownloadData {
    private int code;
    private String title = "none";
    private String mainTitle = "none";
    private String newCheck = "none";
    private String shareCode;
    private String grl = "";
    private String level = "none";
    private int genreCode;
    private String genre = "none";
    private String thumbnail = "none";
    private String mp3 = "none";
    private String mov = "none";
    private int starGrade;
    private String subject = "none";
    private String lexile = "none";
    private int contentSize;
    private boolean downloaded = false;
    private boolean soundfile = false;
    private String down = "downNo";
    private String downdate = "none";
    private String savedate = "none";
    private String  assignDate = "none";
    private boolean bookmark = false;
    private String bookmarkdate = "none";
    private int libraryType = 0;
    private String regDate = "none";
    private String studyState = "";
    private String userPage = "none";
    private String update_date = "none";
    private int learning_process;
    private String fav;
    private String bookNew;
    private String subsetCode = "none";
    private String totalPage;

    private String letsReadDate;

    private String checkUpScore;
    private String trecommendCd;

    private String folderCode = "none";
    private String folderName = "none";
    private String startDate = "none";
    private String endDate = "none";
    private String has_quiz = "none";
    private String has_activities = "none";
    private String sQuizCommentYn = "none";

    /**
     * Only code is parsed here; strLibraryType, strStarGrade and strContentsSize are accepted but
     * never read, so libraryType, starGrade and contentSize keep their defaults of 0. The caller
     * must set them afterwards if they matter.
     */
    public AssignDownloadData(String strCode, String strLibraryType, String strLevel, String strStarGrade, String strThumbnail,
                              String strContentsSize, String strTitle, String strGrl, String strLexile, String strSubject,
                              String strGenre, String mp3Path, String mp4Path, String strRegDate, String fav, String trecommendCd,
                              String assignRegDate, String totalPage, String checkUpScore, String letsReadDate,
                              String learningStudy, String learningPage, String bookTitle, String bookNew, String update_date, String subsetCode,
                              String folderName, String folderCode, String startDate, String endDate, String hasQuiz,
                              String hasActivities, String sQuizCommentYn) {
        // Every other argument is stored as given, so a null argument replaces the "none" default
        // with null.
        setTitle(strTitle);
        setLevel(strLevel);
        setFav(fav);
        setGrl(strGrl);
        setGenre(strGenre);
        setSubject(strSubject);
        // The thumbnail is always stored as a full URL under this prefix. A null or empty
        // strThumbnail still yields a string, for example the prefix plus "null", never null
        // itself.
        setThumbnail("https://content-cdn.example/goods_global/" + strThumbnail);
        setMp3(mp3Path);
        setMov(mp4Path);
        setLexile(strLexile);

        setRegDate(strRegDate);
        setTrecommendCd(trecommendCd);
        setAssignRegDate(assignRegDate);
        // Throws NumberFormatException when strCode is null, empty or not an integer, so the whole
        // object fails to build. Because this comes after several setters, a failure here leaves
        // no usable partial object.
        setCode(Integer.parseInt(strCode));
        setTotalPage(totalPage);
        setCheckUpScore(checkUpScore);
        setLetsReadDate(letsReadDate);
        setStudyState(learningStudy);
        setUserPage(learningPage);
        setMainTitle(bookTitle);
        // bookNew goes into newCheck, not into the bookNew field read by getNew, so getNew returns
        // null until setNew is called.
        setNewCheck(bookNew);
        setUpdate_date(update_date);
        setSubsetCode(subsetCode);
        setFolderCode(folderCode);
        setFolderName(folderName);
        setStartDate(startDate);
        setEndDate(endDate);
        setHas_quiz(hasQuiz);
        setHas_activities(hasActivities);
        setSQuizCommentYn(sQuizCommentYn);
    }

    @Override
    public String toString() {
        // Slash-joined summary of code, title, genre, thumbnail, regDate, libraryType and
        // downloaded. A slash inside any value makes the output ambiguous to split.
        return getCode() + "/" + getTitle() + "/" + getGenre() + "/" + getThumbnail() + "/" + getRegDate() + "/" + getLibraryType() + "/" + getDownloaded();
    }

    public String getNew() {
        return bookNew;
    }

    public void setNew(String bookNew) {
        this.bookNew = bookNew;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public int getProcess() {
        return learning_process;
    }

    public void setProcess(int learning_process) {
        this.learning_process = learning_process;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainTitle(){
        return mainTitle;
    }

    public void setMainTitle(String mainTitle){
        this.mainTitle = mainTitle;
    }

    public String getNewCheck(){
        return newCheck;
    }

    public void setNewCheck(String newCheck){
        this.newCheck = newCheck;
    }

    public String getGrl() {
        return grl;
    }

    public void setGrl(String grl) {
        this.grl = grl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getGenreCode(){return genreCode;}
    public void setGenreCode(int genreCode){this.genreCode = genreCode;}

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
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

    public String getMov() { return mov; }
    public void setMov(String mov) {
        this.mov = mov;
    }

    public int getStarGrade() {
        return starGrade;
    }
    public void setStarGrade(int starGrade) {
        this.starGrade = starGrade;
    }

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAssignRegDate() {
        return assignDate;
    }
    /**
     * Writes the assignDate field; the getter and setter names differ from the field name.
     */
    public void setAssignRegDate(String regDate) {
        this.assignDate = regDate;
    }

    public String getLexile() {
        return lexile;
    }
    public void setLexile(String lexile) {
        this.lexile = lexile;
    }

    public int getContentSize() {
        return contentSize;
    }
    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public boolean getDownloaded() {
        return downloaded;
    }
    /**
     * Flag separate from the "down" string field, which defaults to "downNo"; the two are not kept
     * in sync here.
     */
    public void setDownloaded(boolean down) {
        this.downloaded = down;
    }

    public boolean getSound() {
        return soundfile;
    }
    /**
     * Backs the soundfile field despite the parameter name.
     */
    public void setSound(boolean down) {
        this.soundfile = down;
    }

    public String getDown() {
        return down;
    }
    public void setDown(String down) {
        this.down = down;
    }

    public String getDownDate() {
        return downdate;
    }
    public void setDownDate(String downdate) {
        this.downdate = downdate;
    }

    public String getSaveDate() {
        return savedate;
    }
    public void setSaveDate(String savedate) {
        this.savedate = savedate;
    }

    public boolean getBookmark() {
        return bookmark;
    }
    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public String getBookmarkDate() {
        return bookmarkdate;
    }
    public void setBookmarkDate(String bookmarkdate) {
        this.bookmarkdate = bookmarkdate;
    }

    public int getLibraryType() {
        return libraryType;
    }
    public void setLibraryType(int libraryType) {
        this.libraryType = libraryType;
    }

    public String getRegDate() {
        return regDate;
    }
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getTotalPage (){
        return totalPage;
    }
    public void setTotalPage(String totalPage){
        this.totalPage = totalPage;
    }

    public String getTrecommendCd () {
        return trecommendCd;
    }
    public void setTrecommendCd(String trecommendCd){
        this.trecommendCd = trecommendCd;
    }

    public String getCheckUpScore (){
        return checkUpScore;
    }
    public void setCheckUpScore(String checkUpScore){
        this.checkUpScore = checkUpScore;
    }
    public String getLetsReadDate(){
        return letsReadDate;
    }
    public void setLetsReadDate (String letsReadDate){
        this.letsReadDate = letsReadDate;
    }
    public String getStudyState() {
        return studyState;
    }

    public void setStudyState(String studyState) {
        this.studyState = studyState;
    }

    public String getUserPage() {
        return userPage;
    }

    public void setUserPage(String userPage) {
        this.userPage = userPage;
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

    public String getFolderCode() {
        return folderCode;
    }

    public void setFolderCode(String folderCode) {
        this.folderCode = folderCode;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHas_quiz() {
        return has_quiz;
    }

    public void setHas_quiz(String has_quiz) {
        this.has_quiz = has_quiz;
    }

    public String getHas_activities() {
        return has_activities;
    }

    public void setHas_activities(String has_activities) {
        this.has_activities = has_activities;
    }

    public String getSQuizCommentYn() {
        return sQuizCommentYn;
    }

    public void setSQuizCommentYn(String sQuizCommentYn) {
        this.sQuizCommentYn = sQuizCommentYn;
    }
}
