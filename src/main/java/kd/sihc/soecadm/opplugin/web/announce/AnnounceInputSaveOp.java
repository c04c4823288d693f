/*
 * Handles new-and-save on announcement input. It adds a status validator and loads announcer,
 * date, status, position and registration fields. At the start of the transaction, it writes the
 * entities through a base service bound to "soecadm_announce".
 */
package kd.sihc.soecadm.opplugin.web.announce;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.constants.AnnounceConstants;
import kd.sihc.soecadm.opplugin.validator.announce.AnnounceStatusValidator;

/**
 *  Description: 任免信息录入-新增保存
 */
public final class AnnounceInputSaveOp extends HRDataBaseOp implements AnnounceConstants{

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The status validator is added after any validators the parent registers.
        e.addValidator(new AnnounceStatusValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().addAll(Arrays.asList("announcertype", "innerannouncer", "outerannouncer", "announcedate",
                "activitystatus", "operatestatus", "perpositionentity","appremregid"));
        // The dotted key requests the instanceid subfield of each perpositionentity row.
        e.getFieldKeys().add("perpositionentity.instanceid");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Saving inside the transaction-begin hook ties this write to the operation's transaction.
        HRBaseServiceHelper.create("soecadm_announce").save(e.getDataEntities());
    }
}
