// Stand-in for Tencent COS (com.tencent.cos.xml), which is not served: a failure on the device side of a transfer.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }
}
