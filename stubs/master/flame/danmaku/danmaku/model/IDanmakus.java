// Stands in for the DanmakuFlameMaster library's IDanmakus (a set of comments).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    int size();
}
