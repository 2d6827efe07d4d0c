// Stands in for the Tencent cloud video player SDK's VideoInfo (one stream to play).
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        HLS, MP4
    }

    public String description;
    public VideoType type;
    public String url;
}
