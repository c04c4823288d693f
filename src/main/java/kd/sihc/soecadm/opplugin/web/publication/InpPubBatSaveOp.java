/*
 * Saves publication batches by linking each one's listed publication persons to it. Each data
 * entity's pubper_id string is split into ids, and those records are loaded. Each is stamped with
 * the batch id and activity status 3, then written back through the application service inside the
 * same transaction.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubPerApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.opplugin.validator.publication.PubBatCommonValidator;

/**
 * description: 公示批量保存操作
 *
 */
public final class InpPubBatSaveOp extends HRDataBaseOp {

    private static final IPubQueryService pubPerQueryService = new PubQueryService();

    private static final IPubPerApplicationService pubPerApplicationService = new PubPerApplicationService();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new PubBatCommonValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        for (final DynamicObject dataEntity : args.getDataEntities()) {
            final String pubPerIdStr = dataEntity.getString("pubper_id");
            // The ids must be comma-separated with no spaces, so "11,12" gives [11, 12]. An empty
            // string, or a piece such as " 12", makes Long.valueOf throw NumberFormatException.
            final List<Long> pubPerIdList = Arrays.stream(pubPerIdStr.split(",")).map(Long::valueOf).collect(Collectors.toList());
            final List<DynamicObject> pubPerList = pubPerQueryService.getPubPerByIdList(pubPerIdList);
            pubPerList.forEach(pubPer -> {
                // Every loaded record gets its batch's id and status, overwriting whatever values
                // it held before.
                pubPer.set("pubbatid", dataEntity.getLong("id"));
                pubPer.set("activitystatus", "3");
            });
            pubPerApplicationService.updatePubPer(pubPerList);
        }
    }

}
