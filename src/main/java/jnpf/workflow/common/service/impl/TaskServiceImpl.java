/*
 * Implements task operations with two tools: walks over the BPMN model and moves of active nodes
 * in the engine. Model reads resolve a definition or deployment to its main process, then follow
 * sequence flows through walk. walk passes gateways and other non-user nodes, and passes user
 * tasks only when deep is set. Every repositioning operation ends in move, which makes one
 * ChangeActivityStateBuilder call and reports an engine refusal as false. History reads go through
 * activities, which drops sequence-flow records and orders the rest by start time, then by
 * transaction order.
 */
package jnpf.workflow.common.service.impl;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import jnpf.workflow.common.exception.BizException;
import jnpf.workflow.common.exception.ResultCode;
import jnpf.workflow.common.model.fo.*;
import jnpf.workflow.common.model.vo.*;
import jnpf.workflow.common.service.ITaskService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.flowable.bpmn.model.FlowNode;
import org.flowable.bpmn.model.Gateway;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.SequenceFlow;
import org.flowable.bpmn.model.UserTask;
import org.flowable.common.engine.api.FlowableException;
import org.flowable.engine.HistoryService;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.engine.history.HistoricActivityInstance;
import org.flowable.engine.runtime.ChangeActivityStateBuilder;
import org.flowable.engine.runtime.Execution;
import org.flowable.task.api.Task;
import org.flowable.task.api.TaskInfo;
import org.flowable.task.api.history.HistoricTaskInstance;
import org.springframework.stereotype.Service;

/**
 * 流程任务服务实现
 */
@Slf4j
@Service
@AllArgsConstructor
public class TaskServiceImpl implements ITaskService {

    private final RepositoryService repositoryService;

    private final RuntimeService runtimeService;

    private final TaskService taskService;

    private final HistoryService historyService;

    @Override
    public List<TaskVo> getTask(String instanceId) {
        // Returns only active tasks, because the runtime task query does not return completed
        // ones.
        return taskService.createTaskQuery().processInstanceId( instanceId ).list().stream()
                .map( t -> new TaskVo( t.getId(), t.getTaskDefinitionKey(), t.getName(), t.getProcessInstanceId() ) )
                .toList();
    }

    @Override
    public boolean complete(TaskCompleteFo fo) {
        // Checking existence first makes an unknown or already completed ID return false, code
        // 1004 in the test, instead of reaching the engine.
        if (taskService.createTaskQuery().taskId( fo.getTaskId() ).count() == 0) {
            return false;
        }
        taskService.complete( fo.getTaskId(), fo.getVariables() );
        return true;
    }

    @Override
    public boolean moveSingleToMulti(MoveSingleToMultiFo fo) {
        // Wrapping the single source key sends move down its one-to-many branch.
        return move( fo.getInstanceId(), List.of( fo.getSourceKey() ), fo.getTargetKeys() );
    }

    @Override
    public boolean moveMultiToSingle(MoveMultiToSingleFo fo) {
        // With several sources and one target, move takes its many-to-one branch; with a single
        // source it takes the one-to-many branch with one target.
        return move( fo.getInstanceId(), fo.getSourceKeys(), List.of( fo.getTargetKey() ) );
    }

    @Override
    public boolean jump(JumpFo fo) {
        // Either list may hold several keys, but move refuses the request unless one of them holds
        // exactly one key.
        return move( fo.getInstanceId(), fo.getSourceKeys(), fo.getTargetKeys() );
    }

    @Override
    public List<String> getFallbacks(String taskId) {
        // activeTask throws TASK_NOT_FOUND for an unknown or completed task, which the test sees
        // as 404.
        Task task = activeTask( taskId );
        List<String> finished = getKeysOfFinished( task.getProcessInstanceId() );
        // Walks backwards with deep set, so every upstream node is reached, then keeps only user
        // tasks the instance has finished; from approve, after apply, deptA and deptB, this yields
        // all three.
        return userTasks( node( task ).getIncomingFlows(), false, true ).stream().filter( finished::contains ).toList();
    }

