// Stands in for the Tencent cloud file storage (COS) upload SDK's FileUploadTask: a local file to store
// under destPath, and who to tell how it went.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask extends ITask {
    public final String bucket, srcPath, destPath, bizAttr;
    public final IUploadTaskListener listener;
    public String auth;

    public FileUploadTask(String bucket, String srcPath, String destPath, String bizAttr, IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.bizAttr = bizAttr;
        this.listener = listener;
    }

    public void setAuth(String sign) {
        auth = sign;
    }
}
