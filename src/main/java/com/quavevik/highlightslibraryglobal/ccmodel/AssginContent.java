/*
 * Holds one assigned content item as plain fields. The positional constructor stores most of its
 * string arguments through setters, and the thumbnail is saved as a full address with a fixed CDN
 * prefix. Fields the constructor does not set, such as libraryType, genreCode, starGrade,
 * contentSize, the download and bookmark state, shareCode, bookNew and learning_process, keep
 * their defaults until their setters run. toString joins a few key fields with "/".
 */
package com.quavevik.highlightslibraryglobal.ccmodel;

public class AssginContent {
	/**
	 * Defaults to 0; the constructor never sets it.
	 */
	private int libraryType = 0;
	private int contentSize;
	private String title = "none";
	private String mainTitle = "none";
	private String newCheck = "none";
	private String grl = "";
	private String level = "none";
	private int genreCode;
	private String genre = "none";
	private String thumbnail = "none";
	private String mp3 = "none";
	private String mov = "none";
	private String subject = "none";
	private String lexile = "none";
	private String assignDate = "none";
	private boolean downloaded = false; // 책 다운로드 여부
	private boolean soundfile = false; // 사운드파일 다운로드여부
	private String down = "downNo";
	private String downdate = "none";
	private String savedate = "none";
	private boolean bookmark = false;
	private String bookmarkdate = "none";
	private String regDate = "none";
	/**
	 * Left null unless the constructor or setCode provides a value.
	 */
	private String code;
	private String checkUpScore;
	private String letsReadDate;
	private String trecommendCd;
	private int starGrade;
	private String userPage = "none";
	private String totalPage;
	private String bookNew;
	private String shareCode;
	private int learning_process;
	private String fav;
	private String update_date = "none";
	private String subsetCode = "none";
	private String folderName = "none";
	private String folderCode = "none";
	private String startDate = "none";
	private String endDate = "none";
	private String has_quiz = "none";
	private String has_activities = "none";
	/**
	 * Defaults to empty rather than "none", unlike most string fields.
	 */
	private String studyState = "";
	private String sQuizCommentYn = "none";



	/**
	 * All parameters are strings in a fixed order, so callers must match positions exactly. A null
	 * argument replaces a field's "none" default with null.
	 */
	public AssginContent(String code, String tutor, String level, String startPage, String thumbnail, String send, String title, String grl,
                         String lexile, String subject, String genre, String mp3,  String mov, String regDate, String fav,
                         String trecommendCd, String assignRegDate, String totalPage, String checkUpScore, String letsReadDate,
                         String studyState, String userPage, String mainTitle, String newCheck, String update_date, String subsetCode,
                         String folderName, String folderCode, String startDate, String endDate, String has_quiz, String has_activities,
						 String sQuizCommentYn) {
		

        setCode(code);
		setTitle(title);
		setLevel(level);
		setFav(fav);
		setGrl(grl);
		setGenre(genre);
		setSubject(subject);
		// A null thumbnail yields the prefix followed by "null", because string concatenation
		// turns null into that text.
		setThumbnail("https://content-cdn.example/Highlights_goods_global/"+thumbnail);
		setMp3(mp3);
		setMov(mov);
		setLexile(lexile);
		setRegDate(regDate);
		setTrecommendCd(trecommendCd);
		// The assignRegDate argument is stored in the assignDate field.
		setAssignRegDate(assignRegDate);
		setTotalPage(totalPage);
		setCheckUpScore(checkUpScore);
		setLetsReadDate(letsReadDate);
		setStudyState(studyState);
		setUserPage(userPage);
		setMainTitle(mainTitle);
		setNewCheck(newCheck);
		setUpdate_date(update_date);
		setSubsetCode(subsetCode);
		setFolderCode(folderCode);
		setFolderName(folderName);
		setStartDate(startDate);
		setEndDate(endDate);
		setHas_quiz(has_quiz);
		setHas_activities(has_activities);
		setSQuizCommentYn(sQuizCommentYn);

	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Joins code, title, genre, thumbnail, regDate, libraryType and downloaded with "/"; code
		// "7" and title "Owl" with the defaults give "7/Owl/none/…/none/0/false".
		sb.append(getCode()+"/"+getTitle()+"/"+getGenre()+"/"+getThumbnail()+"/"+getRegDate()+"/"+getLibraryType()+"/"+getDownloaded());
		return sb.toString();
	}

