/*
 * Validates the rows of an external evaluator entry and gathers the problems into one message.
 * Rows are numbered from 1 to match what the user sees. The message reports missing names or
 * phones and any phone repeated from an earlier row.
 */
package kd.sihc.soecadm.business.formservice.demeval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * description: 民主测评表单服务
 */
public class DemEvalService {

    /**
     * 校验外部评价者：姓名、手机号码必填，手机号码不重复
     *
     * @param extEvaluators 外部评价者分录
     * @return 校验信息，每行一条，以"\r\n"分隔；通过时为空串
     */
    public String checkOutPersons(DynamicObjectCollection extEvaluators) {
        // Each problem found adds one message line.
        List<String> errors = new ArrayList<>();
        // Maps each phone to the first row that used it.
        Map<String, Integer> phoneRows = new HashMap<>(extEvaluators.size());
        for (int row = 1; row <= extEvaluators.size(); row++) {
            DynamicObject extEvaluator = extEvaluators.get(row - 1);
            String phone = extEvaluator.getString("phone");
            // A row missing a name or a phone is reported and then skipped, so it never takes part
            // in the duplicate check.
            if (HRStringUtils.isEmpty(extEvaluator.getString("name")) || HRStringUtils.isEmpty(phone)) {
                errors.add(String.format(ResManager.loadKDString("外部评价者第%s行：请填写“姓名”和“手机号码”。",
                        "DemEvalService_0", "sihc-soecadm-business"), row));
                continue;
            }
            // putIfAbsent keeps the earliest row. If rows 1, 3 and 5 share a phone, rows 3 and 5
            // are each reported as repeating row 1.
            Integer firstRow = phoneRows.putIfAbsent(phone, row);
            if (firstRow != null) {
                errors.add(String.format(ResManager.loadKDString("外部评价者第%s行：手机号码与第%s行重复。",
                        "DemEvalService_1", "sihc-soecadm-business"), row, firstRow));
            }
        }
        // With no errors the joined result is an empty string.
        return String.join("\r\n", errors);
    }
}
