/*
 * A DBFlow model with plain getters and setters and no logic of its own; extending BaseModel lets
 * the row be saved, and Serializable allows Java serialization.
 */
package com.melvoza.camera.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * An album: items taken close together in place and time share its row id as their albumId.
 */
public class AlbumEntry extends BaseModel implements Serializable {

    /**
     * The row id, the column that AlbumRepository.findById matches with "id = ?".
     */
    private int id;
    private int albumId;
    /**
     * A stored number only; nothing here updates it when items are added or removed.
     */
    private int count;
    private int status;
    private long createTime;
    private long updateTime;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
