/*
 * Producer carried by an UPLOAD_IMAGE command. When execute runs it on the worker thread, it hands
 * the path, extra, image type and callback to the controller's shared UpYunUploader and returns 0
 * as the command's result. The callback therefore goes to the uploader rather than to the command
 * listeners.
 */
package com.rennetec.iball.network.control;

import com.rennetec.iball.network.control.Command.Producer;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader.ImageType;
import com.rennetec.iball.thirdparty.upyun.UploadCallback;

class UploadWork implements Producer {

    final NetworkController controller;
    final String path;
    final Object extra;
    final ImageType imageType;
    final UploadCallback callback;

    UploadWork(NetworkController controller, String path, Object extra, ImageType type,
            UploadCallback callback) {
        this.controller = controller;
        this.path = path;
        this.extra = extra;
        this.imageType = type;
        this.callback = callback;
    }

    @Override
    public Object produce() {
        controller.uploader.uploadImage(path, extra, imageType, callback);
        return 0;
    }

}
