/*
 * Producer that empties the attachment directory and then the image cache directory with
 * FileUtils.clearDirectory, and returns 0. The controller's execute reports that 0 as the
 * LOCAL_CLEAR_CACHE result and then ends the command.
 */
package com.rennetec.iball.network.control;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.network.control.Command.Producer;
import com.rennetec.iball.utils.FileUtils;

import java.io.File;

class ClearCacheWork implements Producer {

    final NetworkController controller;

    ClearCacheWork(NetworkController controller) {
        this.controller = controller;
    }

    @Override
    public Object produce() {
        File dir = new File(ApplicationManager.getInstance().getAttachmentDir());
        File cacheDir = new File(ApplicationManager.getInstance().getImageCacheDir());
        FileUtils.clearDirectory(dir);
        FileUtils.clearDirectory(cacheDir);
        return 0;
    }

}
