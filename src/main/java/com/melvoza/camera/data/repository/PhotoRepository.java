package com.melvoza.camera.data.repository;

import com.melvoza.camera.data.model.EditItem;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/**
 * Reads the saved photo and video items, newest first.
 */
public class PhotoRepository {

    private static final String NEWEST_FIRST = "createTime DESC, id DESC";

    /**
     * The newest saved item, or null when none is saved.
     */
    public static EditItem getCurrent() {
        List<EditItem> items = getAllPhotos();
        return items.isEmpty() ? null : items.get(0);
    }

    public static List<EditItem> getAllPhotos() {
        return FlowManager.queryList(EditItem.class, null, NEWEST_FIRST);
    }
}
