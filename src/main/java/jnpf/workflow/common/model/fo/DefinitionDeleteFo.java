/*
 * Identifies the deployment to delete; a blank ID fails the NotBlank constraint.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 删除流程定义参数
 */
@Data
public class DefinitionDeleteFo {

    @NotBlank(message = "deploymentId不能为空")
    private String deploymentId;
}
