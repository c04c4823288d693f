/*
 * Checks each distinct employee in the list for a stored appointment/removal registration that is
 * still in progress, and turns each hit into an error result with one message.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateMsg;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateResDto;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;

/**
 * description: 任免登记操作服务
 */
public class AppRemRegOperateService {

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * 交叉校验：员工已有任免中的任免登记时不能再任免
     *
     * @param employees 员工
     * @return 有消息的员工的校验结果
     */
    public List<CrossValidateResDto> crossValidates(List<DynamicObject> employees) {
        List<CrossValidateResDto> results = new ArrayList<>();
        // Holds the employee ids already seen. add returns false for a repeat, so a duplicated
        // employee is queried and reported only once.
        Set<Long> checked = new HashSet<>();
        for (DynamicObject employee : employees) {
            long employeeId = employee.getLong("id");
            // The && short-circuits, so the existence query runs only for an id seen for the first
            // time. Both filters must match the same registration.
            if (checked.add(employeeId) && REG.isExists(new QFilter[] {new QFilter("employee", "=", employeeId),
                new QFilter("appremstatus", "=", AppRemStatusEnum.APPREM_ONGOING.getKey())})) {
                String message = ResManager.loadKDString("%1$s（%2$s）：存在任免中的任免登记。", "AppRemRegOperateService_0",
                        "sihc-soecadm-business", employee.getString("name"), employee.getString("empnumber"));
                // Each result holds a single "error" message. Employees with no ongoing
                // registration get no entry, so an empty list means every employee passed.
                results.add(new CrossValidateResDto(Collections.singletonList(new CrossValidateMsg("error", message))));
            }
        }
        return results;
    }
}
