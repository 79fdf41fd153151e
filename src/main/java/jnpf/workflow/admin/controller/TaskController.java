/*
 * Exposes the task operations of the workflow engine under /api/Flow/task. These cover listing and
 * completing tasks, moving or jumping between nodes, fallback and retraction, and queries over
 * incoming and outgoing flows and following nodes, plus compensation and history. Every handler is
 * a thin adapter that binds the request, hands it to the injected ITaskService and wraps the
 * answer in Result. Boolean operations map false to a matching failure code, while query
 * operations return the service output as a success without checks.
 */
package jnpf.workflow.admin.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import jnpf.workflow.admin.result.Result;
import jnpf.workflow.common.exception.ResultCode;
import jnpf.workflow.common.model.fo.CompensateFo;
import jnpf.workflow.common.model.fo.FlowTargetTaskFo;
import jnpf.workflow.common.model.fo.InfoModel;
import jnpf.workflow.common.model.fo.JumpFo;
import jnpf.workflow.common.model.fo.MoveMultiToSingleFo;
import jnpf.workflow.common.model.fo.MoveSingleToMultiFo;
import jnpf.workflow.common.model.fo.TaskAfterFo;
import jnpf.workflow.common.model.fo.TaskBackFo;
import jnpf.workflow.common.model.fo.TaskCompleteFo;
import jnpf.workflow.common.model.fo.TaskNextFo;
import jnpf.workflow.common.model.fo.TaskOutgoingFo;
import jnpf.workflow.common.model.fo.TaskPrevFo;
import jnpf.workflow.common.model.vo.HistoricNodeVo;
import jnpf.workflow.common.model.vo.NodeElementVo;
import jnpf.workflow.common.model.vo.TaskVo;
import jnpf.workflow.common.service.ITaskService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程任务控制层
 *
 */
@Slf4j
@RestController
@RequestMapping("/api/Flow/task")
@Tag(name = "流程任务控制层", description = "TaskController")
@AllArgsConstructor
public class TaskController {

    /**
     * Sole dependency, injected through the Lombok-generated constructor; all handlers share it
     * and no request state is kept here.
     */
    private final ITaskService taskService;

    /**
     * 根据流程实例ID获取任务
     *
     * @param instanceId 流程实例ID，唯一标识
     * @return 任务列表
     */
    @Operation(summary = "list", description = "根据流程实例ID获取任务")
    @GetMapping(value = "/list/{instanceId}")
    public Result<List<TaskVo>> list(@PathVariable("instanceId") String instanceId) {
        // The task list for the path's instance goes out as the success payload without a null or
        // emptiness check, so an instance with no tasks still gets a success response.
        return Result.success( taskService.getTask( instanceId ) );
    }

    /**
     * 完成任务
     *
     * @param fo 请求参数
     * @return 操作结果
     */
    @Operation(summary = "complete", description = "完成任务")
    @PostMapping(value = "/complete")
    public Result<Boolean> complete(@RequestBody @Valid TaskCompleteFo fo) {
        // The JSON body is validated first; true selects COMPLETE_SUCCESS, false selects
        // COMPLETE_FAILURE, and service exceptions propagate out of the method.
        if (taskService.complete( fo )) {
            return Result.success( ResultCode.COMPLETE_SUCCESS );
        }

        return Result.failed( ResultCode.COMPLETE_FAILURE );
    }

    /**
     * 单节点跳转多节点
     *
     * @param fo 请求参数
     * @return 操作结果
     */
    @Operation(summary = "moveSingleToMulti", description = "单节点跳转多节点")
    @PostMapping(value = "/move/single/to/multi")
    public Result<Boolean> moveSingleToMulti(@RequestBody @Valid MoveSingleToMultiFo fo) {
        // Single-to-multi and multi-to-single moves share the JUMP_SUCCESS and JUMP_FAILURE codes
        // with jump, so the response code alone does not tell which move ran.
        if (taskService.moveSingleToMulti( fo )) {
            return Result.success( ResultCode.JUMP_SUCCESS );
        }

        return Result.failed( ResultCode.JUMP_FAILURE );
    }

