/*
 * Checks the medical card screen, reached through the main screen's button and not started
 * directly. The open helper types the phone and email fields on MainActivity, clicks the button,
 * and builds DisplayMedicalInfo from the intent that the click started, so the card receives
 * whatever the main screen sends. The SentTexts shadow records each SMS. Because its list is
 * static, the @Before step clears it and grants SEND_SMS before each test.
 */
package com.dradevio.wyl.emergencycall;

import static com.dradevio.wyl.emergencycall.MainActivityTest.click;
import static com.dradevio.wyl.emergencycall.MainActivityTest.pieces;
import static com.dradevio.wyl.emergencycall.MainActivityTest.text;
import static com.dradevio.wyl.emergencycall.MainActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Installs SentTexts in place of SmsManager, so sent texts land in SentTexts.sent and not on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class DisplayMedicalInfoTest {

    @Before
    public void clear() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The list is static and outlives each test, so earlier texts would break the equality
        // checks.
        SentTexts.sent.clear();
    }

    /** Opens the medical card from the main screen's button, with these number and email fields. */
    static DisplayMedicalInfo open(String number, String email) {
        // Fields are typed before the click, so the intent the button builds carries these values.
        MainActivity main = MainActivityTest.start();
        type(main, R.id.editText, number);
        type(main, R.id.editText4, email);
        click(main, R.string.button_medical_info);
        // getNextStartedActivity removes the intent from the queue, and building from it
        // reproduces the real launch path.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DisplayMedicalInfo.class, intent).setup().get();
    }

    @Test
    public void templateShowsUntilACardIsSaved() {
        DisplayMedicalInfo card = open("", "");
        // An unsaved card shows the template, which begins with nine spaces of padding.
        assertTrue(text(card, R.id.editText6).startsWith("         blood type/血型: "));

        type(card, R.id.editText6, "blood type/血型: O");
        click(card, R.string.button_save);

        // The save is checked on a new card instance, which proves it persists beyond the activity
        // that saved it.
        assertEquals("blood type/血型: O", text(open("", ""), R.id.editText6));
    }

    @Test
    public void emailGoesToMainScreenAddress() {
        DisplayMedicalInfo card = open("", "me@example.com");

        click(card, R.string.button_send_email);

        Intent mail = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body is the card text exactly as shown in the field.
        assertEquals(text(card, R.id.editText6), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailWithoutMailAppToasts() {
        DisplayMedicalInfo card = open("", "me@example.com");
        // With checkActivities on, startActivity fails when nothing resolves the intent, so the
        // mail-client-missing branch runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(card, R.string.button_send_email);

        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsGoesToFirstNumberIn70CharacterPieces() {
        DisplayMedicalInfo card = open("111", "");
        String info = text(card, R.id.editText6);

        click(card, R.string.button_send_sms);

        List<String> expected = pieces("111", info);
        // More than two pieces means the template is over 140 characters, so splitting is actually
        // exercised.
        assertTrue(expected.size() > 2);
        assertEquals(expected, SentTexts.sent);

        // Sending an emptied card must add nothing, so the list still equals the first send's
        // pieces.
        type(card, R.id.editText6, "");
        click(card, R.string.button_send_sms);
        assertEquals(expected, SentTexts.sent);
    }

    @Test
    public void smsWithoutNumberToasts() {
        DisplayMedicalInfo card = open("", "");

        click(card, R.string.button_send_sms);

        // With no number on the main screen, a toast appears and no text reaches the SMS shadow.
        assertEquals("Please fill in phone number in main page.", ShadowToast.getTextOfLatestToast());
        assertTrue(SentTexts.sent.isEmpty());
    }
}
