/*
 * Exercises MainActivity inside Robolectric: saved numbers, calls, SMS alerts carrying the
 * location, map display, saving fields and the picture flow. grant() runs before each test. It
 * grants call, SMS and location permissions and clears the static SentTexts list; tests that need
 * a denial revoke permissions afterwards. Location fixes and saved preferences must be set before
 * start(), because the activity sends and calls while it is being created. The static helpers
 * start, click, type, text and pieces are reused by the other test classes.
 */
package com.dradevio.wyl.emergencycall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class MainActivityTest {
    /**
     * Compared against the toast text exactly, so any change to the message must be made here as
     * well.
     */
    static final String NO_NUMBER = "Please fill in phone number.请输入号码";
    Application app;
    LocationManager locationManager;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test; a test that needs a denial calls denyPermissions after this.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // sent is static and shared with the other test classes, so texts from earlier tests must
        // not leak in.
        SentTexts.sent.clear();
    }

    static MainActivity start() {
        // setup runs create, start and resume, so the launch behaviour (texting and calling a
        // saved number) has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the button with this label, as a user would. */
    static void click(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text equals the string resource; if nothing matches, get(0) throws,
        // and if several match, the first in traversal order is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /** The texts to this number that carry this text in 70-character pieces. */
    static List<String> pieces(String number, String text) {
        List<String> pieces = new ArrayList<>();
        // Splits at every 70 characters, so a 150-character text gives [0,70), [70,140) and
        // [140,150), three entries; an empty text gives an empty list.
        for (int i = 0; i < text.length(); i += 70) {
            pieces.add(number + ": " + text.substring(i, Math.min(text.length(), i + 70)));
        }
        return pieces;
    }

    static Intent lastStarted(Activity activity) {
        // Peeks at the most recently started intent without removing it, so repeated clicks can be
        // checked one after another.
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void startWithSavedNumberTextsLocationAndCalls() {
        // The fix and the saved number must exist before start(), because the activity texts and
        // calls during creation.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 1000));
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("PhoneNum_handler", "5551234").commit();

        MainActivity activity = start();

        // LocationTime_str is read back from the activity, so the check does not depend on how the
        // time is formatted.
        assertEquals(Arrays.asList("5551234: Help Me!/帮我！,gps time:" + activity.LocationTime_str + ",",
                "5551234: http://maps.google.com/maps?q=loc:1.5,2.5"), SentTexts.sent);
        // The call is placed after both texts are sent.
        assertEquals(Intent.ACTION_CALL, lastStarted(activity).getAction());
        assertEquals("tel:5551234", lastStarted(activity).getDataString());
    }

    @Test
    public void startWithoutSmsPermissionAsksForItAndStillCalls() {
        // Revoked after grant(); the test then expects a request for SEND_SMS only, while the call
        // still goes out.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("PhoneNum_handler", "5551234").commit();

        MainActivity activity = start();

        assertTrue(SentTexts.sent.isEmpty());
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("tel:5551234", lastStarted(activity).getDataString());
    }

    @Test
    public void startWithoutNumberAsksForOne() {
        MainActivity activity = start();

        assertEquals(NO_NUMBER, ShadowToast.getTextOfLatestToast());
        assertTrue(SentTexts.sent.isEmpty());
        // With no number, nothing is started at all.
        assertNull(lastStarted(activity));
    }

    @Test
    public void saveAllIsRestoredOnNextStart() {
        MainActivity activity = start();
        // Eight fields get distinct values ("value " plus the id), so a field restored into the
        // wrong view would fail.
        int[] ids = {R.id.editText, R.id.editText7, R.id.editText8, R.id.editText9,
                R.id.editText10, R.id.editText11, R.id.editText2, R.id.editText4};
        for (int id : ids) {
            type(activity, id, "value " + id);
        }
        click(activity, R.string.button_save_all);

        // A new activity instance must show the values, so saving has to persist rather than live
        // in memory.
        MainActivity next = start();

        for (int id : ids) {
            assertEquals("value " + id, text(next, id));
        }
    }

    @Test
    public void sendSmsShowsNewerFixAndSplitsLongAlert() {
        // GPS fix at time 5000 and network fix at 9000; the newer network fix (30,40) is expected
        // both in the fields and in the link.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 10.0, 20.0, 5000));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
                fix(LocationManager.NETWORK_PROVIDER, 30.0, 40.0, 9000));
        MainActivity activity = start();
        // 74 characters, so together with the time suffix it spans at least two 70-character
        // pieces.
        String alert = "Help! I fell down the stairs at home and cannot stand up, please come now.";
        type(activity, R.id.editText, "111");
        type(activity, R.id.editText8, "333");
        type(activity, R.id.editText2, alert);

        click(activity, R.string.button_send_sms);

        assertTrue(text(activity, R.id.editText3).startsWith("30.0,  "));
        assertTrue(text(activity, R.id.editText5).startsWith("40.0,  "));
        String pre = alert + ",gps time:" + activity.LocationTime_str + ",";
        List<String> expected = new ArrayList<>();
        // editText7 is left empty, so the second number gets no texts; each filled number gets its
        // alert pieces and then one link text.
        for (String number : new String[]{"111", "333"}) {
            expected.addAll(pieces(number, pre));
            expected.add(number + ": http://maps.google.com/maps?q=loc:30.0,40.0");
        }
        assertEquals(expected, SentTexts.sent);
    }

    @Test
    public void callButtonsCallTheirOwnNumber() {
        MainActivity activity = start();
        type(activity, R.id.editText, "111");
        type(activity, R.id.editText7, "222");
        type(activity, R.id.editText8, "333");

        // lastStarted peeks at the newest intent, so each assertion sees the call from the button
        // just clicked.
        click(activity, R.string.button_call1);
        assertEquals("tel:111", lastStarted(activity).getDataString());
        click(activity, R.string.button_call2);
        assertEquals("tel:222", lastStarted(activity).getDataString());
        click(activity, R.string.button_call3);
        assertEquals(Intent.ACTION_CALL, lastStarted(activity).getAction());
        assertEquals("tel:333", lastStarted(activity).getDataString());
    }

    @Test
    public void callWithEmptyNumberToastsAndWithoutPermissionAsksForIt() {
        MainActivity activity = start();
        // Clears the no-number toast from start(), which would otherwise satisfy the next
        // assertion without this click.
        ShadowToast.reset();
        click(activity, R.string.button_call2);
        assertEquals(NO_NUMBER, ShadowToast.getTextOfLatestToast());

        // With the number filled but CALL_PHONE denied, a permission request replaces the direct
        // call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        type(activity, R.id.editText7, "222");
        click(activity, R.string.button_call2);
        assertNotEquals(Intent.ACTION_CALL, lastStarted(activity).getAction());
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void showMapOpensTheFixInMaps() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 1000));
        MainActivity activity = start();

        click(activity, R.string.button_show_map);
        // The button goes through WebViewActivity, which in turn starts the ACTION_VIEW intent
        // with the maps URL.
        Intent toWebView = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toWebView.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, toWebView).setup().get();

        Intent view = lastStarted(web);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:1.5,2.5", view.getDataString());
    }

    @Test
    public void showMapOfflineOpensSettingsFirst() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported as available but not connected, which drives the offline
        // branch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        MainActivity activity = start();

        click(activity, R.string.button_show_map);

        List<String> opened = new ArrayList<>();
        // getNextStartedActivity returns the newest intent first, so inserting at index 0 rebuilds
        // the order in which they were started; explicit intents without an action are named by
        // short class name.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(0, i.getAction() != null ? i.getAction() : i.getComponent().getShortClassName());
        }
        // Three settings screens are expected before the web view, in this order.
        assertEquals(Arrays.asList(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS,
                Settings.ACTION_WIFI_SETTINGS, ".WebViewActivity"), opened);
    }

    @Test
    public void locationUpdateRefreshesShownFixUntilDestroyed() {
        // The controller is kept so the activity can be destroyed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The send button registers for location updates, and the check at the end expects that
        // listener to be gone.
        click(activity, R.string.button_send_sms);

        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 7.0, 8.0, 3000));
        // Runs callbacks posted to the main looper, so the listener has updated the fields before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(activity, R.id.editText3).startsWith("7.0,  "));
        assertTrue(text(activity, R.id.editText5).startsWith("8.0,  "));

        controller.destroy();
        // Destroying the activity must unregister its location listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutLocationPermissionSendSmsAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location permissions are denied while network state is granted; the send button then
        // requests both location permissions and registers no listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity activity = start();

        click(activity, R.string.button_send_sms);

        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void plainAlertSmsGoesToFirstNumber() {
        MainActivity activity = start();
        type(activity, R.id.editText, "111");
        type(activity, R.id.editText7, "222");

        // Called directly, this sends only the plain alert, to the first number alone, with no
        // location.
        activity.SendSMS_internal();

        assertEquals(Arrays.asList("111: Help Me!/帮我！"), SentTexts.sent);
    }

    @Test
    public void pictureIsTakenShownAndEmailed() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 1000));
        MainActivity activity = start();
        type(activity, R.id.editText4, "me@example.com");

        click(activity, R.string.button_take_picture);
        Intent toPicture = shadowOf(activity).getNextStartedActivity();
        DisplayPICActivity picture = Robolectric.buildActivity(DisplayPICActivity.class, toPicture).setup().get();
        // DisplayPICActivity starts the capture for a result as soon as it is created.
        Intent capture = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // A 4x3 bitmap under "data" stands in for the camera's thumbnail result.
        shadowOf(picture).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView shown = picture.findViewById(R.id.imageView);
        assertEquals(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        click(picture, R.string.button_send_picture);
        Intent mail = lastStarted(picture);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("first picture", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the main screen's alert-with-time text followed directly by the map link.
        assertTrue(body, body.startsWith("Help Me!/帮我！,gps time:"));
        assertTrue(body, body.endsWith(",http://maps.google.com/maps?q=loc:1.5,2.5"));
        // A stream extra is present only because a bitmap was received before sending.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
