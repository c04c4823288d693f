/*
 * Deletes democratic evaluation bills. DemEvalDelValidator is registered to check the bills, and
 * every field of soecadm_demeval is requested so the entities arrive fully loaded. The application
 * service then deletes the bills inside the operation transaction.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.demeval.IDemEvalApplicationService;
import kd.sihc.soecadm.business.application.service.demeval.impl.DemEvalApplicationServiceImpl;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.demeval.DemEvalDelValidator;

/**
 * 民主评议Op插件
 */
public final class DemEvalDelOp extends HRDataBaseOp {

    private static final IDemEvalApplicationService demEvalApplicationService = new DemEvalApplicationServiceImpl();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DemEvalDelValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // 添加民主评议所有字段
        args.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_demeval"));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // All bills go to delDemEval in a single call, as a fixed-size list backed by the entity
        // array.
        demEvalApplicationService.delDemEval(Arrays.asList(args.getDataEntities()));
    }
}
