// Stands in for the Tencent cloud file storage (COS) upload SDK's UploadManager: it sends the file to the
// app server replacement (POST of the bytes to /upload?name=<file name>, reply {"url":...}) on a worker
// thread and tells the task's listener on the main looper.
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.velnofen.xinmai.constant.Constant;
import com.velnofen.xinmai.util.IOUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the whole file and POSTs it on a new thread, then reports the outcome to the task's
 * listener on the main looper. Success comes as one full progress call, then SUCCEED and the
 * returned url. Failure comes as FAILED with the HTTP code, or with -1 when an exception is
 * thrown.
 */
public class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Context context, String appid, Const.FileType type, String persistenceId) {
    }

    public boolean upload(ITask task) {
        final FileUploadTask t = (FileUploadTask) task;
        final IUploadTaskListener l = t.listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = Files.readAllBytes(Paths.get(t.srcPath));
                    String name = t.destPath.substring(t.destPath.lastIndexOf('/') + 1);
                    HttpURLConnection c = (HttpURLConnection) new URL(Constant.HTTP + "/upload?name=" + URLEncoder.encode(name, "UTF-8")).openConnection();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    c.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = c.getOutputStream();
                    out.write(bytes);
                    out.close();
                    final long size = bytes.length;
                    final int code = c.getResponseCode();
                    if (code != 200) {
                        failed(l, code, "HTTP " + code);
                        return;
                    }
                    final String url = new JSONObject(IOUtil.readFromStream(c.getInputStream())).getString("url");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onUploadProgress(size, size);
                            l.onUploadStateChange(ITask.TaskState.SUCCEED);
                            l.onUploadSucceed(new FileInfo(url));
                        }
                    });
                } catch (Exception e) {
                    failed(l, -1, e.toString());
                }
            }
        }).start();
        return true;
    }

    private void failed(final IUploadTaskListener l, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onUploadStateChange(ITask.TaskState.FAILED);
                l.onUploadFailed(code, msg);
            }
        });
    }
}
