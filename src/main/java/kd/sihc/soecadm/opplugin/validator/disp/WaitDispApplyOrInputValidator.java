/*
 * Checks a batch of records awaiting dispatch before an apply or input operation on them. Each
 * failing rule throws a business exception, so the whole selection is rejected instead of single
 * records being marked. The rules run in order: at most 200 records, all under one personnel
 * management organisation, and consistent isacrpersonnel values fetched through the query service.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;

public class WaitDispApplyOrInputValidator extends HRDataBaseValidator {
    private final WaitDispQueryService waitDispQueryService = new WaitDispQueryService();
    @Override
    public Set<String> preparePropertys() {
        // Adds the org field to the properties loaded for each record, which the organisation
        // check reads through org.id.
        Set<String> fields = super.preparePropertys();
        //人事管理组织
        fields.add("org");

        return fields;
    }

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        //校验：最多可选择200条数据执行
        if(200 < this.getDataEntities().length){
            // Checked before the query service is called, so a selection of 201 or more never
            // reaches the lookup.
            throw new KDBizException(
                    ResManager.loadKDString("最多可选择%s条数据执行。", "OperateExecutionApplicationService_0",
                            "sihc-soecadm-business", 200));
        }
        Set<Long> orgIds = Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("org.id")).collect(Collectors.toSet());
        // Two records under different organisations make the set size 2 and stop the operation.
        if (orgIds.size() > 1) {
            throw new KDBizException(
                    //仅相同“人事管理组织”的待发文人员允许“%s”。
                    ResManager.loadKDString("仅相同“人事管理组织”的待发文人员允许“%s”。", "WaitDispBillList_2", "sihc-soecadm-opplugin",
                            this.getOperationName()));
        }
        List<Long> waitDispatchIds = Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("id")).collect(Collectors.toList());
        // isacrpersonnel is read from these queried objects; it is not among the prepared
        // properties.
        DynamicObject[] waitDispatchObjs = waitDispQueryService.queryByIds(waitDispatchIds);
        Set<String> crossPersonnel = Arrays.stream(waitDispatchObjs).map(obj->obj.getString("isacrpersonnel")).collect(Collectors.toSet());
        // Fails only when the values are mixed and one of them is "1": {"1","0"} is rejected,
        // while {"1"} alone or a mix without "1" passes.
        if(crossPersonnel.size() > 1 && crossPersonnel.contains("1")){
            throw new KDBizException(
                    //仅相同“干部管理权”的待发文人员允许“%s”。
                    ResManager.loadKDString("仅相同“干部管理权”的待发文人员允许“%s”。", "WaitDispBillList_3", "sihc-soecadm-formplugin",
                            this.getOperationName()));
        }



    }
}
