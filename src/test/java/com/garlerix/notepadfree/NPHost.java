package com.garlerix.notepadfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.View;

import com.android.providers.calendar.CalendarProvider;
import com.garlerix.notepad.licence.NPNokiaIAB;
import com.nokia.payment.iap.aidl.NokiaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Does what the device would for the app under Robolectric: the billing service, the calendar
 * provider with one calendar, and the data folder that NPDatabaseHelper builds from
 * Environment.getDataDirectory(). Also starts activities the way the launcher and the app do.
 */
public class NPHost {

    public static Application app;

    /** Sets up the device for one test; a given store stands in for the billing service. */
    public static Application setUp(NokiaStoreStandIn store) throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(NPNokiaIAB.INTENT).setPackage("com.nokia.payment.iapenabler");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.nokia.payment.iapenabler", "InAppBillingService"), store);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@device");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@device");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        link.getParentFile().mkdirs();
        link.delete();
        Files.createSymbolicLink(link.toPath(), app.getDatabasePath("npdatabase").getParentFile().getParentFile().toPath());
        return app;
    }

    public static Application setUp() throws Exception {
        return setUp(new NokiaStoreStandIn());
    }

    /** Starts an activity for an intent and brings it to the resumed state. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Launches NPMain as the launcher does and follows it to the screen it opens. */
    public static <T extends Activity> T launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return follow(start(NPMain.class, main));
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Installs a camera app: the app finds an activity for ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Writes a real JPEG of the given size, with an EXIF date when one is given. */
    public static File writeJpeg(File file, int w, int h, String exifDate) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (exifDate != null) {
            android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
            exif.setAttribute(android.media.ExifInterface.TAG_DATETIME, exifDate);
            exif.saveAttributes();
        }
        return file;
    }

    /** Answers the camera intent the activity started last: a photo at EXTRA_OUTPUT, RESULT_OK. */
    public static File takePhoto(Activity from, String exifDate) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        android.net.Uri out = started.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File photo = writeJpeg(new File(out.getPath()), 640, 480, exifDate);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, null);
        return photo;
    }

    /** Answers the gallery pick the activity started last with a picture file, RESULT_OK. */
    public static File pickFromGallery(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        File picture = writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"), 300, 400, null);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        return picture;
    }

    /** The device's media player knows every recording: it lasts the given milliseconds. */
    public static void answerMedia(int durationMillis) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source ->
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }
}
