/*
 * Wraps one library video entry (id, title, URL, grade, subject, volume, tag, display tag name and
 * knowledge points) and makes it Parcelable. The four nested info objects are written with
 * writeParcelable, which records each object's class name. The knowledge list goes through
 * KnowledgeInfo.CREATOR. Reading back depends on each nested class being Parcelable and loadable
 * by the given class loader.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 作业库列表视频封装
 */
public class HomeworkVideoLibraryBean implements Parcelable {
    private String id;
    private String video_time;
    private String title;
    private String video_url;
    private GradeInfo gradeInfo;
    private SubjectInfo subjectInfo;
    private VolumeInfo volumeInfo;
    private VideoTagInfo videoTagInfo;
    private String videoTagNameDisplay;
    private List<KnowledgeInfo> knowledgeInfo;


    /**
     * Reads id, title, video_url, the four nested objects, videoTagNameDisplay and then
     * knowledgeInfo, the same order writeToParcel uses. Each readParcelable gets the nested
     * class's loader so the recorded class name can be resolved, and a null written object reads
     * back as null.
     */
    protected HomeworkVideoLibraryBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        video_url = in.readString();
        gradeInfo = in.readParcelable(GradeInfo.class.getClassLoader());
        subjectInfo = in.readParcelable(SubjectInfo.class.getClassLoader());
        volumeInfo = in.readParcelable(VolumeInfo.class.getClassLoader());
        videoTagInfo = in.readParcelable(VideoTagInfo.class.getClassLoader());
        videoTagNameDisplay = in.readString();
        knowledgeInfo = in.createTypedArrayList(KnowledgeInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(video_url);
        // writeParcelable writes the class name before the contents and hands the same flags to
        // the nested writeToParcel.
        dest.writeParcelable(gradeInfo, flags);
        dest.writeParcelable(subjectInfo, flags);
        dest.writeParcelable(volumeInfo, flags);
        dest.writeParcelable(videoTagInfo, flags);
        dest.writeString(videoTagNameDisplay);
        // Read back by createTypedArrayList with KnowledgeInfo.CREATOR, in the same position of
        // the sequence.
        dest.writeTypedList(knowledgeInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkVideoLibraryBean> CREATOR = new Creator<HomeworkVideoLibraryBean>() {
        @Override
        public HomeworkVideoLibraryBean createFromParcel(Parcel in) {
            return new HomeworkVideoLibraryBean(in);
        }

        @Override
        public HomeworkVideoLibraryBean[] newArray(int size) {
            return new HomeworkVideoLibraryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The camelCase accessor pair VideoUrl reads and writes the underscored field video_url.
     */
    public String getVideoUrl() {
        return video_url;
    }

    public void setVideoUrl(String video_url) {
        this.video_url = video_url;
    }

    public GradeInfo getGradeInfo() {
        return gradeInfo;
    }

    public void setGradeInfo(GradeInfo gradeInfo) {
        this.gradeInfo = gradeInfo;
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public VolumeInfo getVolumeInfo() {
        return volumeInfo;
    }

    public void setVolumeInfo(VolumeInfo volumeInfo) {
        this.volumeInfo = volumeInfo;
    }

    public VideoTagInfo getVideoTagInfo() {
        return videoTagInfo;
    }

    public void setVideoTagInfo(VideoTagInfo videoTagInfo) {
        this.videoTagInfo = videoTagInfo;
    }

    public String getVideoTagNameDisplay() {
        return videoTagNameDisplay;
    }

    public void setVideoTagNameDisplay(String videoTagNameDisplay) {
        this.videoTagNameDisplay = videoTagNameDisplay;
    }

    public List<KnowledgeInfo> getKnowledgeInfo() {
        return knowledgeInfo;
    }

    public void setKnowledgeInfo(List<KnowledgeInfo> knowledgeInfo) {
        this.knowledgeInfo = knowledgeInfo;
    }
}
