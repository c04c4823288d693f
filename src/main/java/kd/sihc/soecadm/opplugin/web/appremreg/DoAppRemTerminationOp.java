/*
 * Terminates a registration bill manually. CheckTerminationValidator checks the bill, and then,
 * before the transaction, the application service marks the first data entity as terminated with
 * the TERMINATE_MANUAL type. The terminator, termination date, explanation and perpositionentity
 * fields are loaded for this work.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;
import kd.sihc.soecadm.opplugin.validator.appremreg.CheckTerminationValidator;

public final class DoAppRemTerminationOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(DoAppRemTerminationOp.class);
    private static final AppRemRegApplicationService
            APP_REM_REG_APPLICATION_SERVICE = ServiceFactory.getService(AppRemRegApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("terminator");
        evt.getFieldKeys().add("terminationdate");
        evt.getFieldKeys().add("terminationexplain");
        evt.getFieldKeys().add("perpositionentity");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new CheckTerminationValidator());
    }

    /**
     * 手动终止任免单，失败时取消操作
     *
     * @param args beforeOperationArgs
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        DynamicObject appRemReg = args.getDataEntities()[0];
        // Any exception from the update, whatever its cause, cancels the operation. The user
        // always gets the same localized message, keyed DoAppRemTerminationOp_0 in
        // sihc-soecadm-opplugin, which says no termination decision is configured in the process
        // and the administrator should be contacted.
        try {
            APP_REM_REG_APPLICATION_SERVICE.updateAppRemRegTermination(appRemReg,
                    AppRemTerminateTypeEnum.TERMINATE_MANUAL);
        } catch (Exception exception) {
            // The class name is logged first as a marker, followed by the exception itself.
            logger.error("kd.sihc.soecadm.opplugin.web.appremreg.DoAppRemTerminationOp");
            logger.error(exception);
            args.setCancel(true);
            args.setCancelMessage(ResManager.loadKDString("任免流程未配置“终止”决策，请联系管理员。", "DoAppRemTerminationOp_0", "sihc-soecadm-opplugin"));
        }
    }
}
