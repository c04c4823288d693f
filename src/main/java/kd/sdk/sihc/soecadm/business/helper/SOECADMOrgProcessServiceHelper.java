/*
 * Stores org process rows for bills through one shared helper bound to soecadm_orgprocessdata. A
 * save first clears the earlier rows of every bill it touches, then writes one new row for each
 * DTO.
 */
package kd.sdk.sihc.soecadm.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.business.helper.args.OrgProcessDTO;

/**
 * description: 组织过程数据服务助手
 */
public class SOECADMOrgProcessServiceHelper {

    private static final HRBaseServiceHelper ORG_PROCESS_DATA = new HRBaseServiceHelper("soecadm_orgprocessdata");

    private SOECADMOrgProcessServiceHelper() {
    }

    /**
     * 保存单据的组织过程数据，替换该单据已有的数据
     *
     * @param orgProcessDTOs 组织过程数据
     */
    public static void saveOrgProcessDatas(List<OrgProcessDTO> orgProcessDTOs) {
        // Deletion runs for each distinct bill id before any insert, so several DTOs sharing a
        // bill all survive. Deleting inside the insert loop would wipe the earlier rows of the
        // same bill. An empty list does nothing.
        orgProcessDTOs.stream().map(OrgProcessDTO::getBillId).distinct().forEach(billId ->
                ORG_PROCESS_DATA.deleteByFilter(new QFilter[] {new QFilter("billid", "=", billId)}));
        for (OrgProcessDTO dto : orgProcessDTOs) {
            DynamicObject data = ORG_PROCESS_DATA.generateEmptyDynamicObject();
            data.set("orgprocess", dto.getOrgProcessId());
            data.set("entitynumber", dto.getEntityNumber());
            data.set("billid", dto.getBillId());
            data.set("employee", dto.getEmployeeId());
            ORG_PROCESS_DATA.saveOne(data);
        }
    }
}
