/*
 * Holds one employee's cross validation messages, keeping the list exactly as passed.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

import java.util.List;

/**
 * description: 一名员工的交叉校验结果
 */
public class CrossValidateResDto {

    private final List<CrossValidateMsg> msgs;

    public CrossValidateResDto(List<CrossValidateMsg> msgs) {
        this.msgs = msgs;
    }

    public List<CrossValidateMsg> getMsgs() {
        return msgs;
    }
}
