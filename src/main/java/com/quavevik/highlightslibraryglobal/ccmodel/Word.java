package com.quavevik.highlightslibraryglobal.ccmodel;

/**
 * Word within a sentence plus the user's input; both mode flags start false.
 */
public class Word {
    public String word;
    public String userAnser;
    public boolean unscramble = false;
    public boolean dictation = false;
}
