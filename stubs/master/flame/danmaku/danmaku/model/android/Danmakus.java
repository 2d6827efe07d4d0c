// Stands in for the DanmakuFlameMaster library's Danmakus (a list of comments); the renderer stand-in keeps none.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    public int size() {
        return 0;
    }
}
