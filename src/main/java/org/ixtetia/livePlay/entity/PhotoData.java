/*
 * Holds the metadata of one media item (name, pixel size, type, byte size, duration, time, URI and
 * path) together with selection flags and two compress paths, and moves it through an Android
 * Parcel. writeToParcel and the Parcel constructor are a matched pair: they must write and read
 * the same fields in the same order. clickIndex is never written, so a copy rebuilt from a Parcel
 * always has 0 there. The Parcel framework rebuilds single instances and arrays through CREATOR.
 */
package org.ixtetia.livePlay.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实体类
 */
public class PhotoData implements Parcelable {

    /**
     * The Parcelable framework finds this static field by the name CREATOR when it unparcels a
     * PhotoData, so renaming or removing it breaks reading these objects back.
     */
    public static final Creator<PhotoData> CREATOR = new Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel in) {
            return new PhotoData(in);
        }

        @Override
        public PhotoData[] newArray(int size) {
            // Returns an array of nulls of the requested size; the Parcel code fills each slot
            // itself.
            return new PhotoData[size];
        }
    };

    private String name;
    private int width;
    private int height;
    private String type;
    private long size;
    private long duration; //视频播放时长
    private long time;
    private boolean selected; //是否被选中
    private Uri uri;
    private String path;
    private boolean selectedOriginal; //是否使用原图
    /**
     * Starts at 0 and is left out of the Parcel, so it never survives a trip through a Parcel.
     */
    private int clickIndex = 0;
    private String pressPath;     // 压缩路径。
    private String compressPath;  // 压缩路径。
    /**
     * Stays 0 in instances built by either non-Parcel constructor until setOrientation is called.
     */
    private int orientation = 0;

    public PhotoData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: uri, name, path, type, width, height, size,
     * duration, time, the two flag bytes, pressPath, compressPath, orientation. A new field must
     * go at the same position in both methods, or every read after it takes the wrong bytes.
     */
    public PhotoData(Parcel in) {
        // Uri's class loader is passed so the Parcel can find Uri's own CREATOR.
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        duration = in.readLong();
        time = in.readLong();
        // Each flag is one byte, and any nonzero byte reads as true; writeToParcel only ever
        // writes 1 or 0.
        selected = in.readByte() != 0;
        selectedOriginal = in.readByte() != 0;
        pressPath = in.readString();
        compressPath = in.readString();
        orientation = in.readInt();
    }

    /**
     * The argument order is not the field order: time comes before width and height, and type
     * comes last. pressPath and compressPath stay null, and orientation and clickIndex stay 0.
     */
    public PhotoData(String name, Uri uri, String path, long time, int width, int height, long size, long duration, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.type = type;
        this.size = size;
        this.duration = duration;
        this.selected = false;
        this.selectedOriginal = false;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework the contents hold no file descriptors.
        return 0;
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    public String getPressPath() {
        return pressPath;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectedOriginal() {
        return selectedOriginal;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPressPath(String pressPath) {
        this.pressPath = pressPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedOriginal(boolean selectedOriginal) {
        this.selectedOriginal = selectedOriginal;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Keep this order in step with the Parcel constructor. flags are passed on unchanged to the
     * Uri's own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(time);
        // true becomes 1 and false becomes 0, one byte for each flag.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (selectedOriginal ? 1 : 0));
        dest.writeString(pressPath);
        dest.writeString(compressPath);
        dest.writeInt(orientation);
    }


}
