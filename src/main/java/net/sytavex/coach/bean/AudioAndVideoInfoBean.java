/*
 * Carries one audio or video clip for a question: the question image URL, resource URL, background
 * image and duration. It is a Parcelable, so it can be passed between Android components. The
 * parcel constructor and writeToParcel handle the four strings in one shared order, and CREATOR
 * rebuilds instances from that order.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 语音片段和视频片段
 */
public class AudioAndVideoInfoBean implements Parcelable {
    private String questionurl;//	配图题干url
    private String resourceurl;//	音频或视频地址
    private String resourcebg;//	视频片段背景图
    private String resourcetime;//	视频片段时长

    /**
     * Reads question URL, resource URL, background and time in exactly the order writeToParcel
     * writes them. Swapping a step on either side silently puts values into the wrong fields. This
     * is the only declared constructor.
     */
    protected AudioAndVideoInfoBean(Parcel in) {
        questionurl = in.readString();
        resourceurl = in.readString();
        resourcebg = in.readString();
        resourcetime = in.readString();
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild single instances and to
     * size arrays when unparceling.
     */
    public static final Creator<AudioAndVideoInfoBean> CREATOR = new Creator<AudioAndVideoInfoBean>() {
        @Override
        public AudioAndVideoInfoBean createFromParcel(Parcel in) {
            return new AudioAndVideoInfoBean(in);
        }

        @Override
        public AudioAndVideoInfoBean[] newArray(int size) {
            return new AudioAndVideoInfoBean[size];
        }
    };

    public String getQuestionurl() {
        return questionurl;
    }

    public void setQuestionurl(String questionurl) {
        this.questionurl = questionurl;
    }

    public String getResourceurl() {
        return resourceurl;
    }

    public void setResourceurl(String resourceurl) {
        this.resourceurl = resourceurl;
    }

    public String getResourcebg() {
        return resourcebg;
    }

    public void setResourcebg(String resourcebg) {
        this.resourcebg = resourcebg;
    }

    public String getResourcetime() {
        return resourcetime;
    }

    public void setResourcetime(String resourcetime) {
        this.resourcetime = resourcetime;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(questionurl);
        parcel.writeString(resourceurl);
        parcel.writeString(resourcebg);
        parcel.writeString(resourcetime);
    }
}
