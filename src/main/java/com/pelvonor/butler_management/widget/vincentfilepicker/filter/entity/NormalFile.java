/*
 * Same shape as the image entry: one path, written by writeToParcel and read back through CREATOR,
 * so a list of documents can be passed between activities in an Intent.
 */
package com.pelvonor.butler_management.widget.vincentfilepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document on the device, by its file path.
 */
public class NormalFile implements Parcelable {
    private final String path;

    public NormalFile(String path) {
        this.path = path;
    }

    protected NormalFile(Parcel in) {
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

    /**
     * Android looks this static field up by name to rebuild instances from a parcel.
     */
    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
