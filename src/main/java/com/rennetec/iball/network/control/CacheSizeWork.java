/*
 * Producer that adds the size of the attachment directory to the size of the image cache
 * directory, both from FileUtils.calculateSize. The controller's execute runs it on the worker
 * thread and delivers the total to listeners as the LOCAL_CACHE_SIZE result.
 */
package com.rennetec.iball.network.control;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.network.control.Command.Producer;
import com.rennetec.iball.utils.FileUtils;

import java.io.File;

class CacheSizeWork implements Producer {

    final NetworkController controller;

    CacheSizeWork(NetworkController controller) {
        this.controller = controller;
    }

    @Override
    public Object produce() {
        File dir = new File(ApplicationManager.getInstance().getAttachmentDir());
        File cacheDir = new File(ApplicationManager.getInstance().getImageCacheDir());
        return FileUtils.calculateSize(dir) + FileUtils.calculateSize(cacheDir);
    }

}
