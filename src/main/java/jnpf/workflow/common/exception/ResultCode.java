/*
 * Pairs each outcome with a numeric code and a default message. Several success entries share code
 * 200, so callers can tell them apart only by the message.
 */
package jnpf.workflow.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 响应码
 */
@Getter
@AllArgsConstructor
public enum ResultCode {

    SUCCESS(200, "操作成功"),
    FAILED(500, "操作失败"),
    REQUEST_PARAM_IS_NULL(400, "请求参数为空"),
    SYSTEM_EXECUTION_ERROR(501, "系统执行出错"),
    TASK_NOT_FOUND(404, "任务不存在"),
    /**
     * Codes from 1001 upward mark the failure of one specific workflow operation, not a general
     * status.
     */
    DEPLOY_FAILURE(1001, "部署失败"),
    START_FAILURE(1002, "启动失败"),
    DELETE_SUCCESS(200, "删除成功"),
    DELETE_FAILURE(1003, "删除失败"),
    COMPLETE_SUCCESS(200, "完成成功"),
    COMPLETE_FAILURE(1004, "完成失败"),
    JUMP_SUCCESS(200, "跳转成功"),
    JUMP_FAILURE(1005, "跳转失败"),
    RETRACT_SUCCESS(200, "撤回成功"),
    RETRACT_FAILURE(1006, "撤回失败");

    private final Integer code;

    private final String msg;
}
