/*
 * Builds fixtures for the viewer tests. Each helper writes real image files into the app directory
 * through FileUtils, then saves an EditItem row that points at them. savePhoto and saveVideo make
 * a unique name from the clock plus the static counter, write the files, and hand off to save.
 * save attaches a zero location, inserts a fresh AlbumEntry and stores the item. The counter is
 * shared across calls, so the order of calls within a test decides both the names and the create
 * times.
 */
package com.melvoza.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.LocationRecord;
import com.melvoza.camera.data.repository.DefaultAlbumProvider;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saved items as the camera stores them, with real files in the app dir. */
final class TestData {

    /**
     * Advanced once per saved photo or video. It keeps two names built from the same clock reading
     * apart, and it is also added to the item's create time.
     */
    private static int counter;

    static EditItem savePhoto(Context context, int width, int height) {
        // If now() returns 1000 and counter is 2, the name is IMG_1002.jpg and counter becomes 3.
        String name = "IMG_" + (DateUtils.now() + counter++) + ".jpg";
        writeJpeg(context, name, width, height);
        return save(context, name, 1, null, width, height);
    }

    static EditItem saveVideo(Context context) {
        String stem = "VID_" + (DateUtils.now() + counter++);
        // The video gets a 64x48 JPEG thumbnail under the same stem, which save records as both
        // thumb name and thumb path.
        writeJpeg(context, stem + ".jpg", 64, 48);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getAppDir(context), stem + ".mp4"))) {
            // Only these eight fixed bytes are written. An IOException is rethrown unchecked so
            // callers need no throws clause.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return save(context, stem + ".mp4", 2, stem + ".jpg", 64, 48);
    }

    static void writeJpeg(Context context, String name, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        // Fills the whole bitmap with one colour and writes it under the app directory with the
        // given name. Width and height must be positive, or createBitmap throws.
        FileUtils.saveBitmap(FileUtils.getAppDir(context) + File.separator + name, bitmap);
    }

    private static EditItem save(Context context, String name, int type, String thumb, int width, int height) {
        LocationRecord record = new LocationRecord();
        record.setLongitude("0.0");
        record.setLatitude("0.0");
        record.setAddress("");
        record.setPoiName("");
        AlbumEntry album = new AlbumEntry();
        album.setAlbumId(DefaultAlbumProvider.getInstance().getDefaultId());
        album.setCreateTime(DateUtils.now());
        EditItem item = new EditItem();
        // The item's album id is the value insert() returns for a new AlbumEntry row, cast to int,
        // so every saved item gets its own album row.
        item.setAlbumId((int) album.insert());
        item.setFileName(name);
        // File and thumb paths hold the bare name, the same as the name fields. The full path
        // under the app directory is built only for the file key.
        item.setFilePath(name);
        item.setThumbName(thumb);
        item.setThumbPath(thumb);
        item.setType(type);
        item.setWidth(width);
        item.setHeight(height);
        item.setFileKey(FileUtils.computeFileKey(FileUtils.getAppDir(context) + File.separator + name));
        item.setLocation(record);
        // counter has already been advanced for this item, so a later save gets a larger create
        // time even when now() returns the same value. With now() at 1000 and counter at 3 this
        // stores 1003.
        item.setCreateTime(DateUtils.now() + counter);
        item.save();
        return item;
    }
}
