/*
 * Describes one device-upgrade download record that LitePal persists through DataSupport: device
 * name and version, hardware version, a download flag and two local URI strings. Instances are
 * also Serializable, and toString lists every field for logging.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 升级 多线程实体  保存到数据库中
 *
 * */
public class HardwareUpThreadInfo extends DataSupport implements Serializable {

    private String device_version ;// 机器号
    private int id ;   //机器的 id

    private String deviceName;
    private int downloadOver; // 标志位  0  下载中      1  下载完成
    private String hardwareVersion ;   //硬件版本

    /**
     * Two separate local URI strings are kept per record; neither is checked or derived here.
     */
    private String native_uri_a ;
    private String native_uri_b ;

    /**
     * The parameter order differs from the field order: downloadOver and hardwareVersion come
     * before id, and the two URIs come last, so positional calls must follow this signature.
     */
    public HardwareUpThreadInfo(String device_version, String deviceName, int downloadOver, String hardwareVersion,  int id,String native_uri_a, String native_uri_b) {
        this.device_version = device_version;
        this.deviceName = deviceName;
        this.downloadOver = downloadOver;
        this.hardwareVersion = hardwareVersion;
        this.id = id;
        this.native_uri_a = native_uri_a;
        this.native_uri_b = native_uri_b;
    }

    /**
     * Lets an empty record be created and then filled through the setters.
     */
    public HardwareUpThreadInfo() {
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDownloadOver() {
        return downloadOver;
    }

    /**
     * Only 0 and 1 carry a meaning per the field's comment; the setter accepts any int without
     * checking.
     */
    public void setDownloadOver(int downloadOver) {
        this.downloadOver = downloadOver;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNative_uri_a() {
        return native_uri_a;
    }

    public void setNative_uri_a(String native_uri_a) {
        this.native_uri_a = native_uri_a;
    }

    public String getNative_uri_b() {
        return native_uri_b;
    }

    public void setNative_uri_b(String native_uri_b) {
        this.native_uri_b = native_uri_b;
    }

    @Override
    public String toString() {
        return "HardwareUpThreadInfo{" +
                "device_version='" + device_version + '\'' +
                ", id=" + id +
                ", deviceName='" + deviceName + '\'' +
                ", downloadOver=" + downloadOver +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", native_uri_a='" + native_uri_a + '\'' +
                ", native_uri_b='" + native_uri_b + '\'' +
                '}';
    }
}
