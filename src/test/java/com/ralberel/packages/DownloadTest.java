/*
 * Runs card downloads against a local HTTP server on a free port. "/pack.zip" serves a small
 * archive holding pack/readme.txt, and "/slow.bin" sends half of its 20000 bytes, then stalls
 * until the release latch opens. Each test opens a screen built from JSON whose list cards point
 * at these URLs. It then checks the card's buttons, progress bar, toasts, the adapter's
 * downloadLock and the files left under Packages/Test. stop opens the latch so no stalled handler
 * outlives its test.
 */
package com.ralberel.packages;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest extends AppTestBase {

    /**
     * Opened by a test once it is done with the stalled download, and always in stop.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ActivityMain activity;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pack/readme.txt"));
            out.write("hello".getBytes());
        }
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        // Sends half of its bytes, then stalls until released
        server.createContext("/slow.bin", exchange -> {
            // Announcing 20000 bytes makes the first 10000 show as 50 percent on the card.
            exchange.sendResponseHeaders(200, 20000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[10000]);
            body.flush();
            try {
                release.await();
                body.write(new byte[10000]);
            } catch (Exception ignored) {
                // the client has gone
            }
            exchange.close();
        });
        server.start();
        activity = start();
    }

    @After
    public void stop() {
        release.countDown();
        server.stop(0);
    }

    private RecyclerView screen(String... links) {
        // Row 0 is a menu card linking to "Home", and each link adds a list card at rows 1, 2 and
        // so on, all saving to Packages/Test. org.json's lenient parser accepts the single quotes.
        StringBuilder json = new StringBuilder("[{'id':'menu_element','menu_text_title':'Other','menu_link_fragment':'Home'}");
        for (String link : links) {
            json.append(",{'id':'list_element','list_type':1,'list_text_button':'Get','list_download_path_file':'Packages/Test',"
                    + "'list_download_link_file':'").append(link).append("'}");
        }
        return openScreen(activity, json + "]");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The path where FileManager saves files from these cards.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Packages/Test/" + name);
    }

    /** Waits for the end of the download and the card's idle look. */
    private static void assertIdleAfterDownload(View card) throws InterruptedException {
        // downloadLock back at 0 marks the end of the task; the short sleep lets the card's UI
        // update before its look is checked.
        waitUntil(() -> AdapterRecyclerViewCustom.downloadLock == 0);
        Thread.sleep(100);
        waitUntil(() -> card.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.buttonView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.buttonView2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void aGrantedDownloadIsSavedAndUnpacked() throws Exception {
        View card = row(screen(url("/pack.zip")), 1);
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        card.findViewById(R.id.buttonView).performClick();
        // The first attempt is denied, so no download starts and the lock stays 0.
        activity.onRequestPermissionsResult(0, permissions, new int[]{PERMISSION_DENIED});
        assertEquals(0, AdapterRecyclerViewCustom.downloadLock);
        // The system's answer ends the request
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);

        card.findViewById(R.id.buttonView).performClick();
        // The grant is set before answering, so later permission checks see it as well.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, permissions, new int[]{PERMISSION_GRANTED});
        assertIdleAfterDownload(card);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // Both the unpacked entry and the archive remain on disk.
        assertEquals("hello", new String(Files.readAllBytes(saved("pack/readme.txt").toPath())));
        assertTrue(saved("pack.zip").exists());
    }

    @Test
    public void cancelStopsTheDownloadAndLocksNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        RecyclerView rows = screen(url("/slow.bin"));
        View card = row(rows, 1);
        card.findViewById(R.id.buttonView).performClick();
        ProgressBar progress = card.findViewById(R.id.progressBar2);
        // The progress bar rests at 50 while the server stalls, and the stop button is shown.
        waitUntil(() -> progress.getProgress() == 50 && progress.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.buttonView2).getVisibility());

        row(rows, 0).performClick();
        // While a download runs, opening another screen or sharing is refused with a toast.
        assertEquals("Please wait. You are already downloading file.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals("Please wait. You are downloading file.", ShadowToast.getTextOfLatestToast());

        // Pressing stop returns the card to idle even though the server is still stalled.
        card.findViewById(R.id.buttonView2).performClick();
        assertIdleAfterDownload(card);
        // Releasing the server afterwards must not bring the file back; it ends up deleted.
        release.countDown();
        waitUntil(() -> !saved("slow.bin").exists());
        row(rows, 0).performClick();
        // Once the card is idle, the menu card opens Home again, which has 8 rows in the shipped
        // content.
        assertEquals(8, waitForScreen(activity).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadEndsWithAToastAndAnIdleCard() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Opening and closing a socket yields a port with nothing listening, so the second URL
        // fails to connect.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = gone.getLocalPort();
        gone.close();
        // Row 1 gets a 404 and row 2 a refused connection; each must end with a toast, an idle
        // card and no saved file.
        RecyclerView rows = screen(url("/missing.zip"), "http://127.0.0.1:" + port + "/pack.zip");
        for (int i = 1; i <= 2; i++) {
            View card = row(rows, i);
            card.findViewById(R.id.buttonView).performClick();
            assertIdleAfterDownload(card);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertFalse(saved(i == 1 ? "missing.zip" : "pack.zip").exists());
        }
    }
}
