package jnpf.workflow.common.model.fo;

/**
 * 下一级任务节点查询参数
 */
public class TaskNextFo extends TaskPrevFo {
}
