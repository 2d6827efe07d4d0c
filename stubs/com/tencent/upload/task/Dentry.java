// Stands in for the Tencent cloud file storage (COS) upload SDK's Dentry (a path in the bucket).
package com.tencent.upload.task;

public class Dentry {
    public final int type;
    public String path;
    public String attribute;

    public Dentry(int type) {
        this.type = type;
    }

    public Dentry setPath(String path) {
        this.path = path;
        return this;
    }
}
