/*
 * Save operation that keeps the validators registered by HRCoreBaseBillOp and then adds
 * AppRemRecActivitySaveValidator after them.
 */
package kd.sihc.soecadm.opplugin.web.appremrec;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.appremrec.AppRemRecActivitySaveValidator;

public final class AppRemRecActivitySaveOP extends HRCoreBaseBillOp {
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        super.onAddValidators(e);

        e.addValidator(new AppRemRecActivitySaveValidator());
    }
}
