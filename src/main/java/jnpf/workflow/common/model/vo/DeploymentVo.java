/*
 * Result of a deployment, pairing the deployment ID with the definition found in that deployment.
 */
package jnpf.workflow.common.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 部署结果
 */
@Data
@AllArgsConstructor
public class DeploymentVo {

    private String deploymentId;

    private String definitionId;

    private String definitionKey;

    private String name;
}
