/*
 * Callback contract for image uploads; UpYunUploader calls onSuccess or onError once, on the main
 * thread, passing its extra back as the tag.
 */
package com.rennetec.iball.thirdparty.upyun;

import com.rennetec.iball.network.control.MException;

/**
 * Result of an image upload, on the main thread. The tag is the extra the upload was started with.
 */
public interface UploadCallback {

    void onStart(Object tag);

    void onProgress(Object tag, int progress);

    /**
     * @param url the http URL the uploaded image is served at
     */
    void onSuccess(Object tag, String url);

    /**
     * e holds either the server's nonzero code or the exception that stopped the upload.
     */
    void onError(Object tag, MException e);
}
