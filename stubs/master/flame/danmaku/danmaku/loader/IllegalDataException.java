// Stands in for the DanmakuFlameMaster library's IllegalDataException (comment data that cannot be read).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
