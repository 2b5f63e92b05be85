package com.obmelor.sygame;

//等待权限时保存的拍照参数
public class WebcamParam {

    public String type;
    public String filepath;
    public String filename;

    public WebcamParam(String type, String filepath, String filename) {
        this.type = type;
        this.filepath = filepath;
        this.filename = filename;
    }
}
