package jnpf.workflow.admin.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

@SpringBootTest
@AutoConfigureMockMvc
class FlowControllerTest {

    private static final String API = "/api/Flow";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ObjectMapper mapper;

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform( request );
    }

    private ResultActions post(String url, Object body) throws Exception {
        return call( MockMvcRequestBuilders.post( API + url ).contentType( MediaType.APPLICATION_JSON )
                .content( mapper.writeValueAsString( body ) ) );
    }

    private ResultActions get(String url) throws Exception {
        return call( MockMvcRequestBuilders.get( API + url ) );
    }

    private <T> T read(ResultActions actions, String path) throws Exception {
        return JsonPath.read( actions.andReturn().getResponse().getContentAsString( StandardCharsets.UTF_8 ), path );
    }

    private ResultActions deploy() throws Exception {
        String xml = new ClassPathResource( "test.bpmn20.xml" ).getContentAsString( StandardCharsets.UTF_8 );
        return post( "/definition/deploy", Map.of( "name", "leave", "bpmnXml", xml ) );
    }

    private String start() throws Exception {
        String definitionId = read( deploy(), "$.data.definitionId" );
        return read( post( "/instance/start", Map.of( "definitionId", definitionId, "variables", Map.of( "pass", true ) ) ),
                "$.data.instanceId" );
    }

    private String taskId(String instanceId, String key) throws Exception {
        List<String> ids = read( get( "/task/list/" + instanceId ), "$.data[?(@.taskKey == '" + key + "')].taskId" );
        return ids.get( 0 );
    }

    @Test
    void deploy_givesDefinitionAndRefusesBlankOrProcessFreeXml() throws Exception {
        deploy().andExpect( jsonPath( "$.code" ).value( 200 ) ).andExpect( jsonPath( "$.data.definitionKey" ).value( "leave" ) );
        post( "/definition/deploy", Map.of( "bpmnXml", " " ) ).andExpect( jsonPath( "$.code" ).value( 400 ) )
                .andExpect( jsonPath( "$.msg" ).value( "bpmnXml不能为空" ) );
        post( "/definition/deploy", Map.of( "bpmnXml", "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\"/>" ) )
                .andExpect( jsonPath( "$.code" ).value( 1001 ) );
    }

    @Test
    void list_holdsDeployedDefinition() throws Exception {
        String definitionId = read( deploy(), "$.data.definitionId" );
        get( "/definition/list" ).andExpect( jsonPath( "$.data[*].definitionId" ).value( hasItem( definitionId ) ) );
    }

    @Test
    void delete_removesDeploymentOnce() throws Exception {
        String deploymentId = read( deploy(), "$.data.deploymentId" );
        call( MockMvcRequestBuilders.delete( API + "/definition" ).param( "deploymentId", deploymentId ) )
                .andExpect( jsonPath( "$.msg" ).value( "删除成功" ) );
        get( "/definition/list" ).andExpect( jsonPath( "$.data[*].deploymentId" ).value( not( hasItem( deploymentId ) ) ) );
        call( MockMvcRequestBuilders.delete( API + "/definition" ).param( "deploymentId", deploymentId ) )
                .andExpect( jsonPath( "$.code" ).value( 1003 ) );
    }

    @Test
    void structure_listsNodesAndFlows() throws Exception {
        get( "/definition/" + read( deploy(), "$.data.deploymentId" ) )
                .andExpect( jsonPath( "$.data[?(@.key == 'fork')].outgoing[*]" ).value( contains( "f3", "f4" ) ) )
                .andExpect( jsonPath( "$.data[?(@.key == 'f2')].type" ).value( "SequenceFlow" ) )
                .andExpect( jsonPath( "$.data[?(@.key == 'f2')].outgoing[0]" ).value( "fork" ) );
    }

    @Test
    void start_andReadRunningInstance() throws Exception {
        get( "/instance/" + start() ).andExpect( jsonPath( "$.data.startTime" ).isNotEmpty() )
                .andExpect( jsonPath( "$.data.endTime" ).value( nullValue() ) );
    }

    @Test
    void deleteInstance_endsItOnce() throws Exception {
        String instanceId = start();
        call( MockMvcRequestBuilders.delete( API + "/instance" ).param( "instanceId", instanceId ) )
                .andExpect( jsonPath( "$.code" ).value( 200 ) );
        get( "/instance/" + instanceId ).andExpect( jsonPath( "$.data.endTime" ).isNotEmpty() );
        call( MockMvcRequestBuilders.delete( API + "/instance" ).param( "instanceId", instanceId ) )
                .andExpect( jsonPath( "$.code" ).value( 1003 ) );
    }

    @Test
    void complete_movesToNextTasks() throws Exception {
        String instanceId = start();
        post( "/task/complete", Map.of( "taskId", taskId( instanceId, "apply" ) ) ).andExpect( jsonPath( "$.msg" ).value( "完成成功" ) );
        get( "/task/list/" + instanceId ).andExpect( jsonPath( "$.data[*].taskKey" ).value( containsInAnyOrder( "deptA", "deptB" ) ) );
        post( "/task/complete", Map.of( "taskId", "unknown" ) ).andExpect( jsonPath( "$.code" ).value( 1004 ) );
    }

    @Test
    void handler_mapsNullPointerAndEngineErrors() throws Exception {
        get( "/definition/unknown" ).andExpect( jsonPath( "$.code" ).value( 501 ) );
        post( "/instance/start", Map.of( "definitionId", "unknown" ) ).andExpect( jsonPath( "$.code" ).value( 500 ) )
                .andExpect( jsonPath( "$.msg" ).value( "no deployed process definition found with id 'unknown'" ) );
    }

    @Test
    void apiDocs_describeControllers() throws Exception {
        call( MockMvcRequestBuilders.get( "/v3/api-docs" ) ).andExpect( jsonPath( "$.paths['/api/Flow/task/back']" ).exists() )
                .andExpect( jsonPath( "$.tags[*].name" ).value( hasItem( "流程定义控制层" ) ) );
    }
}
