/*
 * Limits the operation on bills whose dispbillstatus is "A" to the user who created them; an error
 * naming the operation is added for anyone else. Bills in every other status pass unchecked.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

/**
 * @Description 暂存状态的公文仅修改人是本人时允许操作
 **/
public class DispOwnStatusValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        String operationName = this.getOperationName();
        final long currUserId = RequestContext.get().getCurrUserId();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            final String dispBillStatus = entity.getString("dispbillstatus");
            // The comparison uses creator.id, read from the bill itself, against the id of the
            // current request's user.
            final long modifierId = entity.getLong("creator.id");
            if ("A".equals(dispBillStatus)) {
                if (currUserId != modifierId) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("仅修改人是自己的单据允许“%s”。", "DispOwnStatusValidator_0", "sihc-soecadm-opplugin", operationName));
                }
            }
        }
    }
}
