/*
 * Completes the pre-step record of entity soecadm_demrecpre. The named fields are loaded first,
 * and DemRecPreValidator is added to the base validators. Inside the transaction, each record's
 * meeting and talk card collections go to dealMeetRecNum, both status fields are set to "B", and
 * the motion process status is set. All records are then written back in one update. After the
 * transaction, each record goes through attachHandle and then
 * queryAndSaveProcessAfterSaveOrSubmit, so the two MotionPreService calls bracket the save.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.formservice.apprempre.DemRecPreService;
import kd.sihc.soecadm.business.formservice.apprempre.MotionPreService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;
import kd.sihc.soecadm.opplugin.validator.apprempre.DemRecPreValidator;

/**
 * @Description 民主推荐前置完成操作插件
 */

public final class DemRecPreCompleteOp extends HRDataBaseOp implements DemRecPreConstants {

    private static final MotionPreService MOTIONPRE_SERVICE = new MotionPreService();
    private static final DemRecPreService DEMRECPRE_SERVICE = new DemRecPreService();

    /**
     * Only the properties named here are loaded into the data entities for this operation. Every
     * collection read in beginOperationTransaction and every status field set there must therefore
     * appear in this list.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        evt.getFieldKeys().add("demrecstatus");
        evt.getFieldKeys().add("billstatus");

        evt.getFieldKeys().add("soecadm_talkrecpjcard");
        evt.getFieldKeys().add("demrectypemeet");
        evt.getFieldKeys().add("demrectypetalk");
        evt.getFieldKeys().add("soecadm_recrescard");

        evt.getFieldKeys().add("rrecsubentry");

        evt.getFieldKeys().add("conclusion");

        evt.getFieldKeys().add("trecsubentry");

        evt.getFieldKeys().add("attachtext");

        evt.getFieldKeys().add("soecadm_meetrecpjcard");
        evt.getFieldKeys().add("soecadm_talkrecpjcard");
        evt.getFieldKeys().add("soecadm_recrescard");

        evt.getFieldKeys().add("mrecsubentry");
        evt.getFieldKeys().add("trecsubentry");
        evt.getFieldKeys().add("rrecsubentry");

        evt.getFieldKeys().add("mappremperson");
        evt.getFieldKeys().add("tappremperson");
        evt.getFieldKeys().add("rappremperson");

        evt.getFieldKeys().add("misprocess");
        evt.getFieldKeys().add("risprocess");
        evt.getFieldKeys().add("tisprocess");

        evt.getFieldKeys().add("meetingrecnum");
        evt.getFieldKeys().add("meetingrecper");
        evt.getFieldKeys().add("talkpernum");
        evt.getFieldKeys().add("talkrecnum");
        evt.getFieldKeys().add("talkrecper");

    }

    /**
     * Keeps whatever validators the base class adds and appends DemRecPreValidator after them.
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs validatorsEventArgs) {
        super.onAddValidators(validatorsEventArgs);
        validatorsEventArgs.addValidator(new DemRecPreValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();

        // Each entity is changed in place and returned, so the resulting array holds the same
        // objects as dataEntities, in the same order.
        DynamicObject[] updateDemRecPres =
            Arrays.stream(dataEntities).map(dataEntity -> {

                DynamicObjectCollection meetObjects = dataEntity.getDynamicObjectCollection("soecadm_meetrecpjcard");
                DynamicObjectCollection talkObjects = dataEntity.getDynamicObjectCollection("soecadm_talkrecpjcard");
                // Both card collections come from the same record and are passed to dealMeetRecNum
                // together, before any status is changed.
                DEMRECPRE_SERVICE.dealMeetRecNum(meetObjects, talkObjects);

                // demrecstatus and billstatus are both set to "B" on every record, whatever their
                // earlier values were.
                dataEntity.set("demrecstatus", "B");
                dataEntity.set("billstatus", "B");
                // 更新动议进程状态
                MOTIONPRE_SERVICE.setProcessStatusBeforeSaveOrSubmit(dataEntity, "soecadm_demrecpre");

                return dataEntity;

            }).toArray(DynamicObject[]::new);

        // One batch update under entity key soecadm_demrecpre writes back the new statuses,
        // together with whatever dealMeetRecNum and setProcessStatusBeforeSaveOrSubmit changed on
        // the entities.
        CommonRepository.update(updateDemRecPres, "soecadm_demrecpre");

    }

    /**
     * Runs after the transaction for each record: attachHandle first, then
     * queryAndSaveProcessAfterSaveOrSubmit, the counterpart of the before-save call made in
     * beginOperationTransaction.
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        Arrays.stream(dataEntities).forEach(entry -> {

            PreDomainService.attachHandle(entry);
            // 更新动议进程状态
            MOTIONPRE_SERVICE.queryAndSaveProcessAfterSaveOrSubmit(entry, "soecadm_demrecpre");

        });

    }

}
