// Stands in for the DanmakuFlameMaster library's DanmakuTimer (the view's clock as passed to DrawHandler.Callback).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
