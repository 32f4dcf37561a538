/*
 * Base for response models. It keeps the parameter map passed in as is, or null from the
 * no-argument constructor.
 */
package com.s.core.response;

import java.util.Map;

/**
 * 响应数据模型基类
 */
public abstract class BaseResponse {

    private Map<String, String> params;

    public BaseResponse() { }

    public BaseResponse(Map<String, String> parameters) {
        this.params = parameters;
    }
}
