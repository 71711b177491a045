/*
 * Builds a multipart form from the image's file and its ImageType name, then sends it
 * synchronously with OkHttp. It parses the reply with fastjson and reduces the outcome to either a
 * URL or an MException. Whichever it is gets delivered once through the main-thread Handler, so a
 * caller on a worker thread gets its callback on the UI thread with its extra passed back
 * unchanged.
 */
package com.rennetec.iball.thirdparty.upyun;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.MException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;

/**
 * Uploads an image file to the backend (multipart POST of the fields "type" and "file" to
 * ApiUrls.UPLOAD_IMAGE_URL, reply {"code":0,"data":{"url":..}}) and reports the URL it is served at.
 */
public class UpYunUploader {

    /**
     * The constant's name, e.g. "AVATAR", is what is sent as the "type" field.
     */
    public enum ImageType {
        FEEDBACK, POST_IMAGE, AVATAR
    }

    /**
     * One client per uploader instance; its calls here are synchronous, so the caller's thread
     * does the network work.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so a post from any thread runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Blocks the calling (worker) thread; the callback runs on the main thread.
     */
    public void uploadImage(String path, final Object extra, ImageType type, final UploadCallback callback) {
        String url = null;
        MException error = null;
        try {
            File file = new File(path);
            // The content type comes from the file name's extension, e.g. "a.png" gives image/png;
            // an extension the lookup doesn't know gives null, and the part is then sent as
            // image/jpeg.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("type", type.name())
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse(mime != null ? mime : "image/jpeg"), file))
                    .build();
            Request request = new Request.Builder().url(ApiUrls.UPLOAD_IMAGE_URL).post(body).build();
            // execute() blocks until the reply is read; success is decided by the body's "code"
            // alone.
            JSONObject reply = JSON.parseObject(client.newCall(request).execute().body().string());
            if (reply.getIntValue("code") != 0) {
                // A nonzero code, e.g. 3, becomes MException(3, null), with no cause attached.
                error = new MException(reply.getIntValue("code"), null);
            } else {
                // For a code-0 reply, data.url is taken as the served URL; a reply with no data
                // object throws here and is caught below.
                url = reply.getJSONObject("data").getString("url");
            }
        } catch (Exception e) {
            // Any exception on the way becomes an MException wrapping it: a missing file, a
            // network failure, or a reply that isn't a JSON object.
            error = new MException(e);
        }
        // Final copies so the anonymous Runnable can read the outcome.
        final String result = url;
        final MException failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a null error decides the branch, so every code-0 reply goes to onSuccess.
                if (failure == null) {
                    callback.onSuccess(extra, result);
                } else {
                    callback.onError(extra, failure);
                }
            }
        });
    }
}
