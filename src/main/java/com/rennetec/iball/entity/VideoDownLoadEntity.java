/*
 * Persists four int values per download thread through LitePal's DataSupport: a thread number, a
 * size, a progress value and an over flag.
 */
package com.rennetec.iball.entity;

import org.litepal.crud.DataSupport;

public class VideoDownLoadEntity extends DataSupport {

    private int threadNO ;
    private int size ;
    private int progress ;
    private int over ;


    public int getThreadNO() {
        return threadNO;
    }

    public void setThreadNO(int threadNO) {
        this.threadNO = threadNO;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    /**
     * Lets an empty record be created and filled through the setters, with all fields starting at
     * 0.
     */
    public VideoDownLoadEntity() {
    }

    /**
     * Arguments follow the field order; all are ints, so swapped arguments still compile.
     */
    public VideoDownLoadEntity(int threadNO, int size, int progress, int over) {
        this.threadNO = threadNO;
        this.size = size;
        this.progress = progress;
        this.over = over;
    }

    @Override
    public String toString() {
        return "VideoDownLoadEntity{" +
                "threadNO=" + threadNO +
                ", size=" + size +
                ", progress=" + progress +
                ", over=" + over +
                '}';
    }
}
