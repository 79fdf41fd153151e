/*
 * Exposes HTTP endpoints under /api/Flow/definition for deploying, listing, deleting and
 * inspecting process definitions. Each handler passes its bound request object or path value to
 * the injected IDefinitionService and wraps the outcome in Result. Deploy turns a null service
 * answer into a failure code, and delete does the same for a false answer. List and getStructure
 * pass the service output through unchanged.
 */
package jnpf.workflow.admin.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import jnpf.workflow.admin.result.Result;
import jnpf.workflow.common.exception.ResultCode;
import jnpf.workflow.common.model.fo.DefinitionDeleteFo;
import jnpf.workflow.common.model.fo.DefinitionDeployFo;
import jnpf.workflow.common.model.vo.DefinitionVo;
import jnpf.workflow.common.model.vo.DeploymentVo;
import jnpf.workflow.common.service.IDefinitionService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程定义控制层
 *
 */
@Slf4j
@RestController
@RequestMapping("/api/Flow/definition")
@Tag(name = "流程定义控制层", description = "DefinitionController")
@AllArgsConstructor
public class DefinitionController {

    /**
     * Supplied through the Lombok-generated constructor, which is the only one, so Spring injects
     * it at startup; every handler delegates to it and the controller keeps no other state.
     */
    private final IDefinitionService definitionService;

    /**
     * 部署流程定义
     *
     * @param fo 请求对象
     * @return 请求结果
     */
    @Operation(summary = "deploy", description = "部署流程定义")
    @PostMapping(value = "/deploy")
    public Result<DeploymentVo> deploy(@RequestBody @Valid DefinitionDeployFo fo) {
        // The JSON body has already passed @Valid here, so a constraint violation stops the
        // request before this call.
        DeploymentVo vo = definitionService.deployDefinition( fo );
        if (null != vo) {
            return Result.success( vo );
        }

        // Only a null deployment result selects DEPLOY_FAILURE; an exception from the service
        // propagates out of this method instead.
        return Result.failed( ResultCode.DEPLOY_FAILURE );
    }

    /**
     * 列表查询流程定义
     *
     * @return 请求结果
     */
    @Operation(summary = "list", description = "列表查询流程定义")
    @GetMapping(value = "/list")
    public Result<List<DefinitionVo>> list() {
        // The service list is wrapped as the success payload with no null or emptiness check.
        return Result.success( definitionService.listDefinition() );
    }

    /**
     * 删除流程定义
     *
     * @param fo 请求对象
     * @return 请求结果
     */
    @Operation(summary = "delete", description = "删除流程定义")
    @DeleteMapping
    public Result<Boolean> delete(@Valid DefinitionDeleteFo fo) {
        // DefinitionDeleteFo has no @RequestBody, so Spring binds its fields from request
        // parameters and then validates them before the service decides the outcome.
        if (definitionService.deleteDefinition( fo )) {
            return Result.success( ResultCode.DELETE_SUCCESS );
        }

        // A false answer from the service, not an exception, is what yields DELETE_FAILURE.
        return Result.failed( ResultCode.DELETE_FAILURE );
    }

    /**
     * 获取流程元素
     *
     * @param deploymentId 部署ID
     * @return 请求结果
     */
    @Operation(summary = "get", description = "获取流程元素")
    @GetMapping(value = "/{deploymentId}")
    public Result getStructure(@PathVariable("deploymentId") String deploymentId) {
        // The raw Result carries whatever getStructure returns for the path segment, null
        // included, since no check is made before Result.success.
        return Result.success( definitionService.getStructure( deploymentId ) );
    }
}
