// Stands in for the DanmakuFlameMaster library's IOUtils.
package master.flame.danmaku.danmaku.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static void closeQuietly(InputStream in) {
        try {
            if (in != null)
                in.close();
        } catch (IOException ignored) {
        }
    }
}
