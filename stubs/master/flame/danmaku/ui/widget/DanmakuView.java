// Stands in for the DanmakuFlameMaster library's DanmakuView: it keeps its clock, and draws nothing.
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
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DrawHandler.Callback callback;
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
    }

    /** gives the parser its displayer at once, then reports prepared, unless released first */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        handler.post(new Runnable() {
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

    public void addDanmaku(BaseDanmaku item) {
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        pause();
    }
}
