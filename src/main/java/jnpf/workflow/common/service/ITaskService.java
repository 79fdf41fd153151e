package jnpf.workflow.common.service;

import java.util.List;

import jnpf.workflow.common.model.fo.CompensateFo;
import jnpf.workflow.common.model.fo.FlowTargetTaskFo;
import jnpf.workflow.common.model.fo.InfoModel;
import jnpf.workflow.common.model.fo.JumpFo;
import jnpf.workflow.common.model.fo.MoveMultiToSingleFo;
import jnpf.workflow.common.model.fo.MoveSingleToMultiFo;
import jnpf.workflow.common.model.fo.TaskAfterFo;
import jnpf.workflow.common.model.fo.TaskBackFo;
import jnpf.workflow.common.model.fo.TaskCompleteFo;
import jnpf.workflow.common.model.fo.TaskNextFo;
import jnpf.workflow.common.model.fo.TaskOutgoingFo;
import jnpf.workflow.common.model.fo.TaskPrevFo;
import jnpf.workflow.common.model.vo.HistoricNodeVo;
import jnpf.workflow.common.model.vo.NodeElementVo;
import jnpf.workflow.common.model.vo.TaskVo;

/**
 * 流程任务服务，节点的前后查找都越过网关等非用户任务节点
 */
public interface ITaskService {

    List<TaskVo> getTask(String instanceId);

    /**
     * 完成任务，任务不存在时返回 false
     */
    boolean complete(TaskCompleteFo fo);

    /**
     * 以下跳转不能执行时返回 false
     */
    boolean moveSingleToMulti(MoveSingleToMultiFo fo);

    boolean moveMultiToSingle(MoveMultiToSingleFo fo);

    boolean jump(JumpFo fo);

    /**
     * 获取任务之前（一直向前）本实例已完成的用户任务Key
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

    List<String> getKeysOfFinished(String instanceId);

    List<String> getIncomingFlows(String taskId);

    List<String> getTaskKeyAfterFlow(FlowTargetTaskFo fo);

    /**
     * 获取实例尚未经过的用户任务Key
     */
    List<String> getToBePass(String instanceId);

    /**
     * 获取节点之后（直接或间接）的全部用户任务Key
     */
    List<String> getAfter(TaskAfterFo fo);

    /**
     * 把实例的全部活动节点移到目标节点，返回之后的活动任务
     */
    List<TaskVo> compensate(CompensateFo fo);

    List<HistoricNodeVo> getHistoric(String instanceId);

    List<String> getHistoricEnd(String instanceId);

    NodeElementVo getElementInfo(InfoModel model);
}
