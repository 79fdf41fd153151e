/*
 * Contract for deploying, listing and deleting process definitions, and for reading the elements
 * of a deployment's main process.
 */
package jnpf.workflow.common.service;

import java.util.List;

import jnpf.workflow.common.model.fo.DefinitionDeleteFo;
import jnpf.workflow.common.model.fo.DefinitionDeployFo;
import jnpf.workflow.common.model.vo.DefinitionVo;
import jnpf.workflow.common.model.vo.DeploymentVo;
import jnpf.workflow.common.model.vo.NodeElementVo;

/**
 * 流程定义服务
 */
public interface IDefinitionService {

    /**
     * 部署流程定义，XML不能部署（没有可部署的流程等）时返回 null
     */
    DeploymentVo deployDefinition(DefinitionDeployFo fo);

    List<DefinitionVo> listDefinition();

    /**
     * false means no deployment with that ID existed, so nothing was deleted.
     */
    boolean deleteDefinition(DefinitionDeleteFo fo);

    /**
     * Lists every element of the deployment's main process, nodes and sequence flows alike.
     */
    List<NodeElementVo> getStructure(String deploymentId);
}