    @Override
    public List<String> back(TaskBackFo fo) {
        Task task = activeTask( fo.getTaskId() );
        String instanceId = task.getProcessInstanceId();
        // The target is looked up in the task's own definition; a key naming no element yields
        // null, and a sequence flow key fails the cast.
        FlowNode target = (FlowNode) process( task.getProcessDefinitionId() ).getFlowElement( fo.getTargetKey() );
        // Everything reachable forward from the target, user tasks included, is pulled back; the
        // target itself is included only when a loop leads back to it.
        List<String> after = walk( target.getOutgoingFlows(), true, true, new LinkedHashSet<>() ).stream().map( FlowNode::getId ).toList();
        // Task IDs are read before the move, because the move ends these tasks.
        List<String> taskIds = taskService.createTaskQuery().processInstanceId( instanceId ).list().stream()
                .filter( t -> after.contains( t.getTaskDefinitionKey() ) ).map( Task::getId ).toList();
        // Sources come from executions rather than tasks, so an execution waiting at a joining
        // gateway after the target is also pulled back.
        List<String> keys = activeKeys( instanceId ).stream().filter( after::contains ).toList();
        // An empty list means the move was refused; several source keys and one target use the
        // many-to-one branch.
        return move( instanceId, keys, List.of( fo.getTargetKey() ) ) ? taskIds : List.of();
    }

    @Override
    public List<String> getPrevUserTask(TaskPrevFo fo) {
        // Walks backwards without deep, stopping at the first user task on each path, so approve
        // yields deptA and deptB but not apply.
        return userTasks( node( fo.getDeploymentId(), fo.getTaskKey() ).getIncomingFlows(), false, false );
    }

    @Override
    public List<NodeElementVo> getNextUserTask(TaskNextFo fo) {
        Process process = processOfDeployment( fo.getDeploymentId() );
        // Shallow forward walk from the node; each found key is mapped back to its element so full
        // node details are returned.
        return userTasks( ((FlowNode) process.getFlowElement( fo.getTaskKey() )).getOutgoingFlows(), true, false ).stream()
                .map( key -> NodeElementVo.of( process.getFlowElement( key ) ) ).toList();
    }

    @Override
    public boolean retract(String taskId) {
        // Only a finished task found in history can be retracted; active or unknown IDs give
        // false.
        HistoricTaskInstance done = historyService.createHistoricTaskInstanceQuery().taskId( taskId ).finished().singleResult();
        if (null == done) {
            return false;
        }
        // The user tasks that directly follow this one, reached through any gateways in between.
        List<String> next = userTasks( node( done ).getOutgoingFlows(), true, false );
        // Keeps only follower tasks created at or after this task's end, so earlier rounds of the
        // same keys in a looping instance are ignored.
        List<HistoricTaskInstance> followers = historyService.createHistoricTaskInstanceQuery()
                .processInstanceId( done.getProcessInstanceId() ).taskDefinitionKeys( next ).list().stream()
                .filter( t -> !t.getCreateTime().before( done.getEndTime() ) ).toList();
        // Refused when nothing has followed yet or any follower has already finished; after apply
        // and then deptA are completed, the second case applies.
        if (followers.isEmpty() || followers.stream().anyMatch( t -> null != t.getEndTime() )) {
            return false;
        }
        // distinct keeps one source key when several follower tasks share a key.
        List<String> keys = followers.stream().map( HistoricTaskInstance::getTaskDefinitionKey ).distinct().toList();
        // Moves the followers back into the retracted task's node, which creates a new task there.
        return move( done.getProcessInstanceId(), keys, List.of( done.getTaskDefinitionKey() ) );
    }

    @Override
    public List<String> getOutgoingFlows(TaskOutgoingFo fo) {
        // Lists each direct outgoing flow, then the outgoing flows of a gateway that flow enters,
        // one level deep only; for apply this gives f2, then f3 and f4 from the gateway.
        return node( fo.getDeploymentId(), fo.getTaskKey() ).getOutgoingFlows().stream()
                .flatMap( flow -> Stream.concat( Stream.of( flow ), flow.getTargetFlowElement() instanceof Gateway gateway
                        ? gateway.getOutgoingFlows().stream() : Stream.empty() ) )
                .map( SequenceFlow::getId ).toList();
    }

