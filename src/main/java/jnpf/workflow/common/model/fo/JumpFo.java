/*
 * Lists source and target node keys of an instance; move refuses the request unless one of the
 * lists holds exactly one key.
 */
package jnpf.workflow.common.model.fo;

import java.util.List;

import lombok.Data;

/**
 * 节点跳转参数
 */
@Data
public class JumpFo {

    private String instanceId;

    private List<String> sourceKeys;

    private List<String> targetKeys;
}
