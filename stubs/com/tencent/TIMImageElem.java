// Stands in for the Tencent cloud IM SDK's TIMImageElem (an image element: the path of the picture sent).
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
