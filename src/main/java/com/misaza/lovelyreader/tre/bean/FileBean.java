/*
 * Describes a file or folder and passes between screens as a Parcelable. Identity is the path
 * alone, so two beans with equal paths are equal and hash alike whatever their names, suffixes or
 * flags.
 */
package com.misaza.lovelyreader.tre.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件信息：由启动页或文件选择传给主界面（Parcelable）
 */
public class FileBean implements Parcelable {
    private String name;
    private String suffix;
    private String path;
    private boolean folder;
    private boolean selected;

    public FileBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: name, suffix, path, then
     * folder as one byte. Changing either side alone shifts every field that follows.
     */
    protected FileBean(Parcel in) {
        name = in.readString();
        suffix = in.readString();
        path = in.readString();
        // Any non-zero byte counts as a folder, which matches the 1 or 0 that writeToParcel
        // writes.
        folder = in.readByte() != 0;
    }

    /**
     * Static creator that Android uses to rebuild FileBeans from a Parcel, either singly or as
     * arrays.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    /**
     * 列表中的勾选状态（只在界面中使用，不写入 Parcel）
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 同一路径即同一文件
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBean)) return false;
        FileBean other = (FileBean) o;
        // Null-safe comparison: two beans whose paths are both null are equal, for example two
        // fresh beans made with the no-arg constructor.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(suffix);
        dest.writeString(path);
        dest.writeByte((byte) (folder ? 1 : 0));
    }
}
