/*
 * Robolectric tests of searching through StandIn's index-site pages and of the menu on a result
 * row. choose opens the first row's menu and taps an entry; the tests then read the clipboard, the
 * intents started, or the dialog shown. Keyword checks, rows that share a hash, and a new search
 * made while an older one is still being read are covered in the first test; menu entries from the
 * default config in the second.
 */
package com.peltavex.bn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubs.StandIn;

/** Search over the index sites' stand-ins, and the actions on a result row. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTest {
    /**
     * Exactly one result row is expected to carry this hash.
     */
    static final String SHARED = "638AFABB8CFDF163971481B1F3810BC2D41998B1";

    /** Taps the first result row, then the menu entry with this label. */
    static void choose(MainActivity activity, String label) {
        ListView rows = activity.findViewById(R.id.downinfolist);
        // The row view comes from the adapter, because performItemClick needs a view while nothing
        // has been laid out.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu items are compared as their label strings.
            if (label.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                // The entry acts through the main looper, so it is idled before the caller checks
                // the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + label);
    }

    @Test
    public void searchListsEachTorrentOnce() throws Exception {
        // With the config's "menu" set to an empty array, the copy-link entry is still expected at
        // 282.
        standIn.config = config("menu", new String[0]);
        MainActivity activity = launch();
        search(activity, "B");
        assertEquals("关键字必须大于2个字符", ShadowToast.getTextOfLatestToast());
        // A keyword of fewer than three characters is refused before the progress dialog is ever
        // made.
        assertNull(activity.PDloading);

        search(activity, "bunny");
        // 8 + 4 x 5 + 14 pages are asked; then every reply has been handed on
        await(() -> standIn.requests.stream().filter(r -> r.contains("bunny")).count() == 42);
        // Replies are read off the main thread and handed to the main looper, so real time passes
        // first and then the looper is idled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.listems.size());
        assertFalse(activity.PDloading.isShowing());
        List<Object> infos = new ArrayList<>();
        int shared = 0;
        for (Map<String, Object> row : activity.listems) {
            infos.add(row.get("info"));
            // Counts the rows carrying SHARED, which the test expects to be exactly 1.
            shared += SHARED.equals(row.get("hash")) ? 1 : 0;
        }
        assertEquals(1, shared);
        // The source named in each row differs from the host names StandIn answers for, so that
        // text comes from the app rather than from the page's host.
        assertTrue(infos.toString(), infos.contains("Big Buck Bunny 4K HDR\n大小21.7GB  來源:m.zhongziso51.xyz"));
        assertTrue(infos.contains("Big Buck Bunny 720p\n大小690MB  來源:www.sokankan17.cc"));
        assertTrue(infos.contains("Big Buck Bunny Soundtrack\n大小:120MB 來源:btsow.rest"));
        assertTrue(infos.contains("Big Buck Bunny 3D\n大小：2.8GB  热度：233   來源:www.btmovi.store"));

        awaitConfig();
        choose(activity, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the magnet prefix followed by the row's "hash".
        assertEquals("magnet:?xt=urn:btih:" + activity.listems.get(0).get("hash"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a rejected keyword empties the rows shown: a tap where they were finds none
        search(activity, "B");
        ListView rows = activity.findViewById(R.id.downinfolist);
        long now = SystemClock.uptimeMillis();
        // A tap at (10, 10), where the first row had been.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getCount());

        // a new search while the last one's replies wait to be read: those are dropped
        ((EditText) activity.findViewById(R.id.editText1)).setText("bunny");
        assertTrue(activity.findViewById(R.id.button).performClick());
        // 42 requests came from the first search, so 8 more mean the second search's first batch
        // of pages has gone out.
        while (standIn.requests.stream().filter(r -> r.contains("bunny")).count() < 42 + 8) {
            Thread.sleep(50);
        }
        // The extra half second lets those replies arrive before "Sintel 4K" replaces the search.
        Thread.sleep(500);
        search(activity, "Sintel 4K");
        await(() -> !activity.listems.isEmpty());
        assertEquals(1, activity.listems.size());
        // The tg855.buzz row has no size, so only a space stands before the source.
        assertEquals("Sintel 4K\n 來源:tg855.buzz", activity.listems.get(0).get("info"));
    }

    @Test
    public void configMenuActionsOpenTheLink() throws Exception {
        // Set again, since the last test left the menu empty.
        standIn.config = StandIn.defaultConfig();
        MainActivity activity = launch();
        awaitConfig();
        search(activity, "Sintel 4K");
        await(() -> !activity.listems.isEmpty());
        // The magnet link of the single Sintel 4K row.
        String magnet = "magnet:?xt=urn:btih:90FBA0C674301AB3E0DEB8E81FE67481FA491C03";

        choose(activity, "打开");
        assertEquals(magnet, shadowOf(activity).getNextStartedActivity().getDataString());
        choose(activity, "迅雷下载");
        assertEquals("thunder://" + Base64.getEncoder().encodeToString(("AA" + magnet + "ZZ").getBytes(StandardCharsets.UTF_8)),
                shadowOf(activity).getNextStartedActivity().getDataString());
        choose(activity, "极速下载");
        Intent app = shadowOf(activity).getNextStartedActivity();
        // The entry starts an explicit component in another package and hands it the magnet as
        // data.
        assertEquals("org.example.fastdl/.MainActivity", app.getComponent().flattenToShortString());
        assertEquals(magnet, app.getDataString());

        // that app is not installed: the prompt offers its download page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(activity, "极速下载");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://config.example/fastdl.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
