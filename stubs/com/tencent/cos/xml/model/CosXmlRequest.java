// Stand-in for Tencent COS (com.tencent.cos.xml), which is not served: the transfer a result belongs to.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
