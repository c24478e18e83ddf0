/*
 * Runs the app by hand with no assertions: builds MainActivity from the launcher intent, searches
 * if -Dkeyword is given, idles the main looper in real time, then walks the view tree and prints
 * visible text and list rows for the screen and for any showing dialog. It does not extend
 * StandInTest, so it starts no StandIn; network settings come from the JVM's -D flags, such as
 * those StandIn.main prints.
 */
package com.peltavex.bn;

import static com.peltavex.bn.StandInTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here: its host is Robolectric, which builds MainActivity from the launcher
 * intent. Prints what the screen and any dialog show; with -Dkeyword=… it also searches and
 * prints the rows. Not part of the test suite: run it with -Dtest=Start (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        String keyword = System.getProperty("keyword");
        if (keyword != null) {
            search(activity, keyword);
        }
        // the config reply, and a search's pages, which come after its 4 s pause
        for (int i = 0; i < (keyword == null ? 40 : 200); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity.getWindow().getDecorView(), "screen: ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), "dialog: ");
        }
    }

    static void show(View view, String prefix) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before ViewGroup because a ListView is one too; its items are read from the
        // adapter, so every row prints, not only those laid out, and "info" newlines become " | ".
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(prefix + "row " + (i + 1) + ": " + String.valueOf(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("info")).replace("\n", " | "));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + view.getClass().getSimpleName().replace("AppCompat", "") + " \""
                    + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
