/*
 * Validates the proposed appointment entries of a dispatch bill before an operation runs. For each
 * bill, the entry rows are first checked for a repeated combination of appointee, company,
 * administrative organisation and position or job. A repeat raises a fatal error and skips the
 * second check. Otherwise, rows with a set probation period are grouped by appointee, and the bill
 * fails if any appointee's rows carry different periods.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description 拟任职发文试用期校验器
 */
public class DispatchProbtionPeriodValidator extends HRCoreBaseBillValidator {
    @Override
    public void validate() {
        super.validate();
        //获取实体dataEntities
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // The "dispbatchapprem" rows feed both checks below, the duplicate scan and the
            // probation grouping.
            DynamicObjectCollection collection = dataEntity.getDataEntity().getDynamicObjectCollection("dispbatchapprem");
            //同一部门下存在相同的岗位或职位
            if (sdspCheck(collection)) {
                // A duplicate is reported as fatal and the probation comparison is skipped for
                // this bill, so a bill gets at most one of the two messages.
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("同一部门下存在相同的岗位或职位，请重新选择。", "AppRemRegOperateService_8", "sihc-soecadm-formplugin"));
            } else {
                //同一拟任人员试用期限不一样
                Map<Long, List<DynamicObject>> idGroupedUsers = collection.stream()
                        .filter(entry -> !Objects.isNull(entry.get("probtionperiod")) && entry.getInt("probtionperiod") != 0)
                        .collect(Collectors.groupingBy(
                                dynamicObject -> dynamicObject.getDynamicObject("appremper").getLong("id")
                        ));
                // Keeps every row of each appointee whose non-zero periods differ. For example,
                // appointee 7 with periods 3 and 6 gives two distinct values and is flagged, while
                // 3 and 0 is not, because zero and empty periods were filtered out above.
                List<DynamicObject> result = idGroupedUsers.values().stream()
                        .filter(users -> users.stream().map(dynamicObject -> dynamicObject.getInt("probtionperiod")).distinct().count() > 1)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());
                // One message is added per bill however many appointees conflict; the collected
                // rows are only tested for emptiness.
                if(!result.isEmpty()){
                    this.addErrorMessage(dataEntity, String.format(
                            ResManager.loadKDString("同一拟稿发文申请中同一人的拟任职“试用期”不同，无法“%s”。", "DispatchDraftApplySubmitValidator_7",
                                    "sihc-soecadm-opplugin"), this.getOperationName()));

                }
            }
        }
    }

    private boolean sdspCheck(DynamicObjectCollection entryEntity){
        //去重，通过拟任人，公司，行政组织，岗位或职位
        HashMap<String, Boolean> entryMap = new HashMap<>(entryEntity.size());
        //遍历分录,判断职位岗位行政组织是否重复
        for (DynamicObject entry : entryEntity) {
            String postpattern = entry.getString("postpattern");
            // When postpattern is "1" the position id is compared, otherwise the job id, so two
            // rows that differ only in the unused field still count as duplicates.
            String postKey = "1".equals(postpattern) ? "position.id" : "job.id";
            String mapKey = entry.getString("appremper.id") + entry.getString("company.id") + entry.getString("adminorg.id") + entry.getString(postKey);
            // Stops at the first repeated key; only whether the key is present matters, and the
            // stored values are never read.
            if (entryMap.get(mapKey) != null) {
                return true;
            }
            entryMap.put(mapKey, true);
        }
        return false;

    }
}
