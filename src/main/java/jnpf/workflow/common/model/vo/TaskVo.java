/*
 * One active user task: its ID, its node key in the model, its display name and its owning
 * instance.
 */
package jnpf.workflow.common.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 任务
 */
@Data
@AllArgsConstructor
public class TaskVo {

    private String taskId;

    private String taskKey;

    private String name;

    private String instanceId;
}
