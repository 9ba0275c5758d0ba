package net.calritix.widgets.dict.model;

import java.util.List;

/**
 * 同义词：词性、译文与同义词列表
 */
public class Synonym {
    public String wordType;
    public String translation;
    public List<String> synonyms;
}
