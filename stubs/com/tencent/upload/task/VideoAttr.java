// Stands in for the Tencent cloud file storage (COS) upload SDK's VideoAttr (details of an uploaded video).
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
    public String coverUrl;
}
