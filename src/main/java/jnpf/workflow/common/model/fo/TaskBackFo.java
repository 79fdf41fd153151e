/*
 * Names the active task that triggers the return and the node key the instance goes back to.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 退回参数
 */
@Data
public class TaskBackFo {

    @NotBlank(message = "taskId不能为空")
    private String taskId;

    @NotBlank(message = "targetKey不能为空")
    private String targetKey;
}
