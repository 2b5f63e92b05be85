package com.obmelor.sygame;

import android.content.Context;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

//远程存储（腾讯云COS）：key为存储桶名，remotePath为桶内路径
public class RemoteStorage {

    private CosXmlSimpleService cosService;
    private String secretKey;

    public RemoteStorage(Context context, String appId, String region, String secretId, String secretKey) {
        this.secretKey = secretKey;
        cosService = new CosXmlSimpleService(context);
    }

    //上传，返回传输id
    public String uploadFile(String localPath, String remotePath, String key, CosXmlResultListener resultListener, CosXmlProgressListener progressListener) {
        return cosService.upload(key, remotePath, localPath, resultListener, progressListener);
    }

    public void cancelTransfer(String transferId, CosXmlResultListener resultListener) {
        cosService.cancel(transferId, resultListener);
    }

    public void download(String remotePath, String localPath, String key, CosXmlResultListener resultListener) {
        cosService.download(key, remotePath, localPath, resultListener);
    }

    //签名密钥
    public String getSignKey() {
        return secretKey;
    }
}
