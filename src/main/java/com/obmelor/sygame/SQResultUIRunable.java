package com.obmelor.sygame;

//带参数的UI线程任务，token为第一个参数
public abstract class SQResultUIRunable implements Runnable {

    protected String token;

    public SQResultUIRunable(String token, String msg, String extra) {
        this.token = token;
    }
}
