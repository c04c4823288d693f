/*
 * On submit of motion pre-step records, sets each one's motionstatus to the key of
 * MotionStatusEnum.MOTION_DONE inside the transaction, loading only that field beforehand.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.constants.motionpre.MotionPreConstants;
import kd.sihc.soecadm.common.enums.appremreg.MotionStatusEnum;

/**
 * @Description 动议前置提交插件，将动议状态置为已完成
 */

public final class MotionPreSubmitOp extends HRDataBaseOp implements MotionPreConstants {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        // motionstatus is the only field this operation sets, so it is the only one requested.
        evt.getFieldKeys().add("motionstatus");
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        // When the batch is empty nothing is changed; otherwise every entity receives the done
        // status.
        if (!ArrayUtils.isEmpty(dataEntities)) {
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("motionstatus", MotionStatusEnum.MOTION_DONE.getKey());
            }
        }
    }

}
