/*
 * Saves a record of soecadm_demrecpre and applies it to the bills it relates to. All of the
 * entity's fields are loaded. Inside the transaction, each record has its meeting and talk
 * collections passed to dealMeetRecNum and then goes through attachHandle. The record's motionid
 * leads to application registration ids, those ids lead to bills from DemrecQueryService, and each
 * bill is handed together with the record to solverRec of a DemrecPreDomainServiceImpl.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.business.domain.pre.impl.DemrecPreDomainServiceImpl;
import kd.sihc.soecadm.business.formservice.apprempre.DemRecPreService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.demrec.DemrecQueryService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * @Description 民主推荐前置记录保存插件
 */

public final class DemRecPreRecSaveOp extends HRDataBaseOp implements DemRecPreConstants {

    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = new AppRemRegQueryService();
    private static final DemrecQueryService DEMREC_QUERY_SERVICE = new DemrecQueryService();
    private static final PreDomainService PRE_DOMAIN_SERVICE = new DemrecPreDomainServiceImpl();
    private static final DemRecPreService DEMRECPRE_SERVICE = new DemRecPreService();

    /**
     * Every field of soecadm_demrecpre is loaded because the whole record is passed on to
     * attachHandle and solverRec.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_demrecpre"));

    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        // Each record is handled on its own. If its lookups return an empty bill array, the record
        // still gets dealMeetRecNum and attachHandle, but solverRec is never called for it.
        for (DynamicObject dataEntity : dataEntities) {

            DynamicObjectCollection meetObjects = dataEntity.getDynamicObjectCollection("soecadm_meetrecpjcard");
            DynamicObjectCollection talkObjects = dataEntity.getDynamicObjectCollection("soecadm_talkrecpjcard");
            DEMRECPRE_SERVICE.dealMeetRecNum(meetObjects, talkObjects);

            PreDomainService.attachHandle(dataEntity);

            // 1.获取申请登记ID
            Long motionPreId = dataEntity.getLong("motionid");
            // One motion pre-step id can map to several registration ids, and all of them are used
            // together in a single bill query.
            List<Long> appRemRegIds = APP_REM_REG_QUERY_SERVICE.getAppRemRegIdByMotionPreId(motionPreId);
            // 2.查询关联的民主推荐单
            DynamicObject[] demRecBills = DEMREC_QUERY_SERVICE.getBillsByAppremregIds(appRemRegIds);

            // 3.处理推荐前置
            Arrays.stream(demRecBills)
                .forEach(demRecBill -> PRE_DOMAIN_SERVICE.solverRec(demRecBill, dataEntity));
        }

    }

}
