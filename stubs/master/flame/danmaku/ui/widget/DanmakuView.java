// Stands in for the DanmakuFlameMaster library's DanmakuView: it keeps the comments added to it and its clock, and draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private Danmakus danmakus = new Danmakus();
    private boolean prepared;
    /** the clock: elapsed ms when it last started (or -1 when stopped), and ms run before that */
    private long startedAt = -1, runBefore;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** gives the parser its displayer at once, takes what it parses, then reports prepared */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        danmakus = parser.getDanmakus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null)
                    callback.prepared();
            }
        });
    }

    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        if (startedAt < 0)
            startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        runBefore = getCurrentTime();
        startedAt = -1;
    }

    public long getCurrentTime() {
        return runBefore + (startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt);
    }

    public synchronized void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public synchronized void release() {
        danmakus = new Danmakus();
        prepared = false;
        pause();
    }

    public synchronized IDanmakus getCurrentVisibleDanmakus() {
        return danmakus;
    }
}
