package com.melvoza.camera.data.repository;

/**
 * The album that new album entries belong to.
 */
public class DefaultAlbumProvider {

    private static final int DEFAULT_ALBUM_ID = 1;
    private static final DefaultAlbumProvider INSTANCE = new DefaultAlbumProvider();

    public static DefaultAlbumProvider getInstance() {
        return INSTANCE;
    }

    public int getDefaultId() {
        return DEFAULT_ALBUM_ID;
    }
}
