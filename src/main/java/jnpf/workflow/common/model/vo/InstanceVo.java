/*
 * Identifies a started process instance and the definition it runs.
 */
package jnpf.workflow.common.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 流程实例
 */
@Data
@AllArgsConstructor
public class InstanceVo {

    private String instanceId;

    private String definitionId;
}
