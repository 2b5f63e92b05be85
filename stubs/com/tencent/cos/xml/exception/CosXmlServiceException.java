// Stand-in for Tencent COS (com.tencent.cos.xml), which is not served: a failure on the bucket side of a transfer.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
