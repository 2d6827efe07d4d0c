// Stands in for the Tencent cloud file storage (COS) upload SDK's Const.
package com.tencent.upload;

public class Const {
    public enum FileType {
        File
    }
}
