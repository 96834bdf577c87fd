package com.quavevik.highlightslibraryglobal.ccmodel;

import java.util.ArrayList;

/**
 * Sentence record with public mutable fields. words starts as an empty list rather than null.
 */
public class Sentence {
    public String wordsCheck;
    public String sent;
    public String sent_kr;
    public ArrayList<Word> words = new ArrayList<Word>();
    public int id;
    public int num;
    public long sync_sn;
    public long sync;
    public long sync_start;
    public long sync_end;
    public String title;
    public int page_num;
    public String word_info;
    public boolean isEnd=false;
    public int select_sentence_length;
    public int select_num;
}