    @Override
    public List<String> getKeysOfFinished(String instanceId) {
        // An activity with an end time counts as finished; distinct removes repeats from loops and
        // keeps the order of first entry.
        return activities( instanceId ).filter( a -> null != a.getEndTime() )
                .map( HistoricActivityInstance::getActivityId ).distinct().toList();
    }

    @Override
    public List<String> getIncomingFlows(String taskId) {
        // Only active tasks qualify; an unknown ID throws BizException.
        return node( activeTask( taskId ) ).getIncomingFlows().stream().map( SequenceFlow::getId ).toList();
    }

    @Override
    public List<String> getTaskKeyAfterFlow(FlowTargetTaskFo fo) {
        // Starts a shallow forward walk at one flow, passing its target gateway up to the user
        // tasks, so f7 gives approve and reject; a key that is not a flow fails the cast.
        return userTasks( List.of( (SequenceFlow) processOfDeployment( fo.getDeploymentId() ).getFlowElement( fo.getFlowKey() ) ), true, false );
    }

    @Override
    public List<String> getToBePass(String instanceId) {
        // Needs the instance in history; when it is missing, singleResult returns null and this
        // call throws.
        String definitionId = historyService.createHistoricProcessInstanceQuery().processInstanceId( instanceId )
                .singleResult().getProcessDefinitionId();
        List<String> passed = activities( instanceId ).map( HistoricActivityInstance::getActivityId ).toList();
        // A user task with any history record, finished or not, counts as passed; only tasks never
        // entered are returned.
        return process( definitionId ).findFlowElementsOfType( UserTask.class ).stream().map( UserTask::getId )
                .filter( key -> !passed.contains( key ) ).toList();
    }

    @Override
    public List<String> getAfter(TaskAfterFo fo) {
        Process process = processOfDeployment( fo.getDeploymentId() );
        // Merges the outgoing flows of all given keys into one deep forward walk, so shared
        // successors appear once; from apply this yields deptA, deptB, approve and reject.
        return userTasks( fo.getTaskKeys().stream()
                .flatMap( key -> ((FlowNode) process.getFlowElement( key )).getOutgoingFlows().stream() ).toList(), true, true );
    }

    @Override
    public List<TaskVo> compensate(CompensateFo fo) {
        // Moves every active node, waiting executions included, to the targets; the caller learns
        // the result from the task list returned next, not from move.
        move( fo.getInstanceId(), activeKeys( fo.getInstanceId() ), fo.getTargetKeys() );
        return getTask( fo.getInstanceId() );
    }

    @Override
    public List<HistoricNodeVo> getHistoric(String instanceId) {
        // One entry for each entered node in start order, gateways and events included, because
        // only sequence-flow records are removed.
        return activities( instanceId ).map( a -> new HistoricNodeVo( a.getActivityId(), a.getActivityName(),
                a.getActivityType(), a.getTaskId(), a.getStartTime(), a.getEndTime() ) ).toList();
    }

    @Override
    public List<String> getHistoricEnd(String instanceId) {
        // Only end events reached so far; a running instance gives an empty list.
        return activities( instanceId ).filter( a -> "endEvent".equals( a.getActivityType() ) )
                .map( HistoricActivityInstance::getActivityId ).distinct().toList();
    }

    @Override
    public NodeElementVo getElementInfo(InfoModel model) {
        // The key may name a node or a sequence flow, since NodeElementVo.of handles both.
        return NodeElementVo.of( processOfDeployment( model.getDeploymentId() ).getFlowElement( model.getKey() ) );
    }

