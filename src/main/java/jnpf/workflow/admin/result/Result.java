/*
 * Wraps a response as a numeric code, a message and a data value. The factories copy the code and
 * default message from a ResultCode. success(ResultCode) sets data to true, and each failed
 * variant leaves data null while allowing a custom message.
 */
package jnpf.workflow.admin.result;

import jnpf.workflow.common.exception.ResultCode;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 统一响应结果
 */
@Data
@AllArgsConstructor
public class Result<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> Result<T> success(T data) {
        return new Result<>( ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg(), data );
    }

    public static Result<Boolean> success(ResultCode resultCode) {
        return new Result<>( resultCode.getCode(), resultCode.getMsg(), true );
    }

    public static <T> Result<T> failed(ResultCode resultCode) {
        return failed( resultCode, resultCode.getMsg() );
    }

    public static <T> Result<T> failed(ResultCode resultCode, String msg) {
        return new Result<>( resultCode.getCode(), msg, null );
    }

    /**
     * Falls back to FAILED, so the code is always 500 and only the message differs.
     */
    public static <T> Result<T> failed(String msg) {
        return failed( ResultCode.FAILED, msg );
    }
}
