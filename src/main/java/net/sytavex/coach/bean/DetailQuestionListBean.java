/*
 * Describes one question set on a detail page: its ID, grade, volume and subject IDs, title,
 * advised time, total score and creation time, plus two QuestionListBean lists for questions and
 * answers. It is Parcelable: the parcel constructor and writeToParcel cover the string fields in
 * one shared order, and CREATOR rebuilds instances from that order. The fields keep their
 * underscore names while the accessors use camel case, such as getGradeId for grade_id.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc 详情问题list
 */
public class DetailQuestionListBean implements Parcelable {
    private String id;
    private String grade_id;
    private String volume_id;
    private String subject_id;
    private String title;
    /**
     * Advised time and total score are strings. A total_score of "100" must be parsed before any
     * arithmetic, and Integer.parseInt throws on a null value.
     */
    private String advise_time;
    private String total_score;
    private String create_time;
    private List<QuestionListBean> questionList;
    private List<QuestionListBean> answerList;

    /**
     * Reads id, grade_id, volume_id, subject_id, title, advise_time, total_score and create_time
     * in that order. This must match the write order in writeToParcel, or values land in the wrong
     * fields.
     */
    protected DetailQuestionListBean(Parcel in) {
        id = in.readString();
        grade_id = in.readString();
        volume_id = in.readString();
        subject_id = in.readString();
        title = in.readString();
        advise_time = in.readString();
        total_score = in.readString();
        create_time = in.readString();
    }


    /**
     * Also used by DetailQuestionBeans, whose createTypedArrayList builds each list element
     * through this factory.
     */
    public static final Creator<DetailQuestionListBean> CREATOR = new Creator<DetailQuestionListBean>() {
        @Override
        public DetailQuestionListBean createFromParcel(Parcel in) {
            return new DetailQuestionListBean(in);
        }

        @Override
        public DetailQuestionListBean[] newArray(int size) {
            return new DetailQuestionListBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGradeId() {
        return grade_id;
    }

    public void setGradeId(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getVolumeId() {
        return volume_id;
    }

    public void setVolumeId(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdviseTime() {
        return advise_time;
    }

    public void setAdviseTime(String advise_time) {
        this.advise_time = advise_time;
    }

    public String getTotalScore() {
        return total_score;
    }

    public void setTotalScore(String total_score) {
        this.total_score = total_score;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * The list setters store the given reference, so a caller that keeps the list and changes it
     * also changes this bean.
     */
    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionListBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<QuestionListBean> answerList) {
        this.answerList = answerList;
    }

    /**
     * Writes the string fields in the same order the parcel constructor reads them. Any field
     * added here must be read at the same point there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(grade_id);
        parcel.writeString(volume_id);
        parcel.writeString(subject_id);
        parcel.writeString(title);
        parcel.writeString(advise_time);
        parcel.writeString(total_score);
        parcel.writeString(create_time);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
