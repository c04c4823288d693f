/*
 * Operation plugin for convo records. It adds ConvoCommonValidator, lets the convo application
 * service add the properties to load, and after the transaction completes the convos when the
 * operation key names a completion.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.application.service.convo.impl.ConvoApplicationService;
import kd.sihc.soecadm.opplugin.validator.convo.ConvoCommonValidator;

public final class ConvoCommonOp extends HRDataBaseOp {

    /**
     * Static, so one service instance is shared by every plugin instance.
     */
    private static final IConvoApplicationService convoApplicationService = new ConvoApplicationService();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        convoApplicationService.addProperty(args);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // This is a substring match, so any operation key containing compl triggers completion,
        // for example both compl and complete.
        if (operationKey.contains("compl")){
            convoApplicationService.completeConvo(args.getDataEntities());
        }
    }
}
