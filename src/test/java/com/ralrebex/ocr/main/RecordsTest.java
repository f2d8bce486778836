/*
 * Robolectric tests of the scan and history screens. They run against stubs/OcrServer.java,
 * started as a separate process on a free local port, with ocr.host pointed at it. Each test
 * starts with an empty OcrDb table and ends with the property put back and the database closed.
 */
package com.ralrebex.ocr.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.ocr.adapter.OcrDb;
import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AuthService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Read when the class loads, before any test sets the property, so restore can put the value
     * back.
     */
    private static final String DEFAULT_HOST = System.getProperty("ocr.host");
    private static final File PICTURE = new File("src/test/resources/two_lines.png");
    /**
     * Static and set once, so the server process starts only for the first test that finds it
     * null.
     */
    private static String host;
    private Context app = RuntimeEnvironment.getApplication();
    private DbManager db;

    @Before
    public void startService() throws Exception {
        if (host == null) {
            int port;
            // Port 0 lets the system choose a free port; the socket is closed again so the server
            // can bind to it.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            // The java launcher runs a single .java file as source, so the server needs no
            // separate build.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/OcrServer.java", String.valueOf(port)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // readLine waits for the server's first line, which it prints after starting; the
            // greedy ".* " deletes everything up to and including the last space, leaving the base
            // address with its port.
            host = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replaceAll(".* ", "");
        }
        System.setProperty("ocr.host", host);
        db = x.getDb(AdmobTools.daoConfig);
        // Emptying the table makes the record counts below start from zero.
        db.delete(OcrDb.class);
    }

    @After
    public void restore() throws Exception {
        System.setProperty("ocr.host", DEFAULT_HOST);
        db.close();
    }

    @Test
    public void recognisesAPictureAndSavesTheRecord() throws Exception {
        ListView rows = scan(new Intent().putExtra("uri", Uri.fromFile(PICTURE).toString()));
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Quick test 42", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.ocr_word_item_text)).getText().toString());

        List<OcrDb> saved = db.findAll(OcrDb.class);
        assertEquals(1, saved.size());
        assertEquals("HELLO WORLD\nQuick test 42", saved.get(0).getWord());
        // imageData must be exactly the Base64 of the stored bytes, without line breaks.
        assertEquals(Base64.encodeToString(saved.get(0).getData(), Base64.NO_WRAP), saved.get(0).getImageData());
        assertTrue(saved.get(0).getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(AuthService.getToken(app).isEmpty());
    }

    @Test
    public void refusedRequestShowsTheMessageAndSavesNothing() throws Exception {
        // Waits for the start's token fetch, which would replace the token set here.
        while (AuthService.getToken(app).isEmpty() && ShadowLog.getLogsForTag("AuthService").isEmpty()) {
            Thread.sleep(10);
        }
        // The server issued no such token, so it answers with its invalid-token error, whose
        // message the toast shows.
        AuthService.setToken(app, "not-given");
        ListView rows = scan(new Intent().putExtra("uri", Uri.fromFile(PICTURE).toString()));
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals("Access token invalid or no longer valid", ShadowToast.getTextOfLatestToast());
        // With the table emptied and nothing saved, the history screen shows its empty-list toast.
        Robolectric.setupActivity(HistoryActivity.class);
        assertEquals("您还未识别文字记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsRecordsAndReopensOneWithoutSavingAgain() throws Exception {
        byte[] data = Files.readAllBytes(PICTURE.toPath());
        OcrDb record = null;
        for (String time : new String[]{"2026-12-16 08:00:00", "2026-12-16 09:00:00"}) {
            record = new OcrDb();
            record.setWord("HELLO WORLD\nQuick test 42");
            record.setTime(time);
            record.setData(data);
            record.setImageData(Base64.encodeToString(data, Base64.NO_WRAP));
            // saveBindingId writes the new id into record, so after the loop record holds the
            // second record's id.
            db.saveBindingId(record);
        }
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = history.findViewById(R.id.history_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is expected to show the second record's text and time, each after the screen's
        // prefix.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("内容:HELLO WORLD\nQuick test 42", ((TextView) row.findViewById(R.id.history_item_text)).getText().toString());
        assertEquals("时间:2026-12-16 09:00:00", ((TextView) row.findViewById(R.id.history_item_time)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(list).performItemClick(1);
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(OCRScanActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(record.getId(), reopen.getIntExtra("id", 0));
        assertEquals(2, reopen.getIntExtra("type", 0));

        // The reopened record is recognised again and its stored picture shown, but the record
        // count stays at two.
        ListView rows = scan(reopen);
        assertEquals(2, rows.getAdapter().getCount());
        assertNotNull(((ImageView) ((OCRScanActivity) rows.getContext()).findViewById(R.id.ocr_image)).getDrawable());
        assertEquals(2, db.findAll(OcrDb.class).size());
    }

    /** Waits until the scan's rows or a toast arrive. */
    private ListView scan(Intent intent) throws InterruptedException {
        OCRScanActivity scan = Robolectric.buildActivity(OCRScanActivity.class, intent).setup().get();
        ListView rows = scan.findViewById(R.id.ocr_listview);
        // Runs up to 1000 rounds of 10 ms, about ten seconds; each round runs posted main-thread
        // work, and the loop stops at the first row or any toast.
        for (int i = 0; i < 1000 && rows.getAdapter().getCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rows;
    }
}
