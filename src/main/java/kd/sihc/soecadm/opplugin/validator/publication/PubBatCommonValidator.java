/*
 * Checks a publication batch before an operation by reloading every person referenced in its
 * per_entity rows and sorting each by activity status. Status "2" adds an error and status "1"
 * adds a fatal error, both against the batch entity. Any other value counts the person as
 * passable. The ids of passable persons of all batches are then written into the validator's
 * shared result.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @desc: 校验
 *
 *
 */
public class PubBatCommonValidator extends HRDataBaseValidator {

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void validate() {
        super.validate();
        // One list gathers the passing persons of every batch entity; it holds person ids, not
        // batch ids.
        List<Object> successIdList = new ArrayList<>();
        for(ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObjectCollection pubPerEntryList = dataEntity.getDynamicObjectCollection("per_entity");
            // One pubperid is taken per entry row, and repeated ids go to the query unchanged.
            List<Long> pubPerIdList = pubPerEntryList.stream()
                    .map(pubPerEntry -> pubPerEntry.getLong("pubperid"))
                    .collect(Collectors.toList());
            List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(pubPerIdList);
            pubPerList.forEach(pubPer -> {
                String activityStatus = pubPer.getString("activitystatus");
                if ("2".equals(activityStatus)) {
                    this.addErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。", "ComplConvoValidator_0", "sihc-soecadm-opplugin", getOperationName()));
                } else if("1".equals(activityStatus)){
                    this.addFatalErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待录入的单据允许“%s”。", "PubBatCommonValidator_1", "sihc-soecadm-opplugin"), this.getOperationName()));
                } else {
                    successIdList.add(pubPer.getLong("id"));
                }
            });
            // The result is marked successful only when at least one person passed. For example,
            // two persons with status "1" and one with status "0" give two fatal errors plus a
            // success list holding that one id.
            if(CollectionUtils.isNotEmpty(successIdList)) {
                this.getValidateResult().setSuccess(true);
                this.getValidateResult().setSuccessPkIds(successIdList);
            }
        }
    }
}
