package com.obmelor.sygame;

//打开相机的UI线程任务
public abstract class UiThreadStartWebcam implements Runnable {

    protected String type;
    protected String filepath;
    protected String filename;

    public UiThreadStartWebcam(String type, String filepath, String filename) {
        this.type = type;
        this.filepath = filepath;
        this.filename = filename;
    }
}
