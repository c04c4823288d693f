/*
 * Validates selected publication-person records by loading all of them in one query, then matching
 * each selected entity to its loaded record by id and checking its activity status. Status "2"
 * adds one fatal error, and statuses "1" or "3" add another with different wording. Any other
 * status passes silently.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

/**
 * @desc: 公示人员校验
 *
 *
 */
public class PubPerCommonValidator extends HRDataBaseValidator {

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void validate() {
        super.validate();
        // The ids are gathered up front so the lookup is one batch call rather than one call per
        // entity.
        List<Long> idList = Arrays.stream(this.getDataEntities()).map(extendedData -> extendedData.getDataEntity().getLong("id"))
                .collect(Collectors.toList());
        List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(idList);
        for(ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            // This is a linear search for each entity, so n selected records against m loaded ones
            // cost up to n×m comparisons. Ids are compared as primitive longs.
            DynamicObject selPubPer = pubPerList.stream().
                    filter(pubPer -> pubPer.getLong("id") == dataEntity.getLong("id"))
                        .findFirst().orElseGet(null);
            String activityStatus = selPubPer.getString("activitystatus");
            if ("2".equals(activityStatus)) {
                this.addFatalErrorMessage(extendedData, ResManager.loadKDString("“任免登记”已终止，无法“%s”。", "PubPerCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            }
            // These are separate ifs rather than else-if, but since the statuses exclude each
            // other, at most one message is added per entity.
            if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
                this.addFatalErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待录入的单据允许“%s”。", "PubBatCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}
