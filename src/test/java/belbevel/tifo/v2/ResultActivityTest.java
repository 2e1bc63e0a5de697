/*
 * Checks the banner result screen end to end: empty input is refused, text strips are drawn on the
 * team picture, and the image can be saved, shared through a FileProvider and previewed from a
 * temporary file. It also covers the storage permission flow and analytics hits. Most tests reach
 * the screen as a user would, by typing on the main screen and tapping proceed; one builds the
 * intent directly to pick another team. Pixel tests need native graphics so drawing really changes
 * the bitmaps.
 */
package belbevel.tifo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import tifo.belbevel.R;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Used both to grant the permission and as the permissions argument of
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Types the two lines on the main screen, taps proceed and opens the screen it starts. */
    private static ResultActivity createBanner(String first, String second) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.first_edit_text)).setText(first);
        ((EditText) main.findViewById(R.id.second_edit_text)).setText(second);
        main.findViewById(R.id.button_proceed).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static ResultActivity createBannerWithStorage() {
        ResultActivity activity = createBanner("FORZA", "VIOLA");
        // The permission is granted after the screen is created but before any tap, so save, share
        // and preview run without a prompt.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        return activity;
    }

    private static Bitmap shown(Activity activity, int imageViewId) {
        // The ImageView must hold a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    @Test
    public void emptyFieldsOnlyAskForText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_proceed).performClick();
        assertEquals(main.getString(R.string.toast_insert_text), ShadowToast.getTextOfLatestToast());
        // No started activity proves that proceed stopped at the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoLinesAreDrawnOnStripsOverThePicture() {
        // Reset so that the later assertion passes only if creating this banner shows the
        // interstitial.
        MainActivity.interstitialIsViewed = false;
        ResultActivity activity = createBanner("FORZA", "VIOLA");
        Bitmap result = shown(activity, R.id.image_generated);
        Bitmap picture = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.img_fiorentina)).getBitmap();
        // The output keeps the picture's size, so the same coordinates address both bitmaps.
        assertEquals(picture.getWidth(), result.getWidth());
        assertEquals(picture.getHeight(), result.getHeight());

        // Fiorentina's positions are "130;230": strips from 110 and 212 dp, 60 dp high, centred.
        float dp = activity.getResources().getDisplayMetrics().density;
        int x = result.getWidth() / 2;
        // 190 dp lies between the two strips, so that pixel must be unchanged; 112 and 214 dp sit
        // 2 dp inside each strip, so those pixels must differ.
        int background = picture.getPixel(x, (int) (190 * dp));
        assertEquals(background, result.getPixel(x, (int) (190 * dp)));
        assertNotEquals(background, result.getPixel(x, (int) (112 * dp)));
        assertNotEquals(background, result.getPixel(x, (int) (214 * dp)));
        assertNotEquals(background, result.getPixel((int) (502 * dp), (int) (357 * dp)));

        // The ad's loaded callback is posted to the main looper, so it runs only when the looper
        // is idled.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(MainActivity.interstitialIsViewed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneLineForAStriscione2TeamUsesTheAlternateStrip() {
        // Built by hand: one line of text, colour index 0, and Juventus as the team.
        Intent intent = new Intent().putExtra("first", "FINO ALLA FINE").putExtra("color", 0)
                .putExtra("team", "Juventus").putExtra("positionSelected", "0;2");
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        Bitmap result = shown(activity, R.id.image_generated);
        Bitmap picture = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.img_juventus)).getBitmap();

        // Juventus's positions are "150;260": the only strip starts at 130 dp.
        float dp = activity.getResources().getDisplayMetrics().density;
        int x = result.getWidth() / 2;
        // 132 dp lies inside the single strip, which must have exactly this colour. Lower down,
        // 244 dp must still match the picture, because no second strip is drawn.
        assertEquals(0xffffe0b2, result.getPixel(x, (int) (132 * dp)));
        assertEquals(picture.getPixel(x, (int) (244 * dp)), result.getPixel(x, (int) (244 * dp)));
    }

    @Test
    public void saveWritesAJpegUnderPictures() {
        ResultActivity activity = createBannerWithStorage();
        activity.findViewById(R.id.save_button).performClick();
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The image goes to a folder named after the app, under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        assertTrue(folder.listFiles()[0].getName().endsWith(".jpg"));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() {
        ResultActivity activity = createBannerWithStorage();
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's provider authority, not a file path, lets the receiving app
        // read the image through a granted URI.
        assertEquals("content", stream.getScheme());
        assertEquals("tifo.belbevel.provider", stream.getAuthority());
    }

    @Test
    public void previewShowsTheSavedImage() {
        ResultActivity activity = createBannerWithStorage();
        activity.findViewById(R.id.image_generated).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String path = intent.getStringExtra("path");
        // The preview writes the image to a file first and passes its path; a non-empty file shows
        // it was written.
        assertTrue(new File(path).length() > 0);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        Bitmap shown = shown(gallery, R.id.image_gallery);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decoding only the bounds reads the file's dimensions without loading pixels, and the
        // shown bitmap must match them.
        assertEquals(options.outWidth, shown.getWidth());
        assertEquals(options.outHeight, shown.getHeight());
    }

    @Test
    public void previewOpensNothingWhenTheTemporaryFileCannotBeCreated() throws Exception {
        ResultActivity activity = createBannerWithStorage();
        // A plain file where the BelbeVel folder goes: storage for the temporary image is unavailable.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BelbeVel").createNewFile());
        activity.findViewById(R.id.image_generated).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondRefusalOffersTheAppSettings() {
        ResultActivity activity = createBanner("FORZA", "");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Called directly, since Robolectric does not answer permission requests. A first denial
        // brings up no dialog.
        activity.onRequestPermissionsResult(100, STORAGE, denied);
        assertNull(ShadowDialog.getLatestDialog());

        activity.onRequestPermissionsResult(100, STORAGE, denied);
        // Cleared so that the next started activity read below is the one the dialog button opens.
        shadowOf(activity).clearNextStartedActivities();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers button clicks through a posted message, so the looper is idled
        // before the settings intent is read.
        shadowOf(activity.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package URI points the settings screen at this app's details page.
        assertEquals("package:tifo.belbevel", settings.getDataString());
    }

    @Test
    public void viewsAndEventsReachTheTrackerWithTheirScreenName() {
        ResultActivity activity = createBannerWithStorage();
        activity.findViewById(R.id.save_button).performClick();
        // The tracker logs every hit under its tag, so the last entry is the save event.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("EasyTracker");
        // The keys print sorted because the tracker merges each hit into a sorted map. The label
        // is the team, then each non-empty line, joined by " - ".
        assertEquals("{&cd=Schermata risultato finale, &ea=Salva, &ec=Striscioni, &el=Fiorentina - FORZA - VIOLA, &t=event}",
                hits.get(hits.size() - 1).msg);
    }
}
