// Stands in for the DanmakuFlameMaster library's BaseDanmakuParser (turns a data source into comments; it holds the displayer).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
    protected IDisplayer mDisp;

    public BaseDanmakuParser load(IDataSource<?> source) {
        return this;
    }

    public void setDisplayer(IDisplayer disp) {
        mDisp = disp;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    protected abstract IDanmakus parse();
}
