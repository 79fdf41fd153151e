/*
 * Names a deployment and a task key; the next and outgoing queries reuse the same shape.
 */
package jnpf.workflow.common.model.fo;

import lombok.Data;

/**
 * 任务节点查询参数
 */
@Data
public class TaskPrevFo {

    private String deploymentId;

    private String taskKey;
}
