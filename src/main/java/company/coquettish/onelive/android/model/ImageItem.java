/*
 * Wraps the path of one picked image so it can pass between screens as a Parcelable. The Parcel
 * constructor reads back the single string that writeToParcel writes.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的图片，path为本地路径或网络地址
 */
public class ImageItem implements Parcelable {

    private String path;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null path is written and read back as null.
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
