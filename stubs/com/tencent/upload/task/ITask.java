// Stands in for the Tencent cloud file storage (COS) upload SDK's ITask (an upload job).
package com.tencent.upload.task;

public abstract class ITask {
    public enum TaskState {
        SUCCEED, FAILED
    }
}
