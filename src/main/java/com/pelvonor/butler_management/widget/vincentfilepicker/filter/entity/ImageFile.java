/*
 * A parcelable holder of one file path, so picked images can travel in an Intent as a list; the
 * path is the only field written and read.
 */
package com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image on the device, by its file path.
 */
public class ImageFile implements Parcelable {
    private final String path;

    public ImageFile(String path) {
        this.path = path;
    }

    /**
     * Reads fields in the order writeToParcel writes them, here only the path.
     */
    protected ImageFile(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
