/*
 * Names a deployment and the start keys whose later user tasks, at any depth, are listed.
 */
package jnpf.workflow.common.model.fo;

import java.util.List;

import lombok.Data;

/**
 * 后续节点查询参数
 */
@Data
public class TaskAfterFo {

    private String deploymentId;

    private List<String> taskKeys;
}
