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
     * 获取历史流程实例，不存在时返回 null
     */
    HistoricInstanceVo getHistoricProcessInstance(String instanceId);

    /**
     * 删除运行中的流程实例，不存在时返回 false
     */
    boolean deleteInstance(InstanceDeleteFo fo);
}
