/*
 * Base for tests that go through the network: one StandIn per test class is started in
 * @BeforeClass, and its flags become system properties, so OkHttp clients made afterwards go
 * through it and trust its certificate. The helpers then act as a user would: build config
 * variants, launch from the launcher intent, tap, search, and poll the main looper until a
 * condition holds, because replies arrive on other threads in real time.
 */
package com.peltavex.bn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import stubs.StandIn;

/** Starts the stand-in for the app's hosts (stubs/) and drives the app as a person would. */
public abstract class StandInTest {
    /**
     * Static, so one instance serves all tests of a class and its lists keep growing across them.
     */
    static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new StandIn();
        // Set before any activity is built, so the clients it makes pick them up.
        standIn.flags().forEach(System::setProperty);
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    /** stubs/config.json with one key changed. */
    static String config(String key, Object value) throws Exception {
        // stubs/config.json is read afresh on each call; for example config("versioncode", 39)
        // sets "versioncode":39, and new String[0] gives [].
        JsonObject json = JsonParser.parseString(StandIn.defaultConfig()).getAsJsonObject();
        json.add(key, new Gson().toJsonTree(value));
        return json.toString();
    }

    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.peltavex.bn");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Idles the main looper until done, for at most 20 s; Robolectric's clock is not the real one. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit; the condition is tested before each sleep, so
        // one that already holds returns without idling.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap: dialog buttons and list items act through the main looper. */
    static void click(View view) {
        // A false performClick means no listener ran, and that fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the keyword box, ticks the agreement and taps search. */
    static void search(MainActivity activity, String keyword) {
        EditText box = activity.findViewById(R.id.editText1);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box); // Robolectric does not track it itself
        box.setText(keyword);
        CheckBox agree = activity.findViewById(R.id.checkBox);
        // Ticked only when unchecked, because a second tap unticks it and disables the search
        // button again.
        if (!agree.isChecked()) {
            click(agree);
        }
        click(activity.findViewById(R.id.button));
    }

    /** Waits until the reply to the config request has been read. */
    static void awaitConfig() throws InterruptedException {
        // Relies on the app writing a log under tag "bbb" once it has read the config reply.
        await(() -> !ShadowLog.getLogsForTag("bbb").isEmpty());
    }

    static AlertDialog awaitDialog(String negative) throws InterruptedException {
        // Dialogs are told apart by their negative button's text: "退出" for the forced update,
        // "不更新" for the optional one, "取消" for the survey.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && negative.equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
