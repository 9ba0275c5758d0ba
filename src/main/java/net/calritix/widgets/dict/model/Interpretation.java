package net.calritix.widgets.dict.model;

/**
 * 释义：词性与词义
 */
public class Interpretation {
    public String partOfSpeech;
    public String semantic;
}
