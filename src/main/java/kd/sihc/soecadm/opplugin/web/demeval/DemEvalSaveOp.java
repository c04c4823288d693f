/*
 * Keeps person records in step with the persons chosen on each democratic evaluation bill as it is
 * saved. Persons listed in evalrealentry are marked activitystatus "3" and linked to the bill's id
 * and billno. Persons the bill linked before but no longer lists are reset to "0" and unlinked.
 * Both groups are written back in a single update per bill.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalPerDomainService;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalPerDomainServiceImpl;

/**
 * 民主评议保存Op插件
 */
public final class DemEvalSaveOp extends HRDataBaseOp {

    private static final IDemEvalPerDomainService demEvalPerDomainService = new DemEvalPerDomainServiceImpl();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);

        // 设置活动人员
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject demEval : dataEntities) {
            DynamicObjectCollection evalEntryList = demEval.getDynamicObjectCollection("evalrealentry");
            List<Long> demEvalPerIdList = evalEntryList.stream()
                    .map(evalEntry -> evalEntry.getLong("demevalper"))
                    .collect(Collectors.toList());

            // The lookup uses the demevalper ids from the entry rows, not the entry rows
            // themselves.
            List<DynamicObject> demEvalPerList = demEvalPerDomainService.selectDemEvalPerByIdList(demEvalPerIdList);
            demEvalPerList.forEach(demEvalPer -> {
                demEvalPer.set("activitystatus", "3");
                demEvalPer.set("demevalid", demEval.getLong("id"));
                demEvalPer.set("demevalno", demEval.getString("billno"));
            });

            // 把本来属于本次民主评议，现在没有选中的民主评议人员置为待整备
            List<DynamicObject> selDemEvalPerList
                    = demEvalPerDomainService.selectDemEvalPerByDemEvalIdList(Collections.singletonList(demEval.getLong("id")));
            // Example: the entries name persons 11 and 12, and 11 and 13 were linked before.
            // Persons 11 and 12 end at "3", linked to this bill, and 13 is reset. Person 11 turns
            // up in both queries but is filtered out here, so it is updated only once.
            List<DynamicObject> pendingDemEvalPerList = selDemEvalPerList.stream()
                    .filter(selDemEvalPer -> !demEvalPerIdList.contains(selDemEvalPer.getLong("id")))
                    .map(selDemEvalPer -> {
                        selDemEvalPer.set("activitystatus", "0");
                        selDemEvalPer.set("demevalid", 0L);
                        selDemEvalPer.set("demevalno", "");
                        return selDemEvalPer;
                    }).collect(Collectors.toList());

            demEvalPerList.addAll(pendingDemEvalPerList);
            demEvalPerDomainService.updateDemEvalPer(demEvalPerList);
        }

    }
}
