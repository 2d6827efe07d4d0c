// Stands in for the DanmakuFlameMaster library's IDataSource (comment data read by a loader).
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
}
