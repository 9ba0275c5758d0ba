/*
 * Carries a list of resource URL strings through a Parcel, so the list can be put into an Intent
 * or a Bundle. writeToParcel writes the list with writeStringList, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads the list back with createStringArrayList.
 */
package net.sytavex.coach;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Description: 资源Bean类
 */
public class DetailResourceBean implements Parcelable {
    private List<String> resourceUrl;//辅导资源对象列表

    /**
     * Reads the fields in the order writeToParcel writes them; any field added later must keep
     * both orders the same.
     */
    protected DetailResourceBean(Parcel in) {
        resourceUrl = in.createStringArrayList();
    }

    public DetailResourceBean(List<String> resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(resourceUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetailResourceBean> CREATOR = new Creator<DetailResourceBean>() {
        @Override
        public DetailResourceBean createFromParcel(Parcel in) {
            return new DetailResourceBean(in);
        }

        @Override
        public DetailResourceBean[] newArray(int size) {
            return new DetailResourceBean[size];
        }
    };

    public List<String> getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(List<String> resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public static Creator<DetailResourceBean> getCREATOR() {
        return CREATOR;
    }
}
