/*
 * Downloads the audio at the URL from the "audio" extra into a cache file on a background thread,
 * then plays it with a MediaPlayer. One full-screen TextView reports each stage. A non-null File
 * means the download worked; any exception gives null, and an error text is shown in place of
 * playback. The player, if one was created, is released when the activity is destroyed.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the homework audio from the "audio" extra URL, then plays it.
 */
public class Audio_Downloader extends Activity {

    TextView status;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        status.setText("Downloading audio...");
        setContentView(status);
        // With no extra the URL is null, so opening it throws and the download reports an error.
        final String url = getIntent().getStringExtra("audio");
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    // Every download writes to this same file, so only the latest audio is kept.
                    File file = new File(getCacheDir(), "homework_audio");
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    return file;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // This runs on the UI thread, so the status text can be changed here.
                if (file == null) {
                    status.setText("Error while downloading audio");
                    return;
                }
                play(file);
            }
        }.execute();
    }

    void play(File file) {
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
            status.setText("Playing homework audio");
        } catch (Exception e) {
            status.setText("Cannot play this audio");
        }
    }

    @Override
    protected void onDestroy() {
        // The player is still null if the download failed, so release happens only when one
        // exists.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
