/*
 * Plain bean of two strings, each null until set and stored exactly as given.
 */
package com.rennetec.iball.entity;

/**
 * One banner of the community home: img is the image url, fid the post it opens.
 */
public class GalleryItem {
    private String img;
    private String fid;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
