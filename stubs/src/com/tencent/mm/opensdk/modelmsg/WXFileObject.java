// Stand-in for the WeChat OpenSDK (a host service): a file in a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public byte[] fileData;
    public String filePath;
}
