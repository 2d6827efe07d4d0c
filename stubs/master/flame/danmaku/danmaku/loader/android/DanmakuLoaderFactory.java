// Stands in for the DanmakuFlameMaster library's DanmakuLoaderFactory; the renderer stand-in shows no comments, so its loader reads none.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return new ILoader() {
            @Override
            public void load(InputStream in) {
            }

            @Override
            public IDataSource<?> getDataSource() {
                return null;
            }
        };
    }
}
