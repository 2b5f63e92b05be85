// Stand-in for the Tencent COS client (com.tencent.cos.xml), which is not served. A local folder stands for the
// storage: system property "cos.bucket.dir", default <app files dir>/cos-bucket, with one subfolder per bucket.
// Transfers copy files between it and the device on a worker thread and report through the COS listeners.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CosXmlSimpleService {

    private final File root;
    private final AtomicInteger lastId = new AtomicInteger();
    // Running transfers by id, each with its cancel flag.
    private final Map<String, AtomicBoolean> transfers = new ConcurrentHashMap<String, AtomicBoolean>();

    public CosXmlSimpleService(Context context) {
        root = new File(System.getProperty("cos.bucket.dir", new File(context.getFilesDir(), "cos-bucket").getPath()));
    }

    // Returns the transfer id.
    public String upload(String bucket, String cosPath, String srcPath, CosXmlResultListener resultListener, CosXmlProgressListener progressListener) {
        return start(new File(srcPath), new File(new File(root, bucket), cosPath), false, resultListener, progressListener);
    }

    public String download(String bucket, String cosPath, String savePath, CosXmlResultListener resultListener) {
        return start(new File(new File(root, bucket), cosPath), new File(savePath), true, resultListener, null);
    }

    public void cancel(String transferId, CosXmlResultListener resultListener) {
        AtomicBoolean cancelled = transfers.get(transferId);
        if (cancelled == null) {
            resultListener.onFail(new CosXmlRequest(), new CosXmlClientException("no running transfer " + transferId), null);
            return;
        }
        cancelled.set(true);
        resultListener.onSuccess(new CosXmlRequest(), new CosXmlResult());
    }

    private String start(final File from, final File to, final boolean fromBucket, final CosXmlResultListener resultListener, final CosXmlProgressListener progressListener) {
        final String id = String.valueOf(lastId.incrementAndGet());
        final AtomicBoolean cancelled = new AtomicBoolean();
        transfers.put(id, cancelled);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlRequest request = new CosXmlRequest();
                CosXmlClientException clientException = null;
                CosXmlServiceException serviceException = null;
                if (!from.isFile()) {
                    if (fromBucket) {
                        serviceException = new CosXmlServiceException("NoSuchKey: " + from.getName());
                    } else {
                        clientException = new CosXmlClientException("file not found: " + from.getPath());
                    }
                } else {
                    try {
                        copy(from, to, cancelled, progressListener);
                    } catch (IOException e) {
                        to.delete();
                        clientException = new CosXmlClientException(e.getMessage());
                    }
                }
                transfers.remove(id);
                if (clientException == null && serviceException == null) {
                    resultListener.onSuccess(request, new CosXmlResult());
                } else {
                    resultListener.onFail(request, clientException, serviceException);
                }
            }
        }, "cos-transfer-" + id).start();
        return id;
    }

    private static void copy(File from, File to, AtomicBoolean cancelled, CosXmlProgressListener progressListener) throws IOException {
        to.getAbsoluteFile().getParentFile().mkdirs();
        long target = from.length();
        long complete = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled.get()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                complete += n;
                if (progressListener != null) {
                    progressListener.onProgress(complete, target);
                }
            }
        }
    }
}
