// Stands in for the DanmakuFlameMaster library's BiliDanmukuParser: reads comments of the form <d p="seconds,type,...">text</d>.
package master.flame.danmaku.danmaku.parser.android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
    private static final Pattern D = Pattern.compile("<d p=\"([\\d.]+),(\\d+)[^\"]*\">([^<]*)</d>");

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null)
            return result;
        Matcher m = D.matcher(String.valueOf(mDataSource.data()));
        while (m.find()) {
            BaseDanmaku d = new BaseDanmaku(Integer.parseInt(m.group(2)));
            d.time = (long) (Double.parseDouble(m.group(1)) * 1000);
            d.text = m.group(3);
            result.addItem(d);
        }
        return result;
    }
}
