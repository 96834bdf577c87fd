package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * Model for a library book. It has the same fields and defaults as AssignDownloadData, but no
 * folder, date-range or quiz fields.
 */
public class Content {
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

    /**
     * Only code and starGrade are parsed; strLibraryType and strContentsSize are ignored, so
     * libraryType and contentSize stay 0.
     */
    public Content(String strCode, String strLibraryType, String strLevel, String strStarGrade, String strThumbnail,
                   String strContentsSize, String strTitle, String strGrl, String strLexile, String strSubject,
                   String strGenre, String mp3Path, String mp4Path, String strRegDate, String fav, String trecommendCd,
                   String assignRegDate, String totalPage, String checkUpScore, String letsReadDate,
                   String learningStudy, String learningPage, String bookTitle, String bookNew, String update_date, String subsetCode) {
        setTitle(strTitle);
        setLevel(strLevel);
        setFav(fav);
        setGrl(strGrl);
        setGenre(strGenre);
        // Unlike AssignDownloadData, starGrade is parsed here. A null, empty or non-numeric
        // strStarGrade throws NumberFormatException before the thumbnail and code are set.
        setStarGrade(Integer.parseInt(strStarGrade));
        setSubject(strSubject);
        // The thumbnail is always stored as a full URL with this prefix, even when strThumbnail is
        // null or empty.
        setThumbnail("https://content-cdn.example/goods_global/" + strThumbnail);
        setMp3(mp3Path);
        setMov(mp4Path);
        setLexile(strLexile);

        setRegDate(strRegDate);
        setTrecommendCd(trecommendCd);
        setAssignRegDate(assignRegDate);
        // Throws NumberFormatException when strCode is not an integer.
        setCode(Integer.parseInt(strCode));
        setTotalPage(totalPage);
        setCheckUpScore(checkUpScore);
        setLetsReadDate(letsReadDate);
        setStudyState(learningStudy);
        setUserPage(learningPage);
        setMainTitle(bookTitle);
        // bookNew is stored in newCheck; the bookNew field returned by getNew remains null until
        // setNew is called.
        setNewCheck(bookNew);
        setUpdate_date(update_date);
        setSubsetCode(subsetCode);
    }

    @Override
    public String toString() {
        // Same slash-joined format as AssignDownloadData, so values containing a slash make it
        // ambiguous.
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
    public void setDownloaded(boolean down) {
        this.downloaded = down;
    }

    public boolean getSound() {
        return soundfile;
    }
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
}
