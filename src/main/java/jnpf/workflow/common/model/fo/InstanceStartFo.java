/*
 * Names the process definition to start by its engine ID, with optional start variables for the
 * new instance.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import java.util.Map;

import lombok.Data;

/**
 * 启动流程实例参数
 */
@Data
public class InstanceStartFo {

    @NotBlank(message = "definitionId不能为空")
    private String definitionId;

    private Map<String, Object> variables;
}
