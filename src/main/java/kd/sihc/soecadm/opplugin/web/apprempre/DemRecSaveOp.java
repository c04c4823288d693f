/*
 * Saves a soecadm_demrecpre record and splits the motion process work around the transaction.
 * Inside the transaction, each record's meeting and talk collections go to dealMeetRecNum, and
 * setProcessStatusBeforeSaveOrSubmit sets the process status on the entity. After the transaction,
 * each record goes through attachHandle and then queryAndSaveProcessAfterSaveOrSubmit. Unlike the
 * complete operation, no status field is set here and no explicit update is issued.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.business.formservice.apprempre.DemRecPreService;
import kd.sihc.soecadm.business.formservice.apprempre.MotionPreService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * @Description 民主推荐前置保存插件
 */

public final class DemRecSaveOp extends HRDataBaseOp implements DemRecPreConstants {

    private static final MotionPreService MOTIONPRE_SERVICE = new MotionPreService();

    private static final DemRecPreService DEMRECPRE_SERVICE = new DemRecPreService();

    /**
     * Changes are made on the entities in place; this method makes no update call of its own.
     */
    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {

            DynamicObjectCollection meetObjects = dataEntity.getDynamicObjectCollection("soecadm_meetrecpjcard");
            DynamicObjectCollection talkObjects = dataEntity.getDynamicObjectCollection("soecadm_talkrecpjcard");
            DEMRECPRE_SERVICE.dealMeetRecNum(meetObjects, talkObjects);

            // 设置动议进程状态
            MOTIONPRE_SERVICE.setProcessStatusBeforeSaveOrSubmit(dataEntity, "soecadm_demrecpre");
        }

    }

    /**
     * For each record, attachHandle runs before the process query and save, the same order used by
     * the complete operation.
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();

        Arrays.stream(dataEntities).forEach(entry -> {

            PreDomainService.attachHandle(entry);
            // 设置动议进程状态
            MOTIONPRE_SERVICE.queryAndSaveProcessAfterSaveOrSubmit(entry, "soecadm_demrecpre");

        });

    }

}
