package jnpf.workflow.common.model.fo;

import lombok.Data;

/**
 * 删除流程实例参数
 */
@Data
public class InstanceDeleteFo {

    private String instanceId;

    private String deleteReason;
}