    /**
     * 把活动节点移到目标节点：一对一、一对多或多对一，不能执行时返回 false
     */
    private boolean move(String instanceId, List<String> sourceKeys, List<String> targetKeys) {
        ChangeActivityStateBuilder builder = runtimeService.createChangeActivityStateBuilder().processInstanceId( instanceId );
        // A single source takes precedence over a single target, so a one-to-one move takes this
        // branch.
        if (sourceKeys.size() == 1) {
            builder.moveSingleActivityIdToActivityIds( sourceKeys.get( 0 ), targetKeys );
        } else if (targetKeys.size() == 1) {
            builder.moveActivityIdsToSingleActivityId( sourceKeys, targetKeys.get( 0 ) );
        } else {
            return false;
        }
        try {
            // The engine rejects a source with no active execution, so repeating a move that
            // already happened gives false, code 1005 in the test.
            builder.changeState();
            return true;
        } catch (FlowableException e) {
            log.warn( "节点跳转失败！原因是:{}", e.getMessage() );
            return false;
        }
    }

    /**
     * 沿连线向后（forward）或向前查找用户任务，越过网关等其他节点；deep 为 true 时也越过用户任务一直找下去
     */
    private List<String> userTasks(List<SequenceFlow> flows, boolean forward, boolean deep) {
        // Uses a fresh seen set for each call; walk returns nodes of every type, and only user
        // tasks are kept, in order of discovery.
        return walk( flows, forward, deep, new LinkedHashSet<>() ).stream()
                .filter( UserTask.class::isInstance ).map( FlowNode::getId ).toList();
    }

    /**
     * Depth-first over the flows, forward by target or backward by source. seen holds the result
     * and also stops cycles, because a node already added is never expanded again. Without deep, a
     * user task is recorded but not expanded, so each path stops at its first user task.
     */
    private Set<FlowNode> walk(List<SequenceFlow> flows, boolean forward, boolean deep, Set<FlowNode> seen) {
        for (SequenceFlow flow : flows) {
            FlowNode node = (FlowNode) (forward ? flow.getTargetFlowElement() : flow.getSourceFlowElement());
            // add runs before the user-task test, so a user task that is not expanded still ends
            // up in the result.
            if (seen.add( node ) && (deep || !(node instanceof UserTask))) {
                walk( forward ? node.getOutgoingFlows() : node.getIncomingFlows(), forward, deep, seen );
            }
        }
        return seen;
    }

    /**
     * 实例各执行所在的节点Key，含汇合网关上等待其他分支的执行
     */
    private List<String> activeKeys(String instanceId) {
        // Executions with no current activity are dropped, and distinct merges several executions
        // standing on one node.
        return runtimeService.createExecutionQuery().processInstanceId( instanceId ).list().stream()
                .map( Execution::getActivityId ).filter( Objects::nonNull ).distinct().toList();
    }

    private Stream<HistoricActivityInstance> activities(String instanceId) {
        // Sequence flow records are removed so only nodes remain; ties on start time are broken by
        // transaction order, which keeps entry order stable.
        return historyService.createHistoricActivityInstanceQuery().processInstanceId( instanceId ).list().stream()
                .filter( a -> !"sequenceFlow".equals( a.getActivityType() ) )
                .sorted( Comparator.comparing( HistoricActivityInstance::getStartTime )
                        .thenComparing( HistoricActivityInstance::getTransactionOrder ) );
    }

    private Task activeTask(String taskId) {
        // Returns the active task or throws TASK_NOT_FOUND, so callers need no null check.
        Task task = taskService.createTaskQuery().taskId( taskId ).singleResult();
        if (null == task) {
            throw new BizException( ResultCode.TASK_NOT_FOUND );
        }
        return task;
    }

    /**
     * Accepts active and historic tasks through TaskInfo and maps the task to its node in its own
     * definition.
     */
    private FlowNode node(TaskInfo task) {
        return (FlowNode) process( task.getProcessDefinitionId() ).getFlowElement( task.getTaskDefinitionKey() );
    }

    private FlowNode node(String deploymentId, String key) {
        return (FlowNode) processOfDeployment( deploymentId ).getFlowElement( key );
    }

    private Process processOfDeployment(String deploymentId) {
        // An unknown deployment makes singleResult return null, so this call throws a
        // NullPointerException.
        return process( repositoryService.createProcessDefinitionQuery().deploymentId( deploymentId ).singleResult().getId() );
    }

    private Process process(String definitionId) {
        // Only the main process of the model is searched.
        return repositoryService.getBpmnModel( definitionId ).getMainProcess();
    }
}
