/*
 * Holds a firmware comparison answer as plain fields; because it is Serializable, it can be put
 * whole into an Intent or Bundle.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

/**
 *
 * 硬件升级 通过当前版本 对比固件返回的数据实体
 * */

public class HardwareCompareResult implements Serializable{


    private String newversion ; //硬件A版本号
    private String Info;  //失败 或者成功的 文字信息

    private String packagepath; //升级包地址

    /**
     * Info and Code keep their capital letters, so anything reading fields by name sees those
     * spellings. Code defaults to 0.
     */
    private int Code ;

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getInfo() {
        return Info;
    }

    /**
     * The setter's lower-case parameter is written into the capitalised field Info; setCode does
     * the same for Code.
     */
    public void setInfo(String info) {
        Info = info;
    }

    public String getPackagepath() {
        return packagepath;
    }

    public void setPackagepath(String packagepath) {
        this.packagepath = packagepath;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }
}
