/*
 * Identifies the running instance to delete, plus an optional reason handed to the engine.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 删除流程实例参数
 */
@Data
public class InstanceDeleteFo {

    @NotBlank(message = "instanceId不能为空")
    private String instanceId;

    private String deleteReason;
}
