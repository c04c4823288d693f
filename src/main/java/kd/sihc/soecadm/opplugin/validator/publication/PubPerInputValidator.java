/*
 * Guards a publication-content entry operation on selected persons. It throws, aborting the whole
 * operation instead of flagging single rows, when more than 200 are selected or when the loaded
 * persons belong to more than one HR management organization.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

/**
 * @desc: 公示内容录入
 *
 *
 */
public class PubPerInputValidator extends HRDataBaseValidator {

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void validate() {
        super.validate();
        // 201 selected rows throw here, while exactly 200 pass.
        if(200 < this.getDataEntities().length) {
            throw new KDBizException(ResManager.loadKDString("最多可选择%s条数据执行。", "OperateExecutionApplicationService_0", "sihc-soecadm-business", 200));
        }
        List<Long> selectedIdList = Arrays.stream(this.getDataEntities()).map(dataEntity -> dataEntity.getDataEntity().getLong("id"))
                .collect(Collectors.toList());
        List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(selectedIdList);
        // Counts the distinct org.id values across the loaded persons. For example, two persons in
        // one org and one in another give 2 and throw, while a single org or an empty result
        // passes.
        long orgCount = pubPerList.stream().map(pubPer -> pubPer.get("org.id")).distinct().count();
        if(orgCount > 1) {
            throw new KDBizException(ResManager.loadKDString("待公示人员的人事管理组织不同，无法%s。", "InpPubPerApplicationService_0", "sihc-soecadm-business", getOperationName()));
        }
    }
}
