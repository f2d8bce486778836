/*
 * Robolectric tests that drive MainActivity and CropImageActivity by clicks and faked activity
 * results, then read what was started from the shadows. They check the start-up state of the
 * application, database, hostname verifier and token. They also check the permissions asked for
 * and the page report. Further tests cover the camera and gallery paths into the crop screen, the
 * route to history when no ad is loaded, and cancelling or confirming a crop.
 */
package com.ralrebex.ocr.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AuthService;

import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAsksForPermissionsAndReportsThePage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(x.getDb(AdmobTools.daoConfig).getDatabase().isOpen());
        // The installed default hostname verifier must answer false for a host with a null
        // session.
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("example.com", null));
        // The start cleared the token; the service is unreachable.
        assertNull(AuthService.getAuths(main));
        assertEquals("", AuthService.getToken(main));

        // All three permissions are expected in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // The MobclickAgent shown here logs "page start " plus the name BaseActivity passes, which
        // is MainActivity's simple name.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.msg.equals("page start MainActivity")));
    }

    @Test
    public void cameraAndGalleryResultsOpenTheCropScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.main_camera).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the output uri and returns no data.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // Running the main looper lets any work posted by the result take place before the started
        // activity is read.
        shadowOf(getMainLooper()).idle();
        // The crop screen must get the camera's output uri as its "uri" string extra.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), shadow.getNextStartedActivity().getStringExtra("uri"));

        main.findViewById(R.id.main_pick).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Clearing the queue makes the null check below see only what the two empty results
        // started.
        shadow.clearNextStartedActivities();
        // A null result intent and one with no data must both start nothing.
        shadow.receiveResult(pick, Activity.RESULT_OK, null);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(getMainLooper()).idle();
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("content://media/1", crop.getStringExtra("uri"));
    }

    @Test
    public void historyOpensWhenNoAdIsLoaded() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // InterstitialAd's isLoaded always answers false here, so showInsterstitialAd returns
        // false and the history screen is expected at once.
        main.findViewById(R.id.main_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropCancelFinishesAndCropOpensTheScanScreen() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insertImage stores a 40 by 30 bitmap and returns its content uri as a string.
        String uri = MediaStore.Images.Media.insertImage(resolver,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null, null);
        Intent intent = new Intent().putExtra("uri", uri);

        CropImageActivity cancelled = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // A crop that cannot be saved is reported and the screen stays.
        long id = ContentUris.parseId(Uri.parse(uri)) + 1;
        // The next image insert is expected to get this id plus one, so only that uri's output
        // stream throws SecurityException.
        shadowOf(resolver).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> {
            throw new SecurityException();
        });
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        assertEquals("截取图片失败", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());

        // The second click must open the scan screen with a uri other than the source one.
        crop.findViewById(R.id.crop_ok).performClick();
        shadowOf(getMainLooper()).idle();
        Intent scan = shadowOf(crop).getNextStartedActivity();
        assertEquals(OCRScanActivity.class.getName(), scan.getComponent().getClassName());
        assertNotEquals(uri, scan.getStringExtra("uri"));
        Bitmap cropped = BitmapFactory.decodeStream(resolver.openInputStream(Uri.parse(scan.getStringExtra("uri"))));
        // A width of 40 shows the whole picture was kept, since the crop frame here covers all of
        // it.
        assertEquals(40, cropped.getWidth());
        assertTrue(crop.isFinishing());
    }
}
