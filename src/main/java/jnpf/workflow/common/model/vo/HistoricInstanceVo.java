/*
 * History view of one instance; a null end time means the instance is still running.
 */
package jnpf.workflow.common.model.vo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 历史流程实例
 */
@Data
@AllArgsConstructor
public class HistoricInstanceVo {

    private String instanceId;

    private String definitionId;

    private Date startTime;

    private Date endTime;
}
