/*
 * Asks to split one active node of an instance into several target nodes; every field carries a
 * non-blank or non-empty constraint.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

/**
 * 单节点跳转多节点参数
 */
@Data
public class MoveSingleToMultiFo {

    @NotBlank(message = "instanceId不能为空")
    private String instanceId;

    @NotBlank(message = "sourceKey不能为空")
    private String sourceKey;

    /**
     * Each target key becomes an active node, as deptA and approve do together in the test.
     */
    @NotEmpty(message = "targetKeys不能为空")
    private List<String> targetKeys;
}
