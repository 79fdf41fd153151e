package jnpf.workflow.common.model.fo;

/**
 * 出线查询参数
 */
public class TaskOutgoingFo extends TaskPrevFo {
}
