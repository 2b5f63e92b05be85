package com.obmelor.sygame.inputdialog;

//输入框参数：位置、宽度和字号为像素
public class InputDialogSetting {

    private int fromId;
    private int keyboardType;
    private int x;
    private int y;
    private int fontSize;
    private int gravity;
    private int width;
    private String text;
    private int bgcolor;//0默认 1白色背景

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }

    public int getBgcolor() {
        return bgcolor;
    }
}
