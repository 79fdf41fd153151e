/*
 * One entered node taken from history, with its task ID if it has one and a null end time while
 * the node is still active.
 */
package jnpf.workflow.common.model.vo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 历史节点
 */
@Data
@AllArgsConstructor
public class HistoricNodeVo {

    private String key;

    private String name;

    private String type;

    private String taskId;

    private Date startTime;

    private Date endTime;
}
