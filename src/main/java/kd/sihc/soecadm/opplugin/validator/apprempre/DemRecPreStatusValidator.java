/*
 * Blocks saving any pre-registration record whose stored status is not "A". Every selected row is
 * checked, and each failure is flagged on its own row instead of stopping the operation.
 */
package kd.sihc.soecadm.opplugin.validator.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.apprempre.DemRecPreQueryService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * 预登记状态校验
 */
public class DemRecPreStatusValidator extends HRDataBaseValidator implements DemRecPreConstants {

    /**
     * 预登记数据库查询
     */
    private static final DemRecPreQueryService DEMRECPRE_QUERY_SERVICE = new DemRecPreQueryService();

    @Override
    public void validate() {
        super.validate();  
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObject demRecPre = DEMRECPRE_QUERY_SERVICE.queryDynamicObjectByFilter(
                    new QFilter("id", "=", dataEntity.getLong("id")));
            // When the lookup by id finds nothing, the row passes, so only records already stored
            // are held to the status rule.
            if (!HRObjectUtils.isEmpty(demRecPre) && !"A".equals(demRecPre.getString("demrecstatus"))) {
                addMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许保存。", "DemRecPreFormPlugin_2","sihc-soecadm-formplugin"));
            }
        }


    }
}
