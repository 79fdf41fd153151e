/*
 * Summary of one deployed process definition: its engine ID, key, name, version number and owning
 * deployment.
 */
package jnpf.workflow.common.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 流程定义
 */
@Data
@AllArgsConstructor
public class DefinitionVo {

    private String definitionId;

    private String definitionKey;

    private String name;

    private Integer version;

    private String deploymentId;
}
