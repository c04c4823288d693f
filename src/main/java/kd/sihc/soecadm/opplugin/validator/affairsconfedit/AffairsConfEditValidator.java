/*
 * Checks the scene list of an affairs configuration. An empty scene list is an error only when
 * radiogroup is "3" or "4". Otherwise, scenes whose condition text is longer than 2000 characters
 * are gathered by name into one message. Each entity is checked, whatever the ones before it gave.
 */
package kd.sihc.soecadm.opplugin.validator.affairsconfedit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class AffairsConfEditValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectCollection sences = entity.getDynamicObjectCollection("sence");
            String radiogroup = entity.getString("radiogroup");
            // Example: no scenes with radiogroup "3" gives the message, while no scenes with
            // radiogroup "1" passes with no message.
            if (sences.size() == 0 && (HRStringUtils.equals("3", radiogroup) || HRStringUtils.equals("4", radiogroup))) {
                this.addMessage(dataEntity,ResManager.loadKDString("请至少添加一种场景。",
                        "AppRemAffairsConfEdit_2", "sihc-soecadm-formplugin"));
                continue;
            } else if (sences.size() == 0) {
                continue;
            }
            // Names are joined with single spaces; if scenes A and C are too long, the text is "A
            // C".
            StringBuilder exceedLengthSenceName = new StringBuilder();
            for (DynamicObject sence : sences) {
                String sencename = sence.getString("sencename");
                String conditionStr = sence.getString("condition");
                // Null or empty conditions are skipped, and a condition of exactly 2000 characters
                // passes.
                if (!HRStringUtils.isEmpty(conditionStr) && conditionStr.length() > 2000) {
                    if (exceedLengthSenceName.length() == 0) {
                        exceedLengthSenceName.append(sencename);
                    } else {
                        exceedLengthSenceName.append(" ").append(sencename);
                    }
                }
            }
            if (exceedLengthSenceName.length() > 0) {
                // With a single scene the message leaves out the name list, because that scene
                // must be the one that is too long.
                if (sences.size() == 1) {
                    this.addMessage(dataEntity,ResManager.loadKDString("场景条件最多支持2000个字符，请重新输入。",
                            "AppRemAffairsConfEdit_3", "sihc-soecadm-formplugin"));
                } else {
                    this.addMessage(dataEntity,String.format(ResManager.loadKDString("场景条件最多支持2000个字符，请重新输入，超长场景条件的场景有：%s",
                            "AppRemAffairsConfEdit_4", "sihc-soecadm-formplugin"),exceedLengthSenceName));
                }
            }
        }
    }
}
