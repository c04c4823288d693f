/*
 * Uses the same field loading and validator rules as the finish persistence operation, but defines
 * no save or transaction stages, so it only validates.
 */
package kd.sihc.soecadm.opplugin.web.appremcoll;

import java.util.Map;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollDateValidator;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollMustInputValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * 拟任免完成操作的校验插件
 *
*/
public final class AppRemCollOperateFinishOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // All soecadm_appremcoll fields are loaded so the validators can read whatever they need.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_appremcoll"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        Map<String, String> variableMap = getOption().getVariables();
        String modelTypeForWf = variableMap.get("modeltypeforwf");
        String isRemove = variableMap.get("is_remove");
        // Same rule as the persistence operation: the must-input check applies only when
        // modeltypeforwf is "list" and is_remove is not "1". The date check is always added.
        if (StringUtils.isNotEmpty(modelTypeForWf) && "list".equals(modelTypeForWf)
                && (StringUtils.isEmpty(isRemove) || !"1".equals(isRemove))) {
            e.addValidator(new AppRemCollMustInputValidator());
        }
        e.addValidator(new AppRemCollDateValidator());
    }
}
