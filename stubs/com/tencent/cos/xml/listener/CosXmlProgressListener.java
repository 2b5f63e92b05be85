// Stand-in for Tencent COS (com.tencent.cos.xml), which is not served: bytes done out of bytes to do.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
