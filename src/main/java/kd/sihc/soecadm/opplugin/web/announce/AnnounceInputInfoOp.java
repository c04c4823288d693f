/*
 * Makes the edit operation on announcement input load activity status, operate status and the
 * registration id. Validators come only from the parent class.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Description: 任免信息录入-编辑
 */
public final class AnnounceInputInfoOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Only these three fields are requested here, fewer than the save and finish operations
        // load.
        e.getFieldKeys().add("activitystatus");
        e.getFieldKeys().add("operatestatus");
        e.getFieldKeys().add("appremregid");
    }
}
