/*
 * Holds a request's action code and its string parameters. Both are kept as passed, with no copy
 * of the map.
 */
package com.s.core.response;

import java.util.Map;

/**
 * 请求数据缓存类
 *
 */
public class Request {

    /**
     * 请求类型
     */
    public int action;

    /**
     * 请求参数(参数值仅为字符串)
     */
    public Map<String, String> params;

    public Request(final int action, final Map<String, String> params){
        this.action = action;
        this.params = params;

    }
}
