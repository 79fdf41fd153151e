/*
 * Contract for reading and repositioning the active tasks of an instance, and for reading the
 * model around a task. The model reads cover earlier and later user tasks, flows, finished keys
 * and history. Jump, back, retract and compensate move active nodes to new positions instead of
 * completing them.
 */
package jnpf.workflow.common.service;

import java.util.List;

import jnpf.workflow.common.model.fo.*;
import jnpf.workflow.common.model.vo.*;

/**
 * 流程任务服务，节点的前后查找都越过网关等非用户任务节点，不能执行的操作返回 false
 */
public interface ITaskService {

    List<TaskVo> getTask(String instanceId);

    boolean complete(TaskCompleteFo fo);

    boolean moveSingleToMulti(MoveSingleToMultiFo fo);

    boolean moveMultiToSingle(MoveMultiToSingleFo fo);

    boolean jump(JumpFo fo);

    /**
     * Keys of finished user tasks reachable backwards from the given active task.
     */
    List<String> getFallbacks(String taskId);

    /**
     * 退回到目标节点，目标之后的活动任务一并退回，返回被退回的任务ID
     */
    List<String> back(TaskBackFo fo);

    List<String> getPrevUserTask(TaskPrevFo fo);

    List<NodeElementVo> getNextUserTask(TaskNextFo fo);

    /**
     * 撤回已完成的任务，其后续任务须都仍在办理中
     */
    boolean retract(String taskId);

    List<String> getOutgoingFlows(TaskOutgoingFo fo);

    /**
     * Node keys the instance has left, each listed once in order of first entry.
     */
    List<String> getKeysOfFinished(String instanceId);

    List<String> getIncomingFlows(String taskId);

    List<String> getTaskKeyAfterFlow(FlowTargetTaskFo fo);

    /**
     * User task keys of the definition that the instance has not entered yet.
     */
    List<String> getToBePass(String instanceId);

    List<String> getAfter(TaskAfterFo fo);

    List<TaskVo> compensate(CompensateFo fo);

    List<HistoricNodeVo> getHistoric(String instanceId);

    List<String> getHistoricEnd(String instanceId);

    NodeElementVo getElementInfo(InfoModel model);
}
