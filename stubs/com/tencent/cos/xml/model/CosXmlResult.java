// Stand-in for Tencent COS (com.tencent.cos.xml), which is not served: a finished transfer.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
