// Stands in for the DanmakuFlameMaster library's BaseDanmaku (one comment and how it looks).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1, TYPE_FIX_TOP = 5;
    public final int type;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** ms on the view's clock */
    public long time;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
