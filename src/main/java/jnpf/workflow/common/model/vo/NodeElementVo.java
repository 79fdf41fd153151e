/*
 * Flattens a BPMN flow element into its key, name, type and links, so nodes and sequence flows
 * share one shape. For a node, the links are sequence flow IDs. For a flow, the links are the IDs
 * of its source and target nodes.
 */
package jnpf.workflow.common.model.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.flowable.bpmn.model.FlowElement;
import org.flowable.bpmn.model.FlowNode;
import org.flowable.bpmn.model.SequenceFlow;

/**
 * 流程元素
 */
@Data
@AllArgsConstructor
public class NodeElementVo {

    private String key;

    private String name;

    private String type;

    private List<String> incoming;

    private List<String> outgoing;

    /**
     * 节点的进出为连线Key，连线的进出为源节点与目标节点Key
     */
    public static NodeElementVo of(FlowElement element) {
        // Elements that are neither a sequence flow nor a flow node keep these empty immutable
        // lists.
        List<String> incoming = List.of();
        List<String> outgoing = List.of();
        if (element instanceof SequenceFlow flow) {
            incoming = List.of( flow.getSourceRef() );
            outgoing = List.of( flow.getTargetRef() );
        } else if (element instanceof FlowNode node) {
            // For the fork node with outgoing flows f3 and f4, outgoing becomes [f3, f4], in the
            // model's flow order.
            incoming = node.getIncomingFlows().stream().map( SequenceFlow::getId ).toList();
            outgoing = node.getOutgoingFlows().stream().map( SequenceFlow::getId ).toList();
        }
        // type is the model class's simple name, such as SequenceFlow or ExclusiveGateway, and
        // clients match on that exact string.
        return new NodeElementVo( element.getId(), element.getName(), element.getClass().getSimpleName(), incoming, outgoing );
    }
}
