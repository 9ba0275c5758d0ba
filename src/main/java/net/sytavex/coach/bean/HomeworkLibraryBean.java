/*
 * One homework library entry with its id, title, answer flag, knowledge names, question count,
 * advised time, grade, subject and volume names, and creation time. knowledgeNameDisplay is the
 * only field with a setter, so a caller can store a display string beside the knowledgeName list
 * while every other field stays read-only.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class HomeworkLibraryBean {

    private String id;
    private String title;
    /**
     * Defaults to false and is read through getIsAnswer rather than an isAnswer getter.
     */
    private boolean isAnswer;
    private List<String> knowledgeName;
    private String knowledgeNameDisplay;
    /**
     * A string, not a number, so any counting with it needs parsing first.
     */
    private String questionCount;
    private String adviseTime;
    private String gradeName;
    private String subjectName;
    private String volumeName;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getIsAnswer() {
        return isAnswer;
    }

    public List<String> getKnowledgeName() {
        return knowledgeName;
    }

    public String getKnowledgeNameDisplay() {
        return knowledgeNameDisplay;
    }

    public void setKnowledgeNameDisplay(String knowledgeNameDisplay) {
        this.knowledgeNameDisplay = knowledgeNameDisplay;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getAdviseTime() {
        return adviseTime;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
