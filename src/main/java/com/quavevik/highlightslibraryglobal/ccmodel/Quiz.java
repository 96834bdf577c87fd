package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * Four-choice quiz item. Each choice N has its text, a *_img_yn flag and an image reference cimgN,
 * and there is the same triple for the question itself. All fields are stored as strings without
 * checks.
 */
public class Quiz {
    private String project_sn;
    private String Quiz_code;
    private String level;
    private String rr_level;
    private String subject_org;
    private String quiz;
    private String quiz_img_yn;
    private String choice_1_img_yn;
    private String choice_2_img_yn;
    private String choice_3_img_yn;
    private String choice_4_img_yn;
    private String qimg;
    private String choice1;
    private String cimg1;
    private String choice2;
    private String cimg2;
    private String choice3;
    private String cimg3;
    private String choice4;
    private String cimg4;
    private String answer;

    /**
     * The constructor argument order interleaves each choice with its flag and image (choice1,
     * choice_1_img_yn, cimg1, ...), which differs from the order of the setter calls. Callers
     * passing arguments by position must follow the parameter list.
     */
    public Quiz(String project_sn, String Quiz_code,String level, String rr_level, String subject_org, String quiz, String quiz_img_yn, String qimg, String choice1,
                String choice_1_img_yn, String cimg1, String choice2, String choice_2_img_yn, String cimg2, String choice3, String choice_3_img_yn,
                String cimg3, String choice4, String choice_4_img_yn, String cimg4, String answer){
        this.setProject_sn(project_sn);
        this.setQuiz_code(Quiz_code);
        this.setLevel(level);
        this.setRr_level(rr_level);
        this.setSubject_org(subject_org);
        this.setQuiz(quiz);
        this.setQuiz_img_yn(quiz_img_yn);
        this.setQimg(qimg);
        this.setChoice1(choice1);
        this.setChoice2(choice2);
        this.setChoice3(choice3);
        this.setChoice4(choice4);
        this.setChoice_1_img_yn(choice_1_img_yn);
        this.setChoice_2_img_yn(choice_2_img_yn);
        this.setChoice_3_img_yn(choice_3_img_yn);
        this.setChoice_4_img_yn(choice_4_img_yn);
        this.setCimg1(cimg1);
        this.setCimg2(cimg2);
        this.setCimg3(cimg3);
        this.setCimg4(cimg4);
        // The answer is kept as a raw string; nothing here ties it to one of the four choices.
        this.setAnswer(answer);
    }

    public String getProject_sn() {
        return project_sn;
    }

    public void setProject_sn(String project_sn) {
        this.project_sn = project_sn;
    }

    public String getQuiz_code() {
        return Quiz_code;
    }

    public void setQuiz_code(String Quiz_code) {
        this.Quiz_code = Quiz_code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRr_level() {
        return rr_level;
    }

    public void setRr_level(String rr_level) {
        this.rr_level = rr_level;
    }

    public String getSubject_org() {
        return subject_org;
    }

    public void setSubject_org(String subject_org) {
        this.subject_org = subject_org;
    }

    public String getQuiz() {
        return quiz;
    }

    public void setQuiz(String quiz) {
        this.quiz = quiz;
    }

    public String getQuiz_img_yn() {
        return quiz_img_yn;
    }

    public void setQuiz_img_yn(String quiz_img_yn) {
        this.quiz_img_yn = quiz_img_yn;
    }

    public String getQimg() {
        return qimg;
    }

    public void setQimg(String qimg) {
        this.qimg = qimg;
    }

    public String getChoice1() {
        return choice1;
    }

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public String getChoice_1_img_yn() {
        return choice_1_img_yn;
    }

    public void setChoice_1_img_yn(String choice_1_img_yn) {
        this.choice_1_img_yn = choice_1_img_yn;
    }

    public String getCimg1() {
        return cimg1;
    }

    public void setCimg1(String cimg1) {
        this.cimg1 = cimg1;
    }

    public String getChoice2() {
        return choice2;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public String getChoice_2_img_yn() {
        return choice_2_img_yn;
    }

    public void setChoice_2_img_yn(String choice_2_img_yn) {
        this.choice_2_img_yn = choice_2_img_yn;
    }

    public String getCimg2() {
        return cimg2;
    }

    public void setCimg2(String cimg2) {
        this.cimg2 = cimg2;
    }

    public String getChoice3() {
        return choice3;
    }

    public void setChoice3(String choice3) {
        this.choice3 = choice3;
    }

    public String getChoice_3_img_yn() {
        return choice_3_img_yn;
    }

    public void setChoice_3_img_yn(String choice_3_img_yn) {
        this.choice_3_img_yn = choice_3_img_yn;
    }

    public String getCimg3() {
        return cimg3;
    }

    public void setCimg3(String cimg3) {
        this.cimg3 = cimg3;
    }

    public String getChoice4() {
        return choice4;
    }

    public void setChoice4(String choice4) {
        this.choice4 = choice4;
    }

    public String getChoice_4_img_yn() {
        return choice_4_img_yn;
    }

    public void setChoice_4_img_yn(String choice_4_img_yn) {
        this.choice_4_img_yn = choice_4_img_yn;
    }

    public String getCimg4() {
        return cimg4;
    }

    public void setCimg4(String cimg4) {
        this.cimg4 = cimg4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