	/**
	 * Backed by bookNew, which the constructor never sets, so it is null until setNew runs.
	 */
	public String getNew() {
		return bookNew;
	}

	public void setNew(String bookNew) {
		this.bookNew = bookNew;
	}

	/**
	 * Null until setShareCode runs, because the constructor does not set it.
	 */
	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}
	
	/**
	 * Backed by learning_process, which defaults to 0.
	 */
	public int getProcess() {
		return learning_process;
	}
	
	public void setProcess(int i) {
		this.learning_process = i;
	}
	public String getFav() {
		return fav;
	}
	public void setFav(String fav) {
		this.fav = fav;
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
	public String getMainTitle() {
		return mainTitle;
	}
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
	public String getNewCheck() {
		return newCheck;
	}
	public void setNewCheck(String newCheck) {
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
	/**
	 * Not set by the constructor, so it reads 0 until setGenreCode runs.
	 */
	public int getGenreCode() {
		return genreCode;
	}
	public void setGenreCode(int genreCode) {
		this.genreCode = genreCode;
	}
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
	public String getMov() {
		return mov;
	}
	public void setMov(String mov) {
		this.mov = mov;
	}
	/**
	 * Not set by the constructor, so it reads 0 until setStarGrade runs.
	 */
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
	/**
	 * Reads the assignDate field, which the constructor fills from its assignRegDate argument.
	 */
	public String getAssignRegDate() {
		return assignDate;
	}
	public void setAssignRegDate(String assignDate) {
		this.assignDate = assignDate;
	}
	public String getLexile() {
		return lexile;
	}
	public void setLexile(String lexile) {
		this.lexile = lexile;
	}
	/**
	 * Defaults to 0; only setContentSize changes it.
	 */
	public int getContentSize() {
		return contentSize;
	}
	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}
	public boolean getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	/**
	 * Backed by the soundfile field, which defaults to false.
	 */
	public boolean getSound() {
		return soundfile;
	}
	public void setSound(boolean soundfile) {
		this.soundfile = soundfile;
	}
	/**
	 * Defaults to "downNo" until setDown runs.
	 */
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
	/**
	 * Defaults to false, and bookmarkdate defaults to "none".
	 */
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
	public void setRegDate(String _regDate) {
		this.regDate = _regDate;
	}
	
	/**
	 * Set from the constructor's totalPage argument and kept as text.
	 */
	public String getTotalPage(){
		return totalPage;
	}
	
	public void setTotalPage(String totalPage){
		this.totalPage = totalPage;
	}
	
	public String getTrecommendCd() {
		return trecommendCd;
	}
	public void setTrecommendCd(String trecommendCd) {
		this.trecommendCd = trecommendCd;
	}
	/**
	 * Kept as text exactly as passed to the constructor.
	 */
	public String getCheckUpScore(){
		return checkUpScore;
	}
	public void setCheckUpScore(String checkUpScore){
		this.checkUpScore = checkUpScore;
	}
	public String getLetsReadDate(){
		return letsReadDate;
	}
	public void setLetsReadDate(String letsReadDate){
		this.letsReadDate = letsReadDate;
	}
	public String getStudyState(){
		return studyState;
	}
	public void setStudyState(String studyState){
		this.studyState = studyState;
	}
	/**
	 * Defaults to "none", but the constructor overwrites it with its userPage argument.
	 */
	public String getUserPage(){
		return userPage;
	}
	public void setUserPage(String userPage){
		this.userPage = userPage;
	}
	public String getUpdate_date(){
		return update_date;
	}
	public void setUpdate_date(String update_date){
		this.update_date = update_date;
	}
	public String getSubsetCode(){
		return subsetCode;
	}
	public void setSubsetCode(String subsetCode){
		this.subsetCode = subsetCode;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderCode() {
		return folderCode;
	}

	public void setFolderCode(String folderCode) {
		this.folderCode = folderCode;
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

	/**
	 * Kept as text, so callers must compare the string rather than read a boolean.
	 */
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

	/**
	 * Stored from the constructor's last argument.
	 */
	public String getSQuizCommentYn() {
		return sQuizCommentYn;
	}

	public void setSQuizCommentYn(String sQuizCommentYn) {
		this.sQuizCommentYn = sQuizCommentYn;
	}
}
