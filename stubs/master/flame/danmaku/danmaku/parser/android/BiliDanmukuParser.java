// Stands in for the DanmakuFlameMaster library's BiliDanmukuParser; the renderer stand-in shows no comments, so it parses none.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        return new Danmakus();
    }
}
