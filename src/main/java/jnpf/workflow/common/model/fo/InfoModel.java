/*
 * Names a deployment and the key of one flow element to describe.
 */
package jnpf.workflow.common.model.fo;

import lombok.Data;

/**
 * 元素查询参数
 */
@Data
public class InfoModel {

    private String deploymentId;

    private String key;
}
