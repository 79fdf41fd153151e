/*
 * Turns exceptions thrown while handling web requests into Result failure bodies, so callers get a
 * Result rather than a raw error. Each handler first logs the exception with its stack trace, then
 * picks a result code. Spring routes each exception to the handler with the closest matching type,
 * so binding errors, null pointers and BizException take their own paths and the Exception handler
 * catches the rest.
 */
package jnpf.workflow.admin.handle;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.stream.Collectors;

import jnpf.workflow.admin.result.Result;
import jnpf.workflow.common.exception.BizException;
import jnpf.workflow.common.exception.ResultCode;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 *  全局异常处理，统一返回 Result
 */
@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * 接口校验失败
     *
     * @param e 异常对象
     * @return  响应信息
     */
    @ExceptionHandler(BindException.class)
    public Result<?> bindExceptionHandler(BindException e) {
        log.error("接口校验失败！原因是:{}", e.getMessage(), e);
        // Only field-level errors are read, so object-level (global) binding errors add nothing to
        // the message.
        List<FieldError> fieldErrors = e.getBindingResult().getFieldErrors();
        List<String> collect = fieldErrors.stream()
                .map(DefaultMessageSourceResolvable::getDefaultMessage)
                .collect(Collectors.toList());
        // Messages are comma-joined without spaces, e.g. "name is required" and "age must be
        // positive" become "name is required,age must be positive"; an empty error list yields an
        // empty string.
        String msg = String.join(",",collect);
        return Result.failed(ResultCode.REQUEST_PARAM_IS_NULL,msg);
    }

    /**
     * 发生空指针异常
     * @param req 请求
     * @param e NullPointerException
     * @return  响应信息
     */
    @ExceptionHandler(NullPointerException.class)
    public Result<?> exceptionHandler(HttpServletRequest req, NullPointerException e) {
        log.error("发生空指针异常！原因是:{}", e.getMessage(), e);
        // The exception message is only logged; the caller gets just the generic system error
        // code.
        return Result.failed(ResultCode.SYSTEM_EXECUTION_ERROR);
    }

    /**
     * 业务异常
     * @param req 请求
     * @param e BizException
     * @return  响应信息
     */
    @ExceptionHandler(BizException.class)
    public Result<?> exceptionHandler(HttpServletRequest req, BizException e) {
        log.error("BizException！原因是:{}", e.getMessage(), e);
        // Keeps the result code carried by the exception, so business failures reach the client
        // with their own code and message.
        return Result.failed(e.getResultCode(),e.getMessage());
    }

    /**
     * 未知异常
     * @param req 请求
     * @param e Exception
     * @return  响应信息
     */
    @ExceptionHandler(Exception.class)
    public Result<?> exceptionHandler(HttpServletRequest req, Exception e) {
        log.error("未知异常！原因是:{}", e.getMessage(), e);
        // The raw message, which may be null, goes to the client through the message-only failure
        // overload.
        return Result.failed(e.getMessage());
    }

}
