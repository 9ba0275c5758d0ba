package net.calritix.widgets.anthology.model;

/**
 * 古诗文。公开字段与 article 表的列同名，按列名逐个赋值
 */
public class Article {
    public String id;
    public String title;
    public String dynasty;
    public String preface;
    public String content;
    public String translation;
    public String kind;
    public String annotation;
    public String authorid;
    public String typesetting;

    private String authorName;
    private String authorIntroduce;
    private String authorBirth;
    private String authorDeath;

    /**
     * 从数据库读取的列
     */
    public static String[] getFields() {
        return new String[]{"id", "title", "dynasty", "preface", "content", "translation", "kind",
                "annotation", "authorid", "typesetting"};
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorIntroduce(String authorIntroduce) {
        this.authorIntroduce = authorIntroduce;
    }

    public void setAuthorBirth(String authorBirth) {
        this.authorBirth = authorBirth;
    }

    public void setAuthorDeath(String authorDeath) {
        this.authorDeath = authorDeath;
    }
}
