package app.marker;

/**
 * 标记接口，没有方法。
 */
public interface LoadMoreMarker {
}
