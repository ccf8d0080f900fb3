package com.melvoza.camera.data.repository;

import com.melvoza.camera.data.model.AlbumEntry;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

public class AlbumRepository {

    /**
     * The album entry with this row id, or null.
     */
    public static AlbumEntry findById(int id) {
        List<AlbumEntry> entries = FlowManager.queryList(AlbumEntry.class, "id = ?", null, String.valueOf(id));
        return entries.isEmpty() ? null : entries.get(0);
    }
}
