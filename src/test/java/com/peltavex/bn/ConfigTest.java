/*
 * Each test puts a config text into standIn before launching; the app asks config.php, reads the
 * Base64 reply, and acts on its keys: a forced or optional update prompt, searches that send
 * nothing, a toast on an unreadable reply, and the first-launch survey. Since standIn is static,
 * requests and surveys pile up over the class's tests, and config keeps whatever the last test
 * set.
 */
package com.peltavex.bn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIn;

/** Remote config and first-launch survey, against the config server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends StandInTest {

    @Test
    public void forcedUpdateOpensUpdateUrl() throws Exception {
        // 39 is one above the ver=38 the app sends, so the forced-update prompt appears, told
        // apart by its negative label "退出".
        standIn.config = config("versioncode", 39);
        MainActivity activity = launch();
        click(awaitDialog("退出").getButton(AlertDialog.BUTTON_POSITIVE));
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // Forced updates ask with type=appb2, optional ones with type=app.
        assertEquals("https://config.example/update.php?from=5&ver=38&type=appb2", update.getDataString());
        assertTrue(activity.isFinishing());
        // The last config request is taken, since earlier tests in the class have added theirs to
        // requests.
        String asked = standIn.requests.stream().filter(r -> r.startsWith("config.example /config.php")).reduce((a, b) -> b).get();
        // uuid is whatever DeviceIdUtil gave: any non-empty value without '&'.
        assertTrue(asked, asked.matches("config.example /config.php\\?from=5&ver=38&uuid=[^&]+"));
    }

    @Test
    public void optionalUpdateOpensUpdateUrl() throws Exception {
        standIn.config = config("versioncode2", 39);
        MainActivity activity = launch();
        click(awaitDialog("不更新").getButton(AlertDialog.BUTTON_POSITIVE));
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://config.example/update.php?from=5&ver=38&type=app", update.getDataString());
        // Unlike the forced update, the optional one leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void banStopsSearches() throws Exception {
        // 1 is below 38, so no update prompt stands in front of the search.
        standIn.config = config("versioncode", 1);
        MainActivity activity = launch();
        awaitConfig();
        search(activity, "banned");
        // The check is that a request never appears, so real time is given for one to reach
        // standIn first.
        Thread.sleep(1500);
        for (String request : standIn.requests) {
            assertFalse(request, request.contains("banned"));
        }
    }

    @Test
    public void undecodableReplyToasts() throws Exception {
        // The reply is still Base64, but of text that is not a config, so reading it fails.
        standIn.config = "not a config";
        launch();
        await(() -> "获取更新版本信息失败。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void surveyShowsUntilAnswered() throws Exception {
        // Set again, because an earlier test in this class may have changed standIn.config.
        standIn.config = StandIn.defaultConfig();
        SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);

        launch();
        // An empty answer only toasts and stores no "tjly", so the next launch shows the survey
        // again.
        click(awaitDialog("取消").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("您输入为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", setting.getString("tjly", ""));

        launch();
        // The negative button also stores "ok", so cancelling counts as answered.
        click(awaitDialog("取消").getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("ok", setting.getString("tjly", ""));

        // Clearing also drops a "uuid" saved there, so the survey shows once more.
        setting.edit().clear().commit();
        launch();
        AlertDialog survey = awaitDialog("取消");
        ((EditText) ((ViewGroup) survey.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("某论坛");
        click(survey.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("ok", setting.getString("tjly", ""));
        // The answer reaches tjly.php as form field data, and StandIn URL-decodes it into surveys.
        await(() -> standIn.surveys.contains("某论坛"));
    }
}
