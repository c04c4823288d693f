/*
 * Lets the operation run on exactly one pre-registration record, and only while that record's
 * stored status is "A", the state its message calls pending. A count check throws and stops the
 * whole operation. The status check only attaches a message to the offending row.
 */
package kd.sihc.soecadm.opplugin.validator.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.apprempre.DemRecPreQueryService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * <p>说明 预登记校验
 */
public class DemRecPreEnterValidator extends HRDataBaseValidator implements DemRecPreConstants {

        /**
     * 预登记数据库查询
     */
    private static final DemRecPreQueryService DEMRECPRE_QUERY_SERVICE = new DemRecPreQueryService();

    

    @Override
    public void validate() {
        super.validate();
        // 只能选择一条数据
        if (getDataEntities().length > 1) {
            // Throwing here aborts the operation for every selected row at once, unlike
            // addMessage, which flags a single row and lets the others go on.
            throw new KDBizException(String.format(ResManager.loadKDString("只能选择一条数据“%s”。", "DemRecPreListPlugin_1", "sihc-soecadm-formplugin"), getOperationName()));
        }
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            // The status comes from the stored record looked up by id, not from the entity passed
            // in with the operation.
            DynamicObject billDyn = DEMRECPRE_QUERY_SERVICE.queryDynamicObjectByFilter(
                new QFilter("id", "=", dataEntity.getLong("id")));
            if (!"A".equals(billDyn.getString("demrecstatus"))) {
                addMessage(extendedData, String.format(ResManager.loadKDString("仅待处理的单据允许%s。", "MotionPreService_9", "sihc-soecadm-business"), getOperationName()));
            }
        }
    }      
}
