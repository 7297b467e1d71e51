/*
 * Covers the screens other than the main and medical ones. The user manual is reached through the
 * main screen's button; MakeCallActivity and SendSMSActivity are started directly with their
 * number and text extras. This class has no @Before step, so each test sets up any permissions it
 * needs and clears SentTexts itself.
 */
package com.dradevio.wyl.emergencycall;

import static com.dradevio.wyl.emergencycall.MainActivityTest.click;
import static com.dradevio.wyl.emergencycall.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class OtherScreensTest {
    /**
     * JUnit creates a new instance for each test, so this reads the application of the test being
     * run.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userManualShowsTheManual() {
        MainActivity main = MainActivityTest.start();
        click(main, R.string.button_user_manual);

        DisplayUserManualActivity manual = Robolectric.buildActivity(DisplayUserManualActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The manual field must show the whole string resource unchanged.
        assertEquals(manual.getString(R.string.user_manual_content), text(manual, R.id.editText12));
    }

    @Test
    public void makeCallActivityCallsTheCarriedNumber() {
        Intent intent = new Intent(app, MakeCallActivity.class).putExtra(MainActivity.EXTRA_MESSAGE, "555");
        // CALL_PHONE is not granted at this point, so the activity requests it and starts
        // something other than a call.
        MakeCallActivity denied = Robolectric.buildActivity(MakeCallActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(denied).getNextStartedActivity().getAction());

        // After granting, a fresh activity built from the same intent places the call directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MakeCallActivity activity = Robolectric.buildActivity(MakeCallActivity.class, intent).setup().get();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());
    }

    @Test
    public void sendSmsActivityTextsTheCarriedText() {
        // Cleared here because this class has no @Before step and the list is static.
        SentTexts.sent.clear();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Intent intent = new Intent(app, SendSMSActivity.class)
                .putExtra(MainActivity.EXTRA_MESSAGE, "555").putExtra(MainActivity.EXTRA_MESSAGE2, "Help");

        Robolectric.buildActivity(SendSMSActivity.class, intent).setup();

        // The number and the text come from the two extras, in the "number: text" form that
        // SentTexts records.
        assertEquals(Arrays.asList("555: Help"), SentTexts.sent);
    }

    @Test
    public void saveAllActivityShowsItsLayout() {
        SaveAllActivity activity = Robolectric.buildActivity(SaveAllActivity.class).setup().get();

        // The content frame holds exactly one child, the inflated layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
