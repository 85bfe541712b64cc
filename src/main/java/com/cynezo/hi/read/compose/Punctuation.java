/*
 * Lazily created singleton that tells whether a one-character string is one of a fixed set of
 * Chinese and ASCII punctuation marks; ComposeManager's line breaker asks it.
 */
package com.cynezo.hi.read.compose;

import java.util.Collections;
import java.util.HashSet;

public class Punctuation {
    private final static String[] punctuations = {
            "，", ",", "。", ".", ":", "：", "!", "！", "\"", "”", "“", "？", "?", "‘", "’", "、"
    };
    /**
     * Static, but filled only by the constructor, so it stays null until getInstance first runs.
     */
    private static HashSet<String> punSet;
    private static Punctuation instance;
    private Punctuation(){
        punSet = new HashSet<>();
        Collections.addAll(punSet, punctuations);
    }
    public static Punctuation getInstance(){
        if(instance == null){
            synchronized (Punctuation.class){
                if(instance == null){
                    instance = new Punctuation();
                }
            }
        }

        return instance;
    }
    public boolean isPunctuation(String pun){
        return punSet != null && punSet.contains(pun);
    }
}
