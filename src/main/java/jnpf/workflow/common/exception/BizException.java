/*
 * Unchecked exception that carries a ResultCode and reuses its default message as the exception
 * message.
 */
package jnpf.workflow.common.exception;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class BizException extends RuntimeException {

    private final ResultCode resultCode;

    public BizException(ResultCode resultCode) {
        super( resultCode.getMsg() );
        this.resultCode = resultCode;
    }
}
