/*
 * Reads the organization process rule from the application parameters and finds the organization
 * processes configured for each employee's department. It then wraps those processes as DTOs and
 * stamps them with the bill context.
 */
package kd.sihc.soecadm.business.domain.process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.business.helper.args.OrgProcessDTO;

/**
 * description: 组织过程处理，组织过程按员工所在部门（soecadm_orgprocess.adminorg）配置
 */
public class OrgProcessHandleDomainService {

    private static final HRBaseServiceHelper APP_PARAM = new HRBaseServiceHelper("soecadm_appparam");

    private static final HRBaseServiceHelper ORG_PROCESS = new HRBaseServiceHelper("soecadm_orgprocess");

    private static final HRBaseServiceHelper EMPLOYEE = new HRBaseServiceHelper("hrpi_employee");

    /**
     * 组织过程规则（应用参数 orgprocessrule），"2" 按员工的组织过程数据判断
     *
     * @param withDefault 未设置参数时是否取默认规则 "1"
     * @return 规则
     */
    public String getOrgProcessRule(boolean withDefault) {
        // No filter is given, and only the first parameter row is read.
        DynamicObject[] params = APP_PARAM.query("orgprocessrule", null);
        String rule = params.length == 0 ? null : params[0].getString("orgprocessrule");
        // With no rows, withDefault true gives "1" and false gives null. A stored value is
        // returned as it is.
        return rule == null && withDefault ? "1" : rule;
    }

    /**
     * 员工的组织过程，无组织过程的员工值为 null
     *
     * @param employeeIds 员工id
     * @return 员工id -> 组织过程列表
     */
    public Map<Long, Object> getOrgProcessWithEmployees(List<Long> employeeIds) {
        Map<Long, Object> result = new HashMap<>(employeeIds.size());
        for (Long employeeId : employeeIds) {
            DynamicObject employee = EMPLOYEE.queryOne(employeeId);
            // An unknown employee gets no query and ends up with null, the same as an employee
            // whose department has no process.
            DynamicObject[] processes = employee == null ? new DynamicObject[0] : ORG_PROCESS.query("id",
                    new QFilter[] {new QFilter("adminorg", "=", employee.getLong("adminorg.id"))});
            // Each value is a modifiable list of rows holding only id. A repeated employee id is
            // queried again and overwrites its entry.
            result.put(employeeId, processes.length == 0 ? null : new ArrayList<>(Arrays.asList(processes)));
        }
        return result;
    }

    public List<OrgProcessDTO> getOrgProcessDTOs(List<DynamicObject> orgProcessData) {
        // Only the id of each row is carried into the DTO.
        return orgProcessData.stream().map(process -> new OrgProcessDTO(process.getLong("id"))).collect(Collectors.toList());
    }

    public void setOrgProcessDTOs(List<OrgProcessDTO> orgProcessDTOs, String entityNumber, long billId, Long employeeId) {
        // Changes the given DTOs in place, giving every one of them the same entity, bill and
        // employee.
        for (OrgProcessDTO dto : orgProcessDTOs) {
            dto.setEntityNumber(entityNumber);
            dto.setBillId(billId);
            dto.setEmployeeId(employeeId);
        }
    }
}
