/*
 * Drives ViewPagerActivity under Robolectric against items saved by TestData. It checks paging,
 * bar toggling, text and location elements, deletion, picking an image, and that elements are
 * saved on close and on swipe. Each test saves items first; open() then builds the activity and
 * advances the paused main looper, and every later UI step is followed by run() so posted work and
 * animations finish before asserting. The page helpers find the visible EditPhotoFragment and
 * reach its tray and element container, so they only work once the pager shows a page. await mixes
 * real sleeps with looper time so that image loading off the main thread can finish.
 */
package com.melvoza.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.melvoza.camera.data.model.AlbumEntry;
import com.melvoza.camera.data.model.EditItem;
import com.melvoza.camera.data.model.ElementItem;
import com.melvoza.camera.data.repository.PhotoRepository;
import com.melvoza.camera.fragment.EditPhotoFragment;
import com.melvoza.camera.service.LocationService;
import com.melvoza.camera.util.DateUtils;
import com.melvoza.camera.util.FileUtils;
import com.melvoza.camera.widget.IVContainer;
import com.melvoza.camera.widget.IVContainerTrayLayout;
import com.melvoza.camera.widget.IVItemLocation;
import com.melvoza.camera.widget.IVItemText;
import com.melvoza.camera.widget.base.AbsIVElement;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/** The viewer: pages, bars, elements on a photo, location stamp, delete, pick photo, save. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private ViewPagerActivity activity;

    private void open() {
        // setup() drives the activity to resumed. The 300 ms of looper time then lets the pager
        // create and show its first page.
        activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        run(300);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void run(long ms) {
        // Advances the paused main looper by ms of virtual time and runs every task due within it,
        // so delays and animations finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 600 ms of looper time covers the panels and animations that clicks start.
        run(600);
    }

    private EditPhotoFragment page() {
        // Pager fragments next to the current one are attached too; only the one whose
        // user-visible hint is set is the shown page. Returns null before any page is shown, and
        // the helpers below dereference it, so they need an opened viewer.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditPhotoFragment && f.getUserVisibleHint()) return (EditPhotoFragment) f;
        }
        return null;
    }

    private EditItem pageItem() {
        // The page's item is the serialized EditItem stored under "data_obj" in its arguments, so
        // tests compare it with TestData's item by field, not by identity.
        return (EditItem) page().getArguments().getSerializable("data_obj");
    }

    private IVContainerTrayLayout tray() {
        return page().getView().findViewById(R.id.iv_container_tray);
    }

    private IVContainer elements() {
        return tray().getIVContainer();
    }

    private AbsIVElement element(int i) {
        return (AbsIVElement) elements().getChildAt(i);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        // The tests rely on setting edit_text alone to create or update the selected text element.
        // The 600 ms lets that work run.
        run(600);
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Only works for positions the RecyclerView has laid out; for any other position
        // findViewHolderForAdapterPosition returns null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at view-local x, y, with down time and event time both set to now
        // and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times. Each round sleeps 50 ms of real time for background threads, then
        // advances the looper 50 ms, so the wait gives up after about 5 s. Callers assert
        // afterwards, so a timeout surfaces as a failed assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            run(50);
        }
    }

    private void fix(int errorCode) {
        AMapLocation fix = new AMapLocation("gps");
        // The error code selects the path: with 0 the test expects a stamp built from city,
        // district and street, and the failure test passes 12.
        fix.setErrorCode(errorCode);
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setStreet("文三路");
        // The fix goes straight to this activity's LocationService listener, so no real location
        // request has to run.
        LocationService.getInstance(activity).onLocationChanged(fix);
        run(100);
    }

    @Test
    public void showsOnePagePerItemNewestFirst() throws Exception {
        EditItem photo = TestData.savePhoto(app(), 80, 60);
        EditItem video = TestData.saveVideo(app());
        open();
        ViewPager pager = activity.findViewById(R.id.container);
        // Two saved items give two pages. The video was saved last and is shown first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(video.getFileName(), pageItem().getFileName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_share).getVisibility());
        // The tray only gets a background once the photo has loaded, which needs real time as well
        // as looper time.
        await(() -> tray().getBackground() != null);
        assertNotNull(tray().getBackground());
        pager.setCurrentItem(1);
        run(600);
        assertEquals(photo.getFileName(), pageItem().getFileName());
        // Photo and video pages show different bottom panels: share on the video page, edit on the
        // photo page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_edit_view).getVisibility());
    }

    @Test
    public void tapOnImageTogglesBothBars() {
        TestData.savePhoto(app(), 80, 60);
        open();
        // A click on the element container hides both bars. The second click brings them back and
        // is given 1000 ms of looper time before checking.
        elements().performClick();
        run(600);
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
        elements().performClick();
        run(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void typingCreatesATextElementAndEditsIt() throws Exception {
        TestData.savePhoto(app(), 80, 60);
        open();
        // The tray takes the photo's size once Glide has loaded it; the element is placed by it.
        await(() -> tray().getBackground() != null);
        run(100);
        type("早");
        assertEquals(1, elements().getChildCount());
        assertTrue(element(0) instanceof IVItemText);
        // With no element selected, the first character creates one text element at a third of the
        // tray's width and a quarter of its height, using integer division. A tray 300 wide puts
        // it at x 100.
        assertEquals(tray().getWidth() / 3, element(0).getX(), 0);
        assertEquals(tray().getHeight() / 4, element(0).getY(), 0);
        type("早安");
        // Further typing edits the selected element instead of adding another one.
        assertEquals(1, elements().getChildCount());
        assertEquals("早安", element(0).getIVContentItem().getText());
    }

    @Test
    public void styleActionsChangeTheSelectedElement() {
        TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        click(R.id.action_font_style);
        View seekBar = activity.findViewById(R.id.myCustomSeekBar);
        // One right-arrow key steps the size seek bar once, which the test expects to give font
        // size 20.
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        tapItem(R.id.color_view, 2);
        tapItem(R.id.font_view, 1);
        click(R.id.font_bold);
        click(R.id.font_italic);
        click(R.id.font_vertical);
        ElementItem item = element(0).getIVContentItem();
        assertEquals(20, item.getFontSize(), 0);
        assertEquals("#F44336", item.getTextColor());
        assertEquals("fonts/DejaVuSansMono.ttf", item.getFontType());
        // Bold and then italic give style 3, the value of Typeface.BOLD_ITALIC (BOLD 1 plus ITALIC
        // 2).
        assertEquals(3, item.getFontStyle());
        assertEquals(1, item.getOrientation());
    }

    @Test
    public void doneDeselectsAndKeepsTheElement() {
        TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        // Done deselects the element: its delete control hides, its text stays and the input
        // clears, so the next typing starts a second element.
        click(R.id.action_done);
        assertEquals(View.GONE, element(0).findViewById(R.id.element_delete).getVisibility());
        assertEquals("早安", element(0).getIVContentItem().getText());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_text)).getText().toString());
        type("晚安");
        assertEquals(2, elements().getChildCount());
    }

    @Test
    public void tappingAnElementSelectsItAndLoadsItsStyle() {
        TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        click(R.id.font_bold);
        click(R.id.action_done);
        // Bold is clicked again with nothing selected, so the blue background checked below has to
        // come from the tapped element's own style.
        click(R.id.font_bold);
        AbsIVElement text = element(0);
        // A down and an up at the same point inside the element form a tap that selects it.
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        run(600);
        assertEquals(View.VISIBLE, text.findViewById(R.id.element_delete).getVisibility());
        assertEquals("早安", ((EditText) activity.findViewById(R.id.edit_text)).getText().toString());
        assertEquals(R.drawable.blue_rect, shadowOf(activity.findViewById(R.id.font_bold).getBackground()).getCreatedFromResId());
    }

    @Test
    public void deleteControlRemovesTheElement() {
        TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        // The delete control is a child view of the element itself.
        element(0).findViewById(R.id.element_delete).performClick();
        run(600);
        assertEquals(0, elements().getChildCount());
    }

    @Test
    public void locationActionAddsTheStampAndASecondPressRemovesIt() {
        TestData.savePhoto(app(), 80, 60);
        open();
        // The action only starts a request; the element appears once fix() delivers a location.
        click(R.id.action_location);
        fix(0);
        assertTrue(element(0) instanceof IVItemLocation);
        // The stamp is today's date as yyyy.MM.dd with a trailing space, then city, district and
        // street joined with no separators.
        assertEquals(DateUtils.formatDate("yyyy.MM.dd ", DateUtils.now()) + "杭州市西湖区文三路", element(0).getIVContentItem().getText());
        // A second press while the stamp exists removes it.
        click(R.id.action_location);
        assertEquals(0, elements().getChildCount());
    }

    @Test
    public void failedLocationFixShowsItsToast() {
        TestData.savePhoto(app(), 80, 60);
        open();
        click(R.id.action_location);
        // A nonzero error code produces the toast and no element.
        fix(12);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, elements().getChildCount());
    }

    @Test
    public void locationActionIgnoresVideoPages() {
        TestData.saveVideo(app());
        open();
        click(R.id.action_location);
        // On a video page the action shows no dialog and adds no element.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, elements().getChildCount());
    }

    @Test
    public void deleteAsksThenRemovesTheItemAndItsFile() {
        EditItem item = TestData.savePhoto(app(), 80, 60);
        File file = new File(FileUtils.getAppDir(app()), item.getFileName());
        open();
        click(R.id.action_delete_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertEquals(1, PhotoRepository.getAllPhotos().size());
        assertFalse(activity.isFinishing());
        click(R.id.action_delete_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(PhotoRepository.getAllPhotos().isEmpty());
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoBecomesTheOnlyPageWithItsCoordinates() throws Exception {
        TestData.savePhoto(app(), 80, 60);
        TestData.savePhoto(app(), 80, 60);
        // Inserts a gallery row with coordinates and writes a 90x60 JPEG into it through the
        // content resolver, so the pick result points at a readable image.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.LATITUDE, 30.25);
        row.put(MediaStore.Images.Media.LONGITUDE, 120.15);
        ContentResolver resolver = app().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        open();
        click(R.id.action_photo);
        // The action starts an ACTION_PICK activity for result, and the test answers it with the
        // row's URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ViewPager pager = activity.findViewById(R.id.container);
        // The wait gives the copy into the app directory and the pager rebuild time to finish,
        // leaving the picked item as the only page.
        await(() -> pager.getAdapter().getCount() == 1 && page() != null);
        assertEquals(1, pager.getAdapter().getCount());
        EditItem item = pageItem();
        assertTrue(new File(FileUtils.getAppDir(app()), item.getFileName()).exists());
        assertEquals(30, item.getWidth());
        // The gallery row's coordinates are stored as strings in the item's location.
        assertEquals("30.25", item.getLocation().getLatitude());
        assertEquals("120.15", item.getLocation().getLongitude());
        type("早安");
        // Swiping and closing save the picked page. The repository then holds the two TestData
        // items plus the picked one, each with its own album row.
        drag(pager);
        click(R.id.close);
        assertEquals(3, PhotoRepository.getAllPhotos().size());
        assertEquals(3, FlowManager.queryList(AlbumEntry.class, null, null).size());
        assertEquals("早安", PhotoRepository.getCurrent().getLocation().getElements().get(0).getText());
    }

    private static void drag(View pager) {
        // The finger moves 150 px left across two moves, which turns the page. The 1000 ms lets
        // the scroll settle.
        touch(pager, MotionEvent.ACTION_DOWN, 250, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 200, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 100, 200);
        touch(pager, MotionEvent.ACTION_UP, 100, 200);
        run(1000);
    }

    @Test
    public void closeSavesTheElementsAndReopeningShowsThem() {
        TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        // Close saves the current page's elements and finishes the activity.
        click(R.id.close);
        assertTrue(activity.isFinishing());
        List<ElementItem> saved = PhotoRepository.getCurrent().getLocation().getElements();
        assertEquals("早安", saved.get(0).getText());
        // A fresh activity loads the saved element back onto the page at its stored x.
        open();
        assertEquals("早安", element(0).getIVContentItem().getText());
        assertEquals(saved.get(0).getX(), element(0).getX(), 0);
    }

    @Test
    public void swipeSavesThePageElements() {
        TestData.savePhoto(app(), 80, 60);
        EditItem newest = TestData.savePhoto(app(), 80, 60);
        open();
        type("早安");
        // Swiping away from the newest page saves its elements, and getCurrent then returns that
        // item.
        drag(activity.findViewById(R.id.container));
        EditItem saved = PhotoRepository.getCurrent();
        assertEquals(newest.getId(), saved.getId());
        assertEquals("早安", saved.getLocation().getElements().get(0).getText());
    }
}
