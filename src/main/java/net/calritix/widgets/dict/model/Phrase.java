package net.calritix.widgets.dict.model;

/**
 * 短语及其译文
 */
public class Phrase {
    public String phrase;
    public String translation;
}
