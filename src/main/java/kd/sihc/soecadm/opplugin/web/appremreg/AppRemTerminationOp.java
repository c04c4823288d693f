/*
 * Requests the appremregid and appremstatus fields for the operation, and its before-transaction
 * hook returns at once for any operation key other than termination.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public final class AppRemTerminationOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("appremregid");
        evt.getFieldKeys().add("appremstatus");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        String operationKey = args.getOperationKey();
        // The comparison goes through HRStringUtils.equals, so only the exact key termination
        // continues past this point.
        if (!HRStringUtils.equals("termination", operationKey)) {
            return;
        }



    }
}
