// Stands in for the DanmakuFlameMaster library's IDisplayer (the screen the comments go on).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
