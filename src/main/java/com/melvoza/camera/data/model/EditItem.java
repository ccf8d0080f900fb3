/*
 * A DBFlow model with plain getters and setters: the file and its thumbnail, dimensions, creation
 * time and a nested LocationRecord. PhotoRepository reads these rows newest first.
 */
package com.melvoza.camera.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A saved photo (type 1) or video (type 2). Paths are relative to the app dir; the location record
 * also carries the elements put on the image.
 */
public class EditItem extends BaseModel implements Serializable {

    private int id;
    /**
     * Defaults to 0, and nothing here checks that an AlbumEntry with this row id exists;
     * AlbumRepository.findById returns null for a missing one.
     */
    private int albumId;
    private String fileName;
    private String filePath;
    private String thumbName;
    private String thumbPath;
    /**
     * An int code with no check here, so any value can be stored, not only the photo and video
     * codes.
     */
    private int type;
    private int width;
    private int height;
    private String fileKey;
    /**
     * PhotoRepository sorts on this descending, then on id descending, so of two items with equal
     * createTime the higher id comes first.
     */
    private long createTime;
    /**
     * Null until set, so getLocation().getElements() needs a null check at both steps.
     */
    private LocationRecord location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public LocationRecord getLocation() {
        return location;
    }

    public void setLocation(LocationRecord location) {
        this.location = location;
    }

}
