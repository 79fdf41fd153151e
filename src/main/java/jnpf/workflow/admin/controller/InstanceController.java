/*
 * Exposes HTTP endpoints under /api/Flow/instance to start, look up and delete process instances
 * through the injected IInstanceService. Start validates a JSON body and maps a null instance to
 * START_FAILURE. The lookup reads the historic record for the path ID and returns it unchecked.
 * Delete reports its boolean outcome as a result code.
 */
package jnpf.workflow.admin.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import jnpf.workflow.admin.result.Result;
import jnpf.workflow.common.exception.ResultCode;
import jnpf.workflow.common.model.fo.InstanceDeleteFo;
import jnpf.workflow.common.model.fo.InstanceStartFo;
import jnpf.workflow.common.model.vo.HistoricInstanceVo;
import jnpf.workflow.common.model.vo.InstanceVo;
import jnpf.workflow.common.service.IInstanceService;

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
 * 流程实例控制层
 *
 */
@Slf4j
@RestController
@RequestMapping("/api/Flow/instance")
@Tag(name = "流程实例控制层", description = "InstanceController")
@AllArgsConstructor
public class InstanceController {

    /**
     * Injected via the single Lombok-generated constructor; the controller holds no other state,
     * so requests share only this service.
     */
    private final IInstanceService instanceService;

    /**
     * 启动流程实例
     *
     * @param fo 请求对象
     * @return 返回实例对象
     */
    @Operation(summary = "start", description = "启动流程实例")
    @PostMapping(value = "/start")
    public Result<InstanceVo> start(@RequestBody @Valid InstanceStartFo fo) {
        // startById receives the validated JSON body; only a null return yields START_FAILURE,
        // while exceptions propagate unhandled.
        InstanceVo vo = instanceService.startById( fo );
        if (null != vo) {
            return Result.success( vo );
        }

        return Result.failed( ResultCode.START_FAILURE );
    }

    /**
     * 获取流程实例
     *
     * @param instanceId 流程实例ID
     * @return 返回实例对象
     */
    @Operation(summary = "get", description = "获取流程实例")
    @GetMapping(value = "/{instanceId}")
    public Result<HistoricInstanceVo> getInstance(@PathVariable("instanceId") String instanceId) {
        // The instanceId path segment goes straight to the historic lookup, and its result, null
        // included, is wrapped by Result.success without a check.
        return Result.success( instanceService.getHistoricProcessInstance( instanceId ) );
    }

    /**
     * 删除流程实例
     *
     * @param fo 请求对象
     * @return 请求结果
     */
    @Operation(summary = "delete", description = "删除流程实例")
    @DeleteMapping
    public Result<Boolean> delete(@Valid InstanceDeleteFo fo) {
        // The form object is bound from request parameters and checked by @Valid first.
        // A false result maps to DELETE_FAILURE.
        if (instanceService.deleteInstance( fo )) {
            // Success answers with the DELETE_SUCCESS code instead of a payload object.
            return Result.success( ResultCode.DELETE_SUCCESS );
        }

        return Result.failed( ResultCode.DELETE_FAILURE );
    }

}
