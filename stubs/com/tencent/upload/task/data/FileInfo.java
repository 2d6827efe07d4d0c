// Stands in for the Tencent cloud file storage (COS) upload SDK's FileInfo (an uploaded file).
package com.tencent.upload.task.data;

public class FileInfo {
    /** where the uploaded file can be fetched */
    public String url;

    public FileInfo(String url) {
        this.url = url;
    }
}
