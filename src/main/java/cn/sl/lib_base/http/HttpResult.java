package cn.sl.lib_base.http;

/**
 * Envelope of the older endpoints; same keys as NewHttpResult.
 */
public class HttpResult<T> extends NewHttpResult<T> {
}
