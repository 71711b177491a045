/*
 * Carries six string fields (uid, moblie, appversion, devicetype, mobtype, mobos) as one
 * Serializable object, set through the full constructor or the setters.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

/***
 *
 * 设备升级成功之后 到升级 接口
 *
 *
 * ***/


public class UpgradeSuccess implements Serializable {



    /**
     * No field is checked for null or format here; whatever is set is kept as given.
     */
    private String uid;
    private String moblie;
    private String appversion;
    private String devicetype;
    private String mobtype;
    private String mobos;

    /**
     * Arguments follow the field order exactly; all six are Strings, so swapped arguments compile
     * without error.
     */
    public UpgradeSuccess(String uid, String moblie, String appversion, String devicetype, String mobtype, String mobos) {
        this.uid = uid;
        this.moblie = moblie;
        this.appversion = appversion;
        this.devicetype = devicetype;
        this.mobtype = mobtype;
        this.mobos = mobos;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public UpgradeSuccess() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getMobtype() {
        return mobtype;
    }

    public void setMobtype(String mobtype) {
        this.mobtype = mobtype;
    }

    public String getMobos() {
        return mobos;
    }

    public void setMobos(String mobos) {
        this.mobos = mobos;
    }
}
