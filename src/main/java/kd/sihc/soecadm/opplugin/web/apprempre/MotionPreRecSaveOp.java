/*
 * Saves soecadm_motionpre records and applies each to the motion bills it relates to. All fields of
 * the entity are loaded. In the transaction, each data entity's id is used to find
 * application registration ids, and those ids are used to fetch motion bills through
 * MotionDomainService. Each bill is then passed, together with that entity, to
 * solverRec of a MotionPreDomainServiceImpl.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.domain.motion.service.MotionDomainService;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.business.domain.pre.impl.MotionPreDomainServiceImpl;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * @Description 动议前置记录保存插件
 */

public final class MotionPreRecSaveOp extends HRDataBaseOp {

    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = new AppRemRegQueryService();
    private static final MotionDomainService MOTION_DOMAIN_SERVICE = new MotionDomainService();
    private static final PreDomainService PRE_DOMAIN_SERVICE = new MotionPreDomainServiceImpl();

    /**
     * Every field is loaded because the whole record is handed to solverRec.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_motionpre"));

    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);

        DynamicObject[] dataEntities = args.getDataEntities();
        // Each data entity is read, both for the id and as the source record passed to
        // solverRec for every bill of its own.
        for (DynamicObject dataEntity : dataEntities) {
            Long motionPreId = dataEntity.getLong("id");
            // 1.获取申请登记ID
            List<Long> appRemRegIds = APP_REM_REG_QUERY_SERVICE.getAppRemRegIdByMotionPreId(motionPreId);

            // 2.查询关联的动议单
            DynamicObject[] motionBills = MOTION_DOMAIN_SERVICE.getMotionBillsByAppremregId(appRemRegIds);

            // 3.处理动议前置
            Arrays.stream(motionBills).forEach(motionBill -> PRE_DOMAIN_SERVICE.solverRec(motionBill, dataEntity));
        }

    }

}
