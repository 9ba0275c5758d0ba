/*
 * A single stored file from the file-list endpoint, with its resource id, title, extension, update
 * time string and a server type code. The type code decides the row kind: getItemType and
 * getFileType map it the same way, so adapters and IMyFile callers agree. Instances pass through a
 * Parcel, written and read back field by field in one fixed order.
 */
package net.sytavex.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.basicbean.homework.IMyFile;
import com.luojilab.component.basiclib.constant.Constant;

public class DiskFile extends CloudDiskFile implements IMyFile, Parcelable {

    private int resid;
    private String title;
    private String extension;
    private String updatetime;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getFileType() {
        // A null type becomes an empty string because switching on a null String throws. An empty
        // or unrecognized code then falls to default and yields TYPE_OTHER.
        String type = this.type == null ? "" : this.type;
        switch (type) {
            case Constant.TYPE_MICRO_LESSON:
            case Constant.TYPE_RES:
                return CloudDiskFile.TYPE_FILE;
            default:
                return CloudDiskFile.TYPE_OTHER;
        }
    }

    @Override
    public int getItemType() {
        // Must stay in step with getFileType: the adapter picks layouts from this value and casts
        // TYPE_FILE rows to DiskFile.
        String type = this.type == null ? "" : this.type;
        switch (type) {
            case Constant.TYPE_MICRO_LESSON:
            case Constant.TYPE_RES:
                return CloudDiskFile.TYPE_FILE;
            default:
                return CloudDiskFile.TYPE_OTHER;
        }
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as resid, title, extension, updatetime, type, and the Parcel
        // constructor reads them back in that same order. Reordering one side without the other
        // shifts every later value.
        dest.writeInt(this.resid);
        dest.writeString(this.title);
        dest.writeString(this.extension);
        dest.writeString(this.updatetime);
        dest.writeString(this.type);
    }

    public DiskFile() {
    }

    protected DiskFile(Parcel in) {
        this.resid = in.readInt();
        this.title = in.readString();
        this.extension = in.readString();
        this.updatetime = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<DiskFile> CREATOR = new Parcelable.Creator<DiskFile>() {
        @Override
        public DiskFile createFromParcel(Parcel source) {
            return new DiskFile(source);
        }

        @Override
        public DiskFile[] newArray(int size) {
            return new DiskFile[size];
        }
    };
}
