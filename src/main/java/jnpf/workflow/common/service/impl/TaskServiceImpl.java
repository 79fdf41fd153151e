package jnpf.workflow.common.service.impl;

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
import jnpf.workflow.common.service.ITaskService;

import lombok.AllArgsConstructor;

import org.flowable.engine.TaskService;
import org.springframework.stereotype.Service;

/**
 * 流程任务服务实现
 */
@Service
@AllArgsConstructor
public class TaskServiceImpl implements ITaskService {

    private final TaskService taskService;

    @Override
    public List<TaskVo> getTask(String instanceId) {
        return taskService.createTaskQuery().processInstanceId( instanceId ).list().stream()
                .map( t -> new TaskVo( t.getId(), t.getTaskDefinitionKey(), t.getName(), t.getProcessInstanceId() ) )
                .toList();
    }

    @Override
    public boolean complete(TaskCompleteFo fo) {
        if (taskService.createTaskQuery().taskId( fo.getTaskId() ).count() == 0) {
            return false;
        }
        taskService.complete( fo.getTaskId(), fo.getVariables() );
        return true;
    }

    @Override
    public boolean moveSingleToMulti(MoveSingleToMultiFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean moveMultiToSingle(MoveMultiToSingleFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean jump(JumpFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getFallbacks(String taskId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> back(TaskBackFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getPrevUserTask(TaskPrevFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<NodeElementVo> getNextUserTask(TaskNextFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retract(String taskId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getOutgoingFlows(TaskOutgoingFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getKeysOfFinished(String instanceId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getIncomingFlows(String taskId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getTaskKeyAfterFlow(FlowTargetTaskFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getToBePass(String instanceId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAfter(TaskAfterFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<TaskVo> compensate(CompensateFo fo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<HistoricNodeVo> getHistoric(String instanceId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getHistoricEnd(String instanceId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public NodeElementVo getElementInfo(InfoModel model) {
        throw new UnsupportedOperationException();
    }
}