    /**
     * 多节点跳转单节点
     *
     * @param fo 请求参数
     * @return 操作结果
     */
    @Operation(summary = "moveMultiToSingle", description = "多节点跳转单节点")
    @PostMapping(value = "/move/multi/to/single")
    public Result<Boolean> moveMultiToSingle(@RequestBody @Valid MoveMultiToSingleFo fo) {
        if (taskService.moveMultiToSingle( fo )) {
            return Result.success( ResultCode.JUMP_SUCCESS );
        }

        return Result.failed( ResultCode.JUMP_FAILURE );
    }

    /**
     * 节点跳转
     *
     * @param fo 请求参数
     * @return 操作结果
     */
    @Operation(summary = "jump", description = "节点跳转")
    @PostMapping(value = "/jump")
    public Result<Boolean> jump(@RequestBody JumpFo fo) {
        // Unlike the two move endpoints, this body carries no @Valid, so any constraints declared
        // on JumpFo are not checked before the service call.
        if (taskService.jump( fo )) {
            return Result.success( ResultCode.JUMP_SUCCESS );
        }

        return Result.failed( ResultCode.JUMP_FAILURE );
    }

    /**
     * 获取可回退的节点ID
     *
     * @param taskId 任务ID
     * @return 可回退的节点列表
     */
    @Operation(summary = "fallbacks", description = "获取可回退的节点ID")
    @GetMapping(value = "/fallbacks/{taskId}")
    public Result<List<String>> fallbacks(@PathVariable("taskId") String taskId) {
        // The node IDs the task may fall back to come entirely from the service, and an empty list
        // is still returned as a success.
        return Result.success( taskService.getFallbacks( taskId ) );
    }

    /**
     * 退回
     *
     * @param fo 请求参数
     * @return 需要退回的任务ID
     */
    @Operation(summary = "back", description = "退回")
    @PostMapping(value = "/back")
    public Result<List<String>> back(@RequestBody @Valid TaskBackFo fo) {
        // There is no boolean outcome to test here: the service's list of task IDs to send back is
        // always wrapped as a success, so a failure can surface only as an exception.
        return Result.success( taskService.back( fo ) );
    }

    /**
     * 获取上一级任务节点ID集合
     *
     * @param fo 请求对象
     * @return 节点ID集合
     */
    @Operation(summary = "get", description = "获取上一级任务节点ID集合")
    @GetMapping(value = "/prev")
    public Result<List<String>> getPrev(TaskPrevFo fo) {
        // TaskPrevFo has no @RequestBody or @Valid, so on this GET its fields are bound from query
        // parameters and passed on unvalidated.
        return Result.success( taskService.getPrevUserTask( fo ) );
    }


    /**
     * 获取下一级任务节点集合
     *
     * @param fo 请求对象
     * @return 节点集合
     */
    @Operation(summary = "get", description = "获取下一级任务节点集合")
    @GetMapping(value = "/next")
    public Result<List<NodeElementVo>> getNext(TaskNextFo fo) {
        // Uses the same query-parameter binding as getPrev, but it answers with NodeElementVo
        // elements rather than bare node IDs.
        return Result.success( taskService.getNextUserTask( fo ) );
    }

    /**
     * 撤回
     *
     * @param taskId 任务ID
     * @return 操作结果
     */
    @Operation(summary = "retract", description = "撤回")
    @PostMapping(value = "/retract/{taskId}")
    public Result<Boolean> retract(@PathVariable("taskId") String taskId) {
        // The task ID comes from the path of a POST that has no body; a false answer from the
        // service maps to RETRACT_FAILURE.
        if (taskService.retract( taskId )) {
            return Result.success( ResultCode.RETRACT_SUCCESS );
        }

        return Result.failed( ResultCode.RETRACT_FAILURE );
    }

    /**
     * 获取出线Key集合（若出线的出口为网关，则一并获取网关的出线）
     *
     * @param fo 请求对象
     * @return Key集合
     */
    @Operation(summary = "outgoingFlows", description = "获取出线Key集合（若出线的出口为网关，则一并获取网关的出线）")
    @GetMapping(value = "/outgoing/flows")
    public Result<List<String>> getOutgoingFlows(TaskOutgoingFo fo) {
        // TaskOutgoingFo is bound from query parameters without validation, and the key list from
        // the service is wrapped as a success.
        return Result.success( taskService.getOutgoingFlows( fo ) );
    }

