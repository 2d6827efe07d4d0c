// Stands in for the DanmakuFlameMaster library's SpannedCacheStuffer (the cache drawer for styled text).
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
