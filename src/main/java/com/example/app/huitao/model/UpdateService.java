/*
 * Runs one update download per start as a started Service. onStartCommand reads the extras and
 * starts a worker thread, which calls download. The result is posted back to the main thread,
 * where install runs on success and stopSelf ends that start. Each start gets its own thread and
 * startId, so several starts can overlap.
 */
package com.example.app.huitao.model;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the extra "url" to the folder "dirStr" under the name "appName" on a background
 * thread, whole (into a temporary file renamed at the end), then hands the file to the package
 * installer (through the manifest's FileProvider from Android 7) and stops. A failed download
 * leaves no file.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            // A null intent carries no extras to read, so this start ends at once.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final File file = new File(intent.getStringExtra("dirStr"), intent.getStringExtra("appName"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network and disk work runs here, because Android forbids network
                // calls on the main thread.
                final boolean ok = download(url, file);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(file);
                        }
                        // stopSelf with this startId stops the service only if no later start has
                        // arrived, so a download that is still running is not cut short.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // Not sticky: if the process is killed, the system does not restart the service to resume
        // the download.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file) {
        // Sits beside the target, so update.apk gets update.apk.tmp.
        File temp = new File(file.getPath() + ".tmp");
        try {
            // The result is not checked; a missing folder surfaces as an IOException when the temp
            // file is opened.
            file.getParentFile().mkdirs();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // An error status or an empty body yields false, and the finally blocks still
                // close the response and delete the temp file.
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // renameTo does not promise to replace an existing file, so an older copy under the
            // final name is removed first.
            file.delete();
            return temp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            Log.e("UpdateService", "download failed: " + url, e);
            return false;
        } finally {
            // After a successful rename the temp file is gone and this does nothing; on any
            // failure it removes the partial file.
            temp.delete();
        }
    }

    private void install(File file) {
        // Android 7 and later refuse file:// here; earlier installers take nothing else.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service, and the read grant lets the
        // installer open the FileProvider address.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
