/*
 * Asks to move several active nodes of an instance into one target node; every field carries a
 * non-blank or non-empty constraint.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

/**
 * 多节点跳转单节点参数
 */
@Data
public class MoveMultiToSingleFo {

    @NotBlank(message = "instanceId不能为空")
    private String instanceId;

    /**
     * A single key here still works, because move then takes its one-to-many branch with one
     * target.
     */
    @NotEmpty(message = "sourceKeys不能为空")
    private List<String> sourceKeys;

    @NotBlank(message = "targetKey不能为空")
    private String targetKey;
}
