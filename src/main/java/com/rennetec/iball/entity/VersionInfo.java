/*
 * Plain Serializable holder for the update check's result: a status code, a version name and a
 * download URL. Being Serializable, it can be put into an Intent or Bundle extra. Every field
 * stays 0 or null until its setter is called.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

/**
 * The app version check's answer (CHECK_UPDATE): stat 0 no update, 1 new version, 2 check failed.
 */
public class VersionInfo implements Serializable {

    private int stat;
    private String version_name;
    private String download_url;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
