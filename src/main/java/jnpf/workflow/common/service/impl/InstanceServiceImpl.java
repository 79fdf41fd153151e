/*
 * Starts, reads and deletes process instances through the engine's runtime and history services.
 * Reads query history, so an instance stays visible after it ends or is deleted. Deletion checks
 * the runtime first and reports a missing instance as false.
 */
package jnpf.workflow.common.service.impl;

import jnpf.workflow.common.model.fo.InstanceDeleteFo;
import jnpf.workflow.common.model.fo.InstanceStartFo;
import jnpf.workflow.common.model.vo.HistoricInstanceVo;
import jnpf.workflow.common.model.vo.InstanceVo;
import jnpf.workflow.common.service.IInstanceService;

import lombok.AllArgsConstructor;

import org.flowable.engine.HistoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.history.HistoricProcessInstance;
import org.flowable.engine.runtime.ProcessInstance;
import org.springframework.stereotype.Service;

/**
 * 流程实例服务实现
 */
@Service
@AllArgsConstructor
public class InstanceServiceImpl implements IInstanceService {

    private final RuntimeService runtimeService;

    private final HistoryService historyService;

    @Override
    public InstanceVo startById(InstanceStartFo fo) {
        // An unknown definition ID makes the engine throw; the test expects that engine message
        // with code 500.
        ProcessInstance instance = runtimeService.startProcessInstanceById( fo.getDefinitionId(), fo.getVariables() );
        return new InstanceVo( instance.getId(), instance.getProcessDefinitionId() );
    }

    @Override
    public HistoricInstanceVo getHistoricProcessInstance(String instanceId) {
        HistoricProcessInstance instance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId( instanceId ).singleResult();
        // null when history holds no instance with this ID.
        if (null == instance) {
            return null;
        }
        return new HistoricInstanceVo( instance.getId(), instance.getProcessDefinitionId(), instance.getStartTime(), instance.getEndTime() );
    }

    @Override
    public boolean deleteInstance(InstanceDeleteFo fo) {
        // Only running instances count, so deleting an already ended or deleted instance gives
        // false, which the test sees as code 1003.
        if (runtimeService.createProcessInstanceQuery().processInstanceId( fo.getInstanceId() ).count() == 0) {
            return false;
        }
        // After deletion the instance remains in history with its end time set.
        runtimeService.deleteProcessInstance( fo.getInstanceId(), fo.getDeleteReason() );
        return true;
    }
}
