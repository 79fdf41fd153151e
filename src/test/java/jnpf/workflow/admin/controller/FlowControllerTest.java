/*
 * Drives the Flow HTTP API end to end in a full Spring context with a real engine. Most cases
 * deploy a fresh copy of test.bpmn20.xml. Helpers send JSON requests under /api/Flow, read values
 * from the responses with JsonPath, and chain deploy, start and complete so that each test builds
 * the instance state it needs. Assertions check the code and data of each Result body, which
 * covers both the business outcome and how errors map to codes.
 */
package jnpf.workflow.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * MockMvc runs requests through the full web layer, including validation, without starting a
 * server.
 */
@SpringBootTest
@AutoConfigureMockMvc
class FlowControllerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ObjectMapper mapper;

    private ResultActions post(String url, Object body) throws Exception {
        // Every path is relative to /api/Flow, and bodies are serialized with the context's
        // ObjectMapper.
        return mvc.perform( MockMvcRequestBuilders.post( "/api/Flow" + url ).contentType( MediaType.APPLICATION_JSON )
                .content( mapper.writeValueAsString( body ) ) );
    }

    private ResultActions get(String url) throws Exception {
        return mvc.perform( MockMvcRequestBuilders.get( "/api/Flow" + url ) );
    }

    private ResultActions delete(String url) throws Exception {
        return mvc.perform( MockMvcRequestBuilders.delete( "/api/Flow" + url ) );
    }

    private static ResultMatcher code(int code) {
        return jsonPath( "$.code" ).value( code );
    }

    /**
     * Matches values at a path under data in any order; an empty path targets data itself, and a
     * filter path yields a list even for one match.
     */
    private static ResultMatcher data(String path, Object... values) {
        return jsonPath( "$.data" + path ).value( containsInAnyOrder( values ) );
    }

    private <T> T read(ResultActions actions, String path) throws Exception {
        // Decodes the body as UTF-8 before JsonPath reads the value at the given path.
        return JsonPath.read( actions.andReturn().getResponse().getContentAsString( StandardCharsets.UTF_8 ), path );
    }

    private ResultActions deploy() throws Exception {
        // Each call creates a new deployment, so tests share no definitions or instances.
        String xml = new ClassPathResource( "test.bpmn20.xml" ).getContentAsString( StandardCharsets.UTF_8 );
        return post( "/definition/deploy", Map.of( "name", "leave", "bpmnXml", xml ) );
    }

    private String deploymentId() throws Exception {
        return read( deploy(), "$.data.deploymentId" );
    }

    private String start(String... completeKeys) throws Exception {
        // Deploys anew and starts with the variable pass set to true, then completes the given
        // keys in order, each on the active task with that key at that point.
        String definitionId = read( deploy(), "$.data.definitionId" );
        String instanceId = read( post( "/instance/start", Map.of( "definitionId", definitionId, "variables", Map.of( "pass", true ) ) ),
                "$.data.instanceId" );
        for (String key : completeKeys) {
            complete( instanceId, key );
        }
        return instanceId;
    }

    private String complete(String instanceId, String key) throws Exception {
        String taskId = taskId( instanceId, key );
        // Fails the test unless completion returns code 200.
        post( "/task/complete", Map.of( "taskId", taskId ) ).andExpect( code( 200 ) );
        return taskId;
    }

    private void tasks(String instanceId, Object... keys) throws Exception {
        get( "/task/list/" + instanceId ).andExpect( data( "[*].taskKey", keys ) );
    }

    private String taskId(String instanceId, String key) throws Exception {
        // Filters the active tasks by key; if no active task has that key, get(0) throws.
        List<String> ids = read( get( "/task/list/" + instanceId ), "$.data[?(@.taskKey == '" + key + "')].taskId" );
        return ids.get( 0 );
    }

    @Test
    void deploy_givesDefinitionAndRefusesBlankOrProcessFreeXml() throws Exception {
        // Blank XML fails validation with 400 and the constraint's message, and XML without a
        // process gives DEPLOY_FAILURE 1001.
        deploy().andExpect( jsonPath( "$.data.definitionKey" ).value( "leave" ) );
        post( "/definition/deploy", Map.of( "bpmnXml", " " ) ).andExpect( code( 400 ) )
                .andExpect( jsonPath( "$.msg" ).value( "bpmnXml不能为空" ) );
        post( "/definition/deploy", Map.of( "bpmnXml", "<definitions/>" ) ).andExpect( code( 1001 ) );
    }

    @Test
    void list_holdsDeployedDefinitionUntilDeleted() throws Exception {
        String deploymentId = deploymentId();
        get( "/definition/list" ).andExpect( jsonPath( "$.data[*].deploymentId" ).value( hasItem( deploymentId ) ) );
        // The first delete returns the DELETE_SUCCESS message, and the second finds no deployment
        // and returns 1003.
        delete( "/definition?deploymentId=" + deploymentId ).andExpect( jsonPath( "$.msg" ).value( "删除成功" ) );
        get( "/definition/list" ).andExpect( jsonPath( "$.data[*].deploymentId" ).value( not( hasItem( deploymentId ) ) ) );
        delete( "/definition?deploymentId=" + deploymentId ).andExpect( code( 1003 ) );
    }

    /**
     * A node's outgoing lists flow keys (fork: f3, f4), while a flow's outgoing lists its target
     * node (f2: fork).
     */
    @Test
    void structure_listsNodesAndFlows() throws Exception {
        get( "/definition/" + deploymentId() ).andExpect( data( "[?(@.key == 'fork')].outgoing[*]", "f3", "f4" ) )
                .andExpect( data( "[?(@.key == 'f2')].type", "SequenceFlow" ) )
                .andExpect( data( "[?(@.key == 'f2')].outgoing[*]", "fork" ) );
    }

    @Test
    void instance_runsUntilDeletedOnce() throws Exception {
        String instanceId = start();
        get( "/instance/" + instanceId ).andExpect( jsonPath( "$.data.endTime" ).isEmpty() );
        // Deleting sets the end time in history; a second delete gives 1003, and leaving out
        // instanceId gives 400.
        delete( "/instance?instanceId=" + instanceId ).andExpect( code( 200 ) );
        get( "/instance/" + instanceId ).andExpect( jsonPath( "$.data.endTime" ).isNotEmpty() );
        delete( "/instance?instanceId=" + instanceId ).andExpect( code( 1003 ) );
        delete( "/instance" ).andExpect( code( 400 ) );
    }

    @Test
    void complete_movesToNextTasks() throws Exception {
        // Completing apply activates the parallel tasks deptA and deptB; an unknown task ID gives
        // COMPLETE_FAILURE 1004.
        tasks( start( "apply" ), "deptA", "deptB" );
        post( "/task/complete", Map.of( "taskId", "unknown" ) ).andExpect( code( 1004 ) );
    }

    /**
     * An unknown deployment ends in 501, while an engine exception keeps its own message and gets
     * code 500.
     */
    @Test
    void handler_mapsNullPointerAndEngineErrors() throws Exception {
        get( "/definition/unknown" ).andExpect( code( 501 ) );
        post( "/instance/start", Map.of( "definitionId", "unknown" ) ).andExpect( code( 500 ) )
                .andExpect( jsonPath( "$.msg" ).value( "no deployed process definition found with id 'unknown'" ) );
    }

    @Test
    void modelReads_passGateways() throws Exception {
        // Model reads pass gateways: approve's previous tasks are deptA and deptB, deptA's next
        // tasks are approve and reject, apply's outgoing flows add the gateway's flows, and flow
        // f7 leads to approve and reject.
        String deploymentId = "?deploymentId=" + deploymentId();
        get( "/task/prev" + deploymentId + "&taskKey=approve" ).andExpect( data( "", "deptA", "deptB" ) );
        get( "/task/next" + deploymentId + "&taskKey=deptA" ).andExpect( data( "[*].key", "approve", "reject" ) );
        get( "/task/outgoing/flows" + deploymentId + "&taskKey=apply" ).andExpect( data( "", "f2", "f3", "f4" ) );
        get( "/task/flow/target" + deploymentId + "&flowKey=f7" ).andExpect( data( "", "approve", "reject" ) );
    }

    @Test
    void after_givesEveryLaterUserTask() throws Exception {
        // The deep walk from apply reaches every later user task.
        post( "/task/after", Map.of( "deploymentId", deploymentId(), "taskKeys", List.of( "apply" ) ) )
                .andExpect( data( "", "deptA", "deptB", "approve", "reject" ) );
    }

    /**
     * check is an exclusive gateway with outgoing flows f8 and f9.
     */
    @Test
    void elementInfo_describesGateway() throws Exception {
        get( "/task/element/info?deploymentId=" + deploymentId() + "&key=check" )
                .andExpect( jsonPath( "$.data.type" ).value( "ExclusiveGateway" ) ).andExpect( data( ".outgoing", "f8", "f9" ) );
    }

    @Test
    void finishedKeysAndToBePass_followInstance() throws Exception {
        // After apply, the finished keys include the start event and the fork gateway, while
        // approve and reject are not yet entered.
        String instanceId = start( "apply" );
        get( "/task/finished/keys/" + instanceId ).andExpect( data( "", "start", "apply", "fork" ) );
        get( "/task/tobe/pass/" + instanceId ).andExpect( data( "", "approve", "reject" ) );
    }

    @Test
    void fallbacks_areFinishedUserTasksBefore() throws Exception {
        // Once approve is active, all three earlier user tasks are finished and offered as
        // fallbacks; an unknown task gives 404.
        String instanceId = start( "apply", "deptA", "deptB" );
        get( "/task/fallbacks/" + taskId( instanceId, "approve" ) ).andExpect( data( "", "apply", "deptA", "deptB" ) );
        get( "/task/fallbacks/unknown" ).andExpect( code( 404 ) );
    }

    @Test
    void incomingFlows_ofActiveTask() throws Exception {
        get( "/task/incoming/flows/" + taskId( start( "apply" ), "deptB" ) ).andExpect( data( "", "f4" ) );
    }

    @Test
    void historic_listsEnteredNodesInOrder() throws Exception {
        // Completing approve runs the instance to its end event, which closes the history list.
        String instanceId = start( "apply", "deptA", "deptB", "approve" );
        get( "/task/historic/" + instanceId ).andExpect( jsonPath( "$.data[0:3].key" ).value( contains( "start", "apply", "fork" ) ) )
                .andExpect( jsonPath( "$.data[-1].key" ).value( "end" ) );
        get( "/task/historic/end/" + instanceId ).andExpect( data( "", "end" ) );
    }

    @Test
    void moveSingleToMulti_splitsActiveNode() throws Exception {
        String instanceId = start();
        // apply is active right after start; splitting it activates deptA and approve together.
        Map<String, Object> fo = Map.of( "instanceId", instanceId, "sourceKey", "apply", "targetKeys", List.of( "deptA", "approve" ) );
        post( "/task/move/single/to/multi", fo ).andExpect( jsonPath( "$.msg" ).value( "跳转成功" ) );
        tasks( instanceId, "deptA", "approve" );
        // Repeating the same request fails with 1005, because apply is no longer active.
        post( "/task/move/single/to/multi", fo ).andExpect( code( 1005 ) );
    }

    @Test
    void moveMultiToSingle_joinsActiveNodes() throws Exception {
        String instanceId = start( "apply" );
        // Both parallel tasks collapse into reject.
        post( "/task/move/multi/to/single", Map.of( "instanceId", instanceId, "sourceKeys", List.of( "deptA", "deptB" ), "targetKey", "reject" ) )
                .andExpect( code( 200 ) );
        tasks( instanceId, "reject" );
    }

    @Test
    void jump_movesOneToOne() throws Exception {
        String instanceId = start();
        // A one-to-one jump takes the single-source branch of move.
        post( "/task/jump", Map.of( "instanceId", instanceId, "sourceKeys", List.of( "apply" ), "targetKeys", List.of( "approve" ) ) )
                .andExpect( code( 200 ) );
        tasks( instanceId, "approve" );
    }

    @Test
    void back_gathersParallelBranches() throws Exception {
        String instanceId = start( "apply" );
        // Right after apply, both parallel task IDs are active; returning from one of them pulls
        // back both and returns their IDs.
        List<String> taskIds = read( get( "/task/list/" + instanceId ), "$.data[*].taskId" );
        post( "/task/back", Map.of( "taskId", taskIds.get( 0 ), "targetKey", "apply" ) ).andExpect( data( "", taskIds.toArray() ) );
        complete( instanceId, "apply" );
        complete( instanceId, "deptA" );
        // This time deptA has finished and its execution waits at the joining gateway; the return
        // must clear that wait as well.
        post( "/task/back", Map.of( "taskId", taskId( instanceId, "deptB" ), "targetKey", "apply" ) );
        complete( instanceId, "apply" );
        complete( instanceId, "deptA" );
        // Only deptB stays active after a fresh apply and deptA, which shows the earlier wait was
        // cleared.
        tasks( instanceId, "deptB" );
    }

    @Test
    void retract_onlyWhileFollowersAreUntouched() throws Exception {
        String instanceId = start();
        // Retracting right after apply is completed succeeds, because its followers are still
        // untouched.
        post( "/task/retract/" + complete( instanceId, "apply" ), "" ).andExpect( jsonPath( "$.msg" ).value( "撤回成功" ) );
        tasks( instanceId, "apply" );
        String applyId = complete( instanceId, "apply" );
        complete( instanceId, "deptA" );
        // Once deptA has finished, apply can no longer be retracted, giving 1006.
        post( "/task/retract/" + applyId, "" ).andExpect( code( 1006 ) );
    }

    @Test
    void compensate_movesAllActiveNodes() throws Exception {
        String instanceId = start( "apply", "deptA" );
        // deptB and the execution left after deptA both move to approve, leaving approve as the
        // only task.
        post( "/task/compensate", Map.of( "instanceId", instanceId, "targetKeys", List.of( "approve" ) ) )
                .andExpect( data( "[*].taskKey", "approve" ) );
        // Completing approve ends the instance, which shows no stale branch remained.
        complete( instanceId, "approve" );
        get( "/instance/" + instanceId ).andExpect( jsonPath( "$.data.endTime" ).isNotEmpty() );
    }

    @Test
    void apiDocs_describeControllers() throws Exception {
        // Checks that the generated OpenAPI document lists the back endpoint.
        mvc.perform( MockMvcRequestBuilders.get( "/v3/api-docs" ) ).andExpect( jsonPath( "$.paths['/api/Flow/task/back']" ).exists() );
    }
}
