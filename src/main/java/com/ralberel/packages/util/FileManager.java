/*
 * Downloads one card's file on a background thread, saves it under external storage in the card's
 * folder, and unpacks it when its name ends in ".zip". Progress and stop state sit in static
 * volatile fields that the card's UI reads, so only one download is tracked at a time. stopper
 * ends a running download early; the worker notices at its next read and removes the partial file.
 * When the task ends normally, onPostExecute clears the adapter's downloadLock and writes the
 * saved file's name and new mode back to the element.
 */
package com.ralberel.packages.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.elements.ElementList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Загрузка файла карточки и распаковка zip-архива
 */
public class FileManager {

    // 1 while a download task runs, 0 once it has ended
    public static volatile int downloadActive;
    // Download percent; 100 at every end: done, failed or stopped
    public static volatile int downloadProgress;
    // 1 when the user asked to stop
    public static volatile int stopRequested;
    /**
     * The latest task, kept so stopper can cancel it and delete its file. It is set in
     * onPreExecute and not cleared afterwards.
     */
    private static DownloadFileAsync task;

    public static class DownloadFileAsync extends AsyncTask<String, Void, Integer> {

        private Context context;
        private ElementList elementList;
        /**
         * volatile because stopper reads it on the main thread while doInBackground sets it on the
         * worker thread.
         */
        private volatile File file;

        public DownloadFileAsync(Context context, ElementList elementList) {
            this.context = context;
            this.elementList = elementList;
        }

        @Override
        protected void onPreExecute() {
            // Reset on the main thread before the worker starts, so a stop asked during an earlier
            // download does not end this one at once.
            downloadProgress = 0;
            stopRequested = 0;
            task = this;
        }

        /**
         * Returns the element's new mode: 2 saved, 3 saved and unpacked, 0 failed or stopped.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                // The file goes to <external storage>/<pathSavedFile>/ under the last segment of
                // the URL path. For example, a URL path ending in /pack.zip with "Packages/Test"
                // saves Packages/Test/pack.zip.
                File dir = new File(Environment.getExternalStorageDirectory(), elementList.getPathSavedFile());
                dir.mkdirs();
                file = new File(dir, new File(url.getPath()).getName());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Any status other than 200 goes to the catch below and returns 0. In the tests, a
                // 404 for /missing.zip ends this way.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // -1 when the server sends no length; the progress then stays 0 until the end sets
                // it to 100.
                long length = connection.getContentLength();
                long total = 0;
                try (InputStream input = connection.getInputStream();
                     OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        // Checked before each write, so a stop discards the chunk just read. A
                        // stop is noticed only when read returns, so a stalled server delays it
                        // until more bytes arrive or the connection ends.
                        if (stopRequested == 1 || isCancelled()) {
                            break;
                        }
                        output.write(buffer, 0, count);
                        total += count;
                        if (length > 0) {
                            // Computed in long so total * 100 cannot overflow. For example, 10000
                            // of 20000 bytes gives 50.
                            downloadProgress = (int) (total * 100 / length);
                        }
                    }
                }
                // By this point the try-with-resources has closed the file, so it can be deleted.
                if (stopRequested == 1 || isCancelled()) {
                    file.delete();
                    return 0;
                }
                // The card shows the unzip status from here on
                downloadProgress = 100;
                // Only the name decides whether to unpack. The archive is kept beside its
                // contents, and the test checks that pack.zip still exists.
                if (file.getName().endsWith(".zip")) {
                    // An IOException while unpacking goes to the catch: the archive is deleted and
                    // 0 is returned, but entries already extracted stay on disk.
                    unzip(file, dir);
                    return 3;
                }
                return 2;
            } catch (IOException e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
                return 0;
            } finally {
                downloadProgress = 100;
            }
        }

        @Override
        protected void onPostExecute(Integer mode) {
            // Runs on the main thread, and only for a task that was not cancelled; AsyncTask calls
            // onCancelled instead after a cancel.
            downloadActive = 0;
            AdapterRecyclerViewCustom.downloadLock = 0;
            // Mode 2 or 3 updates the element; 0 leaves it as it was.
            if (mode > 0) {
                elementList.setNameSavedFile(file.getName());
                elementList.setMode(mode);
                Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
            } else if (stopRequested != 1) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops the running download and removes its partial file.
     */
    public static void stopper() {
        // task is null until the first download starts.
        if (task != null) {
            // true also interrupts the worker thread; the read loop separately checks isCancelled
            // and stopRequested.
            task.cancel(true);
            if (task.file != null) {
                task.file.delete();
            }
        }
        // Set at once so the UI leaves its downloading state without waiting for the worker to
        // notice.
        downloadActive = 0;
        downloadProgress = 100;
    }

    /**
     * Extracts every entry under dir and creates parent folders as needed. For example,
     * "pack/readme.txt" becomes dir/pack/readme.txt. Existing files with the same path are
     * overwritten.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(out)) {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive;
                    // getNextEntry then moves to the next entry.
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
