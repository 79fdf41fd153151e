/*
 * Contract for starting an instance from a definition ID, reading one instance from history and
 * deleting a running instance.
 */
package jnpf.workflow.common.service;

import jnpf.workflow.common.model.fo.InstanceDeleteFo;
import jnpf.workflow.common.model.fo.InstanceStartFo;
import jnpf.workflow.common.model.vo.HistoricInstanceVo;
import jnpf.workflow.common.model.vo.InstanceVo;

/**
 * 流程实例服务
 */
public interface IInstanceService {

    InstanceVo startById(InstanceStartFo fo);

    /**
     * Reads history, so finished and deleted instances are still returned, with their end times.
     */
    HistoricInstanceVo getHistoricProcessInstance(String instanceId);

    boolean deleteInstance(InstanceDeleteFo fo);
}
