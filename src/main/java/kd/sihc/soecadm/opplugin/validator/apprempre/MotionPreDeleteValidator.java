/*
 * Caps a delete at 200 selected rows and throws before any row is handled when the selection is
 * larger; exactly 200 is allowed.
 */
package kd.sihc.soecadm.opplugin.validator.apprempre;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 数据删除校验
 */
public class MotionPreDeleteValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 单次最多选择200条数据
        if (dataEntities.length > 200) {
            // The limit is passed as the message argument, so the text shows the same number the
            // check uses.
            throw new KDBizException(ResManager.loadKDString("最多可选择%s条数据执行。", "MotionPreListPlugin_1","sihc-soecadm-formplugin",
                    200));
        }
    }
}
