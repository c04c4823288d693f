/*
 * Checks the dispbatchapprem rows of each bill in two steps. The first step looks for duplicate
 * placements: the same person, company, admin org and position or job. Any duplicate adds a fatal
 * error and skips the rest for that bill. The second step groups rows by person and rejects the
 * bill when one person has more than one distinct non-zero probation period.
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
 *@description 同一部门下相同岗位或职位校验，及同一正式发文中同一人的拟任职“试用期”不同校验
 *
 */
public class DispatchDirectProbtionPeriodValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection collection = dataEntity.getDataEntity()
                    .getDynamicObjectCollection("dispbatchapprem");
            // A duplicate placement ends checking for this bill, so the probation rule is not
            // evaluated and only the fatal error is reported.
            if (sdspCheck(collection)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("同一部门下存在相同的岗位或职位，请重新选择。", "AppRemRegOperateService_8", "sihc-soecadm-formplugin"));
                continue;
            }
            // Rows with no probation period or a period of 0 are left out. Example: a person with
            // periods 0 and 6 passes, because only 6 is compared.
            Map<Long, List<DynamicObject>> idGroupedUsers = collection.stream()
                    .filter(entry -> !Objects.isNull(entry.get("probtionperiod")) && entry.getInt("probtionperiod") != 0)
                    .collect(Collectors.groupingBy(dynamicObject ->
                            dynamicObject.getDynamicObject("appremper").getLong("id")));
            List<DynamicObject> result = idGroupedUsers.values().stream()
                    .filter(users -> {
                        // Example: one person with periods 3, 3 and 6 has two distinct values, so
                        // the bill gets a single error. Periods 6 and 6 count as one value and
                        // pass.
                        long count = users.stream().map(dynamicObject -> dynamicObject.getInt("probtionperiod")).distinct().count();
                        return count > 1;
                    })
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            if (!result.isEmpty()) {
                this.addErrorMessage(dataEntity,
                        String.format(ResManager.loadKDString("同一正式发文中同一人的拟任职“试用期”不同，无法“%s”。", "DispatchDraftApplySubmitValidator_71",
                                        "sihc-soecadm-opplugin"),
                                this.getOperationName()));
            }
        }
    }

    /**
     * 判断是否同一部门下存在相同的岗位或职位
     *
     * @param entryEntity 拟任职人员范围行集合
     * @return true 存在 false 不存在
     */
    private boolean sdspCheck(DynamicObjectCollection entryEntity) {
        Map<String, Boolean> entryMap = new HashMap<>(entryEntity.size());
        for (DynamicObject entry : entryEntity) {
            String postpattern = entry.getString("postpattern");
            // postpattern "1" compares the position, and any other pattern compares the job.
            String postKey = "1".equals(postpattern) ? "position.id" : "job.id";
            // The ids are joined without a separator, so a pair of ids such as "12"+"3" gives the
            // same key as "1"+"23". A null id appears in the key as the text "null".
            String mapKey = entry.getString("appremper.id") + entry.getString("company.id")
                    + entry.getString("adminorg.id") + entry.getString(postKey);
            // The check returns true on the first repeated key, so later rows are not examined.
            if (entryMap.get(mapKey) != null) {
                return true;
            }
            entryMap.put(mapKey, true);
        }
        return false;
    }

}
