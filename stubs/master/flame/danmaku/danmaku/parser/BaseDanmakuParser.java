// Stands in for the DanmakuFlameMaster library's BaseDanmakuParser (turns a data source into comments).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected IDisplayer mDisp;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public void setDisplayer(IDisplayer disp) {
        mDisp = disp;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /** the parsed comments */
    public Danmakus getDanmakus() {
        IDanmakus d = parse();
        return d instanceof Danmakus ? (Danmakus) d : new Danmakus();
    }

    protected abstract IDanmakus parse();
}
