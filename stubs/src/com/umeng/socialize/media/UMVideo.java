// Stand-in for Umeng share (a host service): a shared video by url.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
