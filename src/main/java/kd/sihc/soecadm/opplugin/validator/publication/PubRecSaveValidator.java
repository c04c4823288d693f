/*
 * Blocks a save when the registration whose id comes from the operation variable appremregid has
 * validstatus "2". When that variable is empty, nothing is checked.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;

/**
 * @desc: 任免登记关联的信息不能是终止状态
 *
 *
 */
public class PubRecSaveValidator extends HRDataBaseValidator {

    private static final AppRemRegQueryService appRemRegQueryService = new AppRemRegQueryService();

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // The variable belongs to the whole operation, so the same registration is fetched
            // again for every entity. When it is terminated, every entity gets the same message.
            String appRemRegId = getOption().getVariableValue("appremregid");
            if (HRStringUtils.isNotEmpty(appRemRegId)) {
                // The id string is parsed as a long, and only the validstatus field is requested.
                DynamicObject appRemRegInfo = appRemRegQueryService.getAppRemRegInfo(Long.parseLong(appRemRegId), "validstatus");
                String appRemStatus = appRemRegInfo.getString("validstatus");
                if ("2".equals(appRemStatus)) {
                    this.addMessage(dataEntity, ResManager.loadKDString("任免登记已终止，无法保存。", "MotionCommonValidator_2", "sihc-soecadm-opplugin"));
                }
            }
        }

    }

}
