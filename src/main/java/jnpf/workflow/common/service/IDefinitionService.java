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
     * 部署流程定义，XML中没有可部署的流程时返回 null
     */
    DeploymentVo deployDefinition(DefinitionDeployFo fo);

    List<DefinitionVo> listDefinition();

    /**
     * 删除部署及其流程实例，部署不存在时返回 false
     */
    boolean deleteDefinition(DefinitionDeleteFo fo);

    /**
     * 获取部署中流程的全部节点与连线
     */
    List<NodeElementVo> getStructure(String deploymentId);
}
