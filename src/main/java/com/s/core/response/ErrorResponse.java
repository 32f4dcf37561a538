/*
 * Pairs an error code with a message and turns them into a string map for callers.
 */
package com.s.core.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息实体
 */
public class ErrorResponse extends BaseResponse {

    public int code;
    public String message;

    public ErrorResponse() {}

    public ErrorResponse(int errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

    public Map<String, String> toMap() {

        Map<String, String> result = new HashMap<String, String>();
        // The code becomes text, so 404 gives "404"; a null message is stored as null.
        result.put("code", "" + code);
        result.put("message", message);
        return result;
    }

}
