// Stand-in for the cloud-video upload SDK (not served; the app names none of its classes, so this
// small uploader is written from ZMUGCVideoUtil's use): on a worker thread, puts the video file to
// the upload address that the app's server handed out, with the ticket's auth, over HTTP, and
// tells the listener on that thread whether the storage took it.
package com.aliyun.vod.upload;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public final class VideoUploader {
    public interface Listener {
        void onFinish(boolean success);
    }

    private VideoUploader() {
    }

    public static void upload(String address, String auth, File file, Listener listener) {
        new Thread(() -> {
            boolean ok;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.setRequestProperty("Authorization", auth);
                c.setFixedLengthStreamingMode(file.length());
                try (OutputStream out = c.getOutputStream()) {
                    Files.copy(file.toPath(), out);
                }
                ok = c.getResponseCode() / 100 == 2;
                c.disconnect();
            } catch (Exception e) {
                ok = false;
            }
            listener.onFinish(ok);
        }, "video-upload").start();
    }
}
