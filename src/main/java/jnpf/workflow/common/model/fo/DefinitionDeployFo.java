/*
 * Carries the BPMN XML to deploy and an optional deployment name; only the XML is required.
 */
package jnpf.workflow.common.model.fo;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 部署流程定义参数
 */
@Data
public class DefinitionDeployFo {

    private String name;

    @NotBlank(message = "bpmnXml不能为空")
    private String bpmnXml;
}
