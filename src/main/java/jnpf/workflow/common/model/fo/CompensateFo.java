/*
 * Names an instance and the node keys that all its active nodes are moved to.
 */
package jnpf.workflow.common.model.fo;

import java.util.List;

import lombok.Data;

/**
 * 异常补偿参数
 */
@Data
public class CompensateFo {

    private String instanceId;

    private List<String> targetKeys;
}
