/*
 * Discards dispatch batch bills. The reason comes from a soecadm_disablereason entity that was
 * serialized to text and passed in the operation option "pop_data_entity". It is copied onto each
 * bill, which also gets fixed discard statuses. Then every wait-dispatch record in the bills'
 * entry rows gets the DISCARD activity status, and the bills are written through the domain
 * service.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.domain.disp.service.DispBatchDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;

/**
 * 调配发文作废操作
 */
public final class DispatchBatchDiscardOp extends HRCoreBaseBillOp {

    private static final Log log = LogFactory.getLog(DispatchBatchDiscardOp.class);

    /**
     * Writes the changed bills at the end of beginOperationTransaction.
     */
    private final DispBatchDomainService dispBatchDomainService = ServiceFactory.getService(DispBatchDomainService.class);

    private final WaitDispApplicationService waitDispApplicationService = ServiceFactory.getService(WaitDispApplicationService.class);


    /**
     * 作废界面字段：
     * <p>
     * 单据状态、审批状态、作废原因
     * 发文明细-待调配Id
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);

        e.getFieldKeys().add("dispbatchapprem.waitdisp");
        e.getFieldKeys().add("disablereason");
        e.getFieldKeys().add("dispbillstatus");
        e.getFieldKeys().add("billstatus");
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        super.beginOperationTransaction(e);
        // 获取参数 --> 作废实体
        OperateOption option = getOption();
        // The option must carry "pop_data_entity"; the text is rebuilt against the type of an
        // empty soecadm_disablereason object, so it must match that entity's shape.
        String rsnEntity = option.getVariableValue("pop_data_entity");
        DynamicObjectType dynamicObjectType = HRBaseServiceHelper.create("soecadm_disablereason")
                .generateEmptyDynamicObject().getDynamicObjectType();
        DynamicObject dataEntity = (DynamicObject) DataEntitySerializer.deSerializerFromString(rsnEntity, dynamicObjectType);
        // 通过作废实体赋值作废原因，并设置单据状态、审批状态
        DynamicObject[] dataEntities = e.getDataEntities();
        for(DynamicObject dy : dataEntities){
            dy.set("disablereason", dataEntity.get("disablereason"));
            // Fixed discard codes: "E" for the dispatch status and "F" for the bill status, set
            // the same way on every selected bill.
            dy.set("dispbillstatus","E");
            dy.set("billstatus","F");
        }

        // 取出所有发文明细中的待调配Id
        List<Long> waitDispIds = Arrays.stream(e.getDataEntities())
                .map(obj -> obj.getDynamicObjectCollection("dispbatchapprem"))
                .flatMap(col -> col.stream().map(entry -> entry.getLong("waitdisp")))
                .collect(Collectors.toList());

        // 按作废状态更新待调配单据的活动状态
        waitDispApplicationService.updateDispStatusByIds4Discard(waitDispIds, DispOperationConvertStatusEnum.DISCARD.getActivityStatus());
        // 更新发文单据信息
        dispBatchDomainService.update(e.getDataEntities());
    }


}
