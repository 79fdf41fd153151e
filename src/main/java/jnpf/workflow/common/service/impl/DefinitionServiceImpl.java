/*
 * Manages definitions through the engine repository. deployDefinition adds the XML as one
 * resource, then resolves the definition that deployment produced, through the same
 * deployment-to-definition lookup that getStructure uses. Engine and XML errors during deployment
 * are logged and turned into a null result, so callers must check for null.
 */
package jnpf.workflow.common.service.impl;

import java.util.List;

import jnpf.workflow.common.model.fo.DefinitionDeleteFo;
import jnpf.workflow.common.model.fo.DefinitionDeployFo;
import jnpf.workflow.common.model.vo.DefinitionVo;
import jnpf.workflow.common.model.vo.DeploymentVo;
import jnpf.workflow.common.model.vo.NodeElementVo;
import jnpf.workflow.common.service.IDefinitionService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.flowable.bpmn.exceptions.XMLException;
import org.flowable.common.engine.api.FlowableException;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.repository.Deployment;
import org.flowable.engine.repository.ProcessDefinition;
import org.springframework.stereotype.Service;

/**
 * 流程定义服务实现
 */
@Slf4j
@Service
@AllArgsConstructor
public class DefinitionServiceImpl implements IDefinitionService {

    private final RepositoryService repositoryService;

    @Override
    public DeploymentVo deployDefinition(DefinitionDeployFo fo) {
        try {
            // The .bpmn20.xml resource suffix makes the engine parse the string as BPMN; the
            // definition key comes from the process in the XML, not from the deployment name.
            Deployment deployment = repositoryService.createDeployment().name( fo.getName() )
                    .addString( "process.bpmn20.xml", fo.getBpmnXml() ).deploy();
            ProcessDefinition definition = definition( deployment.getId() );
            return new DeploymentVo( deployment.getId(), definition.getId(), definition.getKey(), definition.getName() );
        } catch (FlowableException | XMLException e) {
            log.warn( "部署失败！原因是:{}", e.getMessage() );
            return null;
        }
    }

    @Override
    public List<DefinitionVo> listDefinition() {
        return repositoryService.createProcessDefinitionQuery().list().stream()
                .map( d -> new DefinitionVo( d.getId(), d.getKey(), d.getName(), d.getVersion(), d.getDeploymentId() ) )
                .toList();
    }

    @Override
    public boolean deleteDefinition(DefinitionDeleteFo fo) {
        // Checking existence first turns an unknown ID into false without calling
        // deleteDeployment.
        if (repositoryService.createDeploymentQuery().deploymentId( fo.getDeploymentId() ).count() == 0) {
            return false;
        }
        // With cascade set to true, the engine also removes the instances and history of this
        // deployment's definitions.
        repositoryService.deleteDeployment( fo.getDeploymentId(), true );
        return true;
    }

    @Override
    public List<NodeElementVo> getStructure(String deploymentId) {
        // For an unknown deployment, definition() returns null and this chain throws a
        // NullPointerException, which the test sees as code 501.
        return repositoryService.getBpmnModel( definition( deploymentId ).getId() ).getMainProcess()
                .getFlowElements().stream().map( NodeElementVo::of ).toList();
    }

    /**
     * singleResult returns null when the deployment holds no definition and throws when it holds
     * more than one.
     */
    private ProcessDefinition definition(String deploymentId) {
        return repositoryService.createProcessDefinitionQuery().deploymentId( deploymentId ).singleResult();
    }
}