    /**
     * 获取完成的节点Key
     *
     * @param instanceId 流程实例ID
     * @return Key列表
     */
    @Operation(summary = "get", description = "获取完成的节点Key")
    @GetMapping(value = "/finished/keys/{instanceId}")
    public Result<List<String>> getKeysOfFinished(@PathVariable("instanceId") String instanceId) {
        // Returns the keys of finished nodes for the instance in the path; nothing here checks
        // whether that instance exists.
        return Result.success( taskService.getKeysOfFinished( instanceId ) );
    }

    /**
     * 获取进线的Key
     *
     * @param taskId 任务ID
     * @return KEY列表
     */
    @Operation(summary = "get", description = "获取进线的Key")
    @GetMapping(value = "/incoming/flows/{taskId}")
    public Result<List<String>> getIncomingFlows(@PathVariable("taskId") String taskId) {
        // Incoming flow keys are looked up by the task ID taken from the path rather than by a
        // form object.
        return Result.success( taskService.getIncomingFlows( taskId ) );
    }

    /**
     * 获取线之后的任务节点
     *
     * @param fo 请求对象
     * @return Key列表
     */
    @Operation(summary = "get", description = "获取线之后的任务节点")
    @GetMapping(value = "/flow/target")
    public Result<List<String>> getTaskKeyAfterFlow(FlowTargetTaskFo fo) {
        // FlowTargetTaskFo arrives as query parameters, and the service resolves which task nodes
        // follow the given flow.
        return Result.success( taskService.getTaskKeyAfterFlow( fo ) );
    }

    /**
     * 获取未经过的节点
     *
     * @param instanceId 实例ID
     * @return Key列表
     */
    @Operation(summary = "get", description = "获取未经过的节点")
    @GetMapping(value = "/tobe/pass/{instanceId}")
    public Result<List<String>> getToBePass(@PathVariable("instanceId") String instanceId) {
        // Given only the instance ID, the service decides which node keys are still to be passed,
        // and the list goes out unchanged.
        return Result.success( taskService.getToBePass( instanceId ) );
    }

    /**
     * 获取节点的后续节点
     *
     * @param fo 请求对象
     * @return Key列表
     */
    @Operation(summary = "get", description = "获取节点的后续节点")
    @PostMapping(value = "/after")
    public Result<List<String>> getAfter(@RequestBody TaskAfterFo fo) {
        // Like jump, this JSON body skips @Valid, so TaskAfterFo reaches the service unchecked.
        return Result.success( taskService.getAfter( fo ) );
    }


    /**
     * 异常补偿
     *
     * @param fo 请求对象
     * @return 任务列表
     */
    @Operation(summary = "compensate", description = "异常补偿")
    @PostMapping(value = "/compensate")
    public Result<List<TaskVo>> compensate(@RequestBody CompensateFo fo) {
        // Compensation answers with the resulting TaskVo list rather than a boolean, and the
        // CompensateFo body is not validated here.
        return Result.success( taskService.compensate( fo ) );
    }

    /**
     * 获取历史节点
     *
     * @param instanceId 流程实例Id
     * @return 历史节点列表
     */
    @Operation(summary = "historic", description = "获取历史节点")
    @GetMapping(value = "/historic/{instanceId}")
    public Result<List<HistoricNodeVo>> getHistoric(@PathVariable("instanceId") String instanceId) {
        // Returns the instance history as HistoricNodeVo entries, whereas getHistoricEnd below
        // returns plain strings for end nodes.
        return Result.success( taskService.getHistoric( instanceId ) );
    }

    /**
     * 获取历史结束节点
     *
     * @param instanceId 流程实例Id
     * @return 历史节点列表
     */
    @Operation(summary = "historicEnd", description = "获取历史结束节点")
    @GetMapping(value = "/historic/end/{instanceId}")
    public Result<List<String>> getHistoricEnd(@PathVariable("instanceId") String instanceId) {
        // The end-node history is wrapped as a success with no check on the instance ID.
        return Result.success( taskService.getHistoricEnd( instanceId ) );
    }

    /**
     * 获取元素信息
     *
     * @param model 元素模型
     * @return 请求结果
     */
    @Operation(summary = "elementInfo", description = "获取元素信息")
    @GetMapping(value = "/element/info")
    public Result getElementInfo(InfoModel model) {
        // InfoModel is bound from query parameters, and the raw Result lets the service return an
        // element of any shape.
        return Result.success( taskService.getElementInfo( model ) );
    }
}
