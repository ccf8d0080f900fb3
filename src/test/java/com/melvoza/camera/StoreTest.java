/*
 * Tests how captured photos are grouped into albums and that saved items and their elements read
 * back from the database. Before each test a user is saved and CameraActivity is launched with one
 * camera. capture feeds the activity a location fix and a 40x30 bitmap directly through its
 * listener methods, idles the main looper and returns the item PhotoRepository holds as current.
 * The album tests go only by whether two captures share an album id, varying distance and the age
 * of the previous item.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.BindInfo;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.data.model.LocationRecord;
import com.melvoza.camera.data.repository.AlbumRepository;
import com.melvoza.camera.data.repository.PhotoRepository;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.List;

/** Album grouping of captured photos, and the store behind the saved items. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private CameraActivity camera;

    @Before
    public void logInAndOpenCamera() {
        BindInfo user = new BindInfo();
        user.setPhone("13800000000");
        user.save();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /** A photo captured by the camera at this place, saved through CameraActivity. */
    private EditItem capture(double latitude, double longitude) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix reaches the activity before the bitmap, so the photo is stored with this
        // position.
        camera.onLocationChanged(fix);
        camera.onBitmapCaptured(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        return PhotoRepository.getCurrent();
    }

    @Test
    public void firstPhotoStartsAnAlbumAndANearbyOneJoinsIt() {
        EditItem first = capture(39.9000, 116.4000);
        AlbumEntry album = AlbumRepository.findById(first.getAlbumId());
        assertEquals(1, PhotoRepository.getAllPhotos().size());
        // The count is overwritten with 5 here; after the second capture the album is read back
        // with count 0, not 5.
        album.setCount(5);
        album.save();

        // About 0.005 degrees away in both directions, the second photo joins the first one's
        // album.
        EditItem second = capture(39.9050, 116.4050);
        assertEquals(first.getAlbumId(), second.getAlbumId());
        assertEquals(0, AlbumRepository.findById(first.getAlbumId()).getCount());
    }

    @Test
    public void farOrLatePhotoStartsANewAlbum() {
        EditItem first = capture(39.9000, 116.4000);
        // 0.03 degrees of latitude, roughly 3 km, away from the first photo starts a new album.
        EditItem far = capture(39.9300, 116.4000);
        assertNotEquals(first.getAlbumId(), far.getAlbumId());

        // Moves the previous item 31 minutes, 1,860,000 ms, into the past; a capture at the same
        // spot then still starts a new album, so age alone splits albums.
        far.setCreateTime(far.getCreateTime() - 31 * 60 * 1000L);
        far.update();
        EditItem late = capture(39.9300, 116.4000);
        assertNotEquals(far.getAlbumId(), late.getAlbumId());
    }

    @Test
    public void itemWithElementsSurvivesAnAppRestart() {
        EditItem item = TestData.savePhoto(RuntimeEnvironment.getApplication(), 20, 10);
        ElementItem text = new ElementItem();
        text.setType("text");
        text.setText("hello");
        text.setFontStyle(3);
        text.setX(12.5f);
        LocationRecord record = item.getLocation();
        record.setElements(Collections.singletonList(text));
        item.update();

        // Initialises the store again, as an app start would, before reading everything back.
        FlowManager.init(RuntimeEnvironment.getApplication());
        List<EditItem> items = PhotoRepository.getAllPhotos();
        assertEquals(1, items.size());
        // The element must come back with its text, font style and float x unchanged through the
        // save.
        ElementItem back = items.get(0).getLocation().getElements().get(0);
        assertEquals("hello", back.getText());
        assertEquals(3, back.getFontStyle());
        assertEquals(12.5f, back.getX(), 0f);
        assertTrue(items.get(0).exists());
    }
}
