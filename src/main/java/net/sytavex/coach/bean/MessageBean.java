/*
 * One message, holding a title, content, time, read flag, subject and sanid, that implements
 * Parcelable so it can be written to and rebuilt from an Android Parcel. writeToParcel writes the
 * six strings in a fixed order and the protected constructor reads them back in that same order.
 * CREATOR is the factory the platform uses to rebuild instances.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBean implements Parcelable {

    private String title;
    private String content;
    private String createtime;
    private String isread;
    private String subject;
    private String sanid;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIsread() {
        return isread;
    }

    /**
     * The only setter, so the read state is the one field that can change after the object is
     * built.
     */
    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getSubject() {
        return subject;
    }

    public String getSanid() {
        return sanid;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances, so renaming it
     * breaks unparceling.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines here would, for example,
     * put content into title.
     */
    protected MessageBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        createtime = in.readString();
        isread = in.readString();
        subject = in.readString();
        sanid = in.readString();
    }

    /**
     * Parcel writes and reads back null strings as null, so an unset field survives the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createtime);
        dest.writeString(isread);
        dest.writeString(subject);
        dest.writeString(sanid);
    }

    /**
     * Returning 0 reports that no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
