/*
 * Names the active task to complete, with optional variables passed to the engine on completion.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import java.util.Map;

import lombok.Data;

/**
 * 完成任务参数
 */
@Data
public class TaskCompleteFo {

    @NotBlank(message = "taskId不能为空")
    private String taskId;

    private Map<String, Object> variables;
}
