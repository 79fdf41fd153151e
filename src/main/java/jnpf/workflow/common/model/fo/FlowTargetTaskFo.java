/*
 * Names a deployment and a sequence flow key whose downstream user tasks are looked up.
 */
package jnpf.workflow.common.model.fo;

import lombok.Data;

/**
 * 连线目标查询参数
 */
@Data
public class FlowTargetTaskFo {

    private String deploymentId;

    private String flowKey;
}
