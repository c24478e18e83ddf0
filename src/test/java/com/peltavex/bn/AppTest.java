/*
 * Robolectric tests of MainActivity on its own: the screen and survey at launch, the two agreement
 * links, the checkbox that gates the search button, and the static text helpers stripHtml,
 * toURLEncoded and toURLDecoded.
 */
package com.peltavex.bn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launchShowsMainScreenAndSurvey() {
        // Unlike the other tests here, this builds the activity from the package's launcher
        // intent.
        MainActivity activity = StandInTest.launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertNotNull(activity.findViewById(R.id.downinfolist));
        // ConfigTest's update URLs carry this same value as from=5.
        assertEquals(5, activity.channleid);
        // The survey is the latest dialog right after setup; ConfigTest checks that it comes back
        // until answered.
        Dialog survey = ShadowDialog.getLatestDialog();
        assertTrue(survey.isShowing());
    }

    /**
     * findViewsWithText matches any view whose text contains the given text, ignoring case; only
     * the first match is tapped, an empty result fails on get(0), and performClick is true only
     * when a click listener ran.
     */
    static void tapText(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    @Test
    public void agreementAndPrivacyScreensShowTheirText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapText(activity, "《用户协议》");
        // getNextStartedActivity takes the intent that the tap started, so each link is expected
        // to open an activity of this app.
        Intent xieyi = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieYiActivity.class.getName(), xieyi.getComponent().getClassName());
        // The started activity is built from that intent so that its own text view can be read.
        XieYiActivity x = Robolectric.buildActivity(XieYiActivity.class, xieyi).setup().get();
        assertTrue(((TextView) x.findViewById(R.id.textView4)).getText().toString().startsWith("用户使用须知"));

        tapText(activity, "《隐私政策》");
        Intent yinsi = shadowOf(activity).getNextStartedActivity();
        assertEquals(YinSiActivity.class.getName(), yinsi.getComponent().getClassName());
        YinSiActivity y = Robolectric.buildActivity(YinSiActivity.class, yinsi).setup().get();
        assertTrue(((TextView) y.findViewById(R.id.textView3)).getText().toString().startsWith("《隐私政策》"));
    }

    @Test
    public void checkboxEnablesSearchButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.button);
        CheckBox checkBox = activity.findViewById(R.id.checkBox);
        // The button starts disabled and follows the checkbox both ways.
        assertFalse(button.isEnabled());
        checkBox.performClick();
        assertTrue(button.isEnabled());
        checkBox.performClick();
        assertFalse(button.isEnabled());
    }

    @Test
    public void textHelpers() {
        // Worked cases: <br/> becomes \r\n, &nbsp; a space, an opening <p …> tag \r\n, other tags
        // vanish, and &ldquo; and &rdquo; become straight quotes.
        assertEquals("a\r\nb c", MainActivity.stripHtml("a<br/>b&nbsp;c"));
        assertEquals("\r\nx \"y\"", MainActivity.stripHtml("<p class=\"t\">x <b>&ldquo;y&rdquo;</b>"));
        // Spaces encode as '+' and 中 as its three UTF-8 bytes, %E4%B8%AD.
        assertEquals("a+b%E4%B8%AD", MainActivity.toURLEncoded("a b中"));
        assertEquals("a b中,", MainActivity.toURLDecoded("a+b%E4%B8%AD%2C"));
        // A malformed escape decodes to "" rather than throwing, and null gives "" either way.
        assertEquals("", MainActivity.toURLDecoded("%zz"));
        assertEquals("", MainActivity.toURLEncoded(""));
        assertEquals("", MainActivity.toURLEncoded(null));
        assertEquals("", MainActivity.toURLDecoded(null));
    }
}
