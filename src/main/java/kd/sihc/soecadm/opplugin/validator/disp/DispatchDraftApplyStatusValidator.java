/*
 * Checks that a dispatch draft bill is in a status that allows the current operation, based on its
 * outmsgoa and outmsgexam flags. Depending on the flags, the bill skips the check, has billstatus
 * checked, or has dispbillstatus checked.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description 同步OA，同步考核发文公文单据状态校验
 **/
public class DispatchDraftApplyStatusValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            boolean outMsgExam = dataEntity.getBoolean("outmsgexam");
            boolean outMsgOA = dataEntity.getBoolean("outmsgoa");
            // A bill sent only to OA is never checked here.
            if (outMsgOA && !outMsgExam) {
                continue;
            }
            // When both flags are set, the syncoa operation skips the check, while every other
            // operation falls through to the billstatus rule below.
            if (outMsgOA && outMsgExam && "syncoa".equals(this.getOperateKey())) {
                continue;
            }
            // With outmsgexam set, billstatus must be "A" or "G". With neither flag set,
            // dispbillstatus must be "A".
            if (outMsgExam) {
                final String billStatus = dataEntity.getString("billstatus");
                //单据状态为“暂存，待重新提交”时才允许操作
                if (!"A".equals(billStatus) && !"G".equals(billStatus)) {
                    this.addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅单据状态为暂存/待重新提交的单据允许%s。",
                                    "DispatchDraftApplySubmitValidator_0", "sihc-soecadm-opplugin"),
                            this.getOperationName()));
                }
            } else {
                final String dispatchBillStatus = dataEntity.getString("dispbillstatus");
                //拟稿发文状态为“暂存”时才允许操作
                if (!"A".equals(dispatchBillStatus)) {
                    this.addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅拟稿发文状态为暂存的单据允许%s。",
                                    "DispatchDraftApplySubmitValidator_1", "sihc-soecadm-opplugin"),
                            this.getOperationName()));
                }
            }
        }
    }
}
