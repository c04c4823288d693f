/*
 * Completes dispatch for a batch bill using data entered in a popup. The operation is silently
 * cancelled unless the option carries op_is_pop. Inside the transaction, the first bill takes the
 * popup entity deserialized from pop_data_entity. Its suspend rows, batch number and dispatch date
 * are saved, the statuses change, and actual effective dates are written to the waiting-dispatch
 * records and back onto the bill rows, after which all bills are saved. After the transaction,
 * attachments from the option are applied. A task submitted to SIHCThreadExecutor then updates
 * in-process appointment experience when popup data exists and always pushes the position tasks
 * for the first bill's rows.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.thread.SIHCThreadExecutor;
import kd.sihc.soebs.business.thread.SIHCUnifiedTaskTypeEnum;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispSuSpendApplicationService;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 发文完成.
 */
public final class DispatchCompleteOp extends HRDataBaseOp {
    /**
     * The services below are resolved once when the class loads and are shared by all runs.
     */
    private static final Log LOG = LogFactory.getLog(DispatchCompleteOp.class);
    /**
     * 干部任免名单服务.
     */
    private static final DispBatchQueryService dispBatchQueryService =
            ServiceFactory
                    .getService(DispBatchQueryService.class);
    /**
     * 待任免名单-业务服务接口.
     */
    private static final WaitDispApplicationService waitDispApplicationService =
            ServiceFactory
                    .getService(WaitDispApplicationService.class);
    /**
     * 待任免人员服务.
     */
    private static final WaitDispQueryService waitDispQueryService =
            ServiceFactory.getService(WaitDispQueryService.class);
    private static final DispBatchApplicationService BATCH_APPLICATION_SERVICE =
            ServiceFactory.getService(DispBatchApplicationService.class);
    private static final ActivityBillApplicationService activityBillApplicationService =
            ServiceFactory.getService(
            ActivityBillApplicationService.class);
    private static final DispSuSpendApplicationService dispSuSpendApplicationService =
            ServiceFactory.getService(
            DispSuSpendApplicationService.class);
    private static final DispMainInfoViewApplicationService dispMainInfoViewApplicationService =
            ServiceFactory.getService(DispMainInfoViewApplicationService.class);

    /**
     * 声明操作需要加载的字段.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The header keys feed the batch number, dispatch date and attachment panel. The entry
        // keys are loaded with each row of dispbatchapprem.
        super.onPreparePropertys(e);
        e.getFieldKeys().add("dispbatchnumber");
        e.getFieldKeys().add("dispdate");
        e.getFieldKeys().add("attachmentpanelap");
        e.getFieldKeys().add("dispbatchapprem");
        e.getFieldKeys().add("dispbatchapprem.company");
        e.getFieldKeys().add("dispbatchapprem.adminorg");
        e.getFieldKeys().add("dispbatchapprem.postpattern");
        e.getFieldKeys().add("dispbatchapprem.ismainpost");
        e.getFieldKeys().add("dispbatchapprem.postype");
        e.getFieldKeys().add("dispbatchapprem.position");
        e.getFieldKeys().add("dispbatchapprem.job");
        e.getFieldKeys().add("dispbatchapprem.joblevel");
        e.getFieldKeys().add("dispbatchapprem.jobgrade");
        e.getFieldKeys().add("dispbatchapprem.cadrecategory");
        e.getFieldKeys().add("dispbatchapprem.isaddrecord");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        // A run without the op_is_pop variable is cancelled, and setShowMessage(false) keeps the
        // cancellation hidden from the user.
        if (!option.containsVariable("op_is_pop")) {
            e.setCancel(true);
            this.getOperationResult().setShowMessage(false);
        }

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Only the first selected bill receives popup data. Any other bills are only passed to the
        // update at the end.
        final DynamicObject dataEntity = e.getDataEntities()[0];
        OperateOption option = this.getOption();
        // The variable holds a Base64-serialized DynamicObject. When it is absent, the value is
        // null and every step inside the if is skipped.
        String dataEntityStr = option.getVariableValue("pop_data_entity", null);

        if (StringUtils.isNotEmpty(dataEntityStr)) {
            // The popup entity supplies the dispatchsuspend rows, dispbatchnumber, dispdate and
            // each entry row's actuallyeffectdate keyed by waitdisp.
            DynamicObject popDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(dataEntityStr);
            long dispBatchId = dataEntity.getLong("id");
            dispSuSpendApplicationService.batchSave(popDataEntity.getDynamicObjectCollection("dispatchsuspend"), dispBatchId);
            // Suspend rows are saved against this bill's id first. Then the popup batch number and
            // dispatch date overwrite the stored values. The status change follows, and then the
            // date update, which also copies actual dates onto dataEntity's rows.
            BATCH_APPLICATION_SERVICE.updateBaseInfo(dispBatchId, popDataEntity.getString("dispbatchnumber"),popDataEntity.getDate("dispdate"));
            //修改动态对象状态为已发文
            changeDispBatchStatus(dataEntity);
            //更新任免名单生效日期和实际生效日期
            updateWaitDispatchDate(popDataEntity, dataEntity);

            //增加调用更新干部批次的审批中任职经历的职务任免经历的状态
            List<DynamicObject> collect =  new ArrayList<>(dataEntity.getDynamicObjectCollection("dispbatchapprem"));
            // The rows passed here already carry the popup's actual effective dates written by the
            // date update.
            dispMainInfoViewApplicationService.updateWaitDispAndAppremByAppremEntity(collect);
        }
        // Saves every data entity, including the statuses and dates set in memory above. This runs
        // even when no popup data was supplied.
        BATCH_APPLICATION_SERVICE.update(e.getDataEntities());
        }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        // Applies the attachment data held in the option to the attachmentpanelap panel of
        // soecadm_dispbatchnooa for these bills.
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(this.getOption());
        popAttachmentHelper.updateAttachment(e.getDataEntities(),"soecadm_dispbatchnooa","attachmentpanelap",false);


        // The task reads the option and the first bill again, so it follows the same popup-present
        // check as the transaction step.
        SIHCThreadExecutor.execute(() -> {
            final DynamicObject dataEntity = e.getDataEntities()[0];
            OperateOption option = this.getOption();
            String dataEntityStr = option.getVariableValue("pop_data_entity", null);

            if (StringUtils.isNotEmpty(dataEntityStr)) {
                //增加调用更新干部批次的审批中任职经历的职务任免经历的审批中状态
                List<DynamicObject> collect =  new ArrayList<>(dataEntity.getDynamicObjectCollection("dispbatchapprem"));
                dispMainInfoViewApplicationService.updateProcessAppremAfterFinish(collect);
            }
            // Runs whether or not popup data existed.
            batchThroughTaskForPosition(e.getDataEntities()[0]);
        },SIHCUnifiedTaskTypeEnum.SOECADM_DISPATCHDIRECT_AFTERFINISH);
    }

    /**
     * Collects the waitdisp id of every row of the given bill, looks up those records and pushes
     * their position tasks in one call.
     */
    private void batchThroughTaskForPosition(DynamicObject dataEntity) {
        List<Long> collect = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                .map(obj -> obj.getLong("waitdisp")).collect(Collectors.toList());
            DynamicObject[] objects = waitDispQueryService.queryInstanceIdByIds(collect);

            activityBillApplicationService.batchThroughTaskForPosition(objects);

    }



    /**
     * 更新任免名单计划生效日期、实际生效日期和试用期.
     *
     * @param popDataEntity 弹窗填写信息
     * @param dataEntity 干部批次单据
     */
    private void updateWaitDispatchDate(DynamicObject popDataEntity, DynamicObject dataEntity) {
        // Used to reload the stored batch.
        long dispBatchId = dataEntity.getLong("id");
        // Maps waitdisp to the popup actual date. HashMap.put lets the last row win on a duplicate
        // waitdisp and keeps null dates.
        Map<Long, Date> waitDispatchActDateMap = popDataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                .collect(HashMap::new, (map, obj) -> map.put(obj.getLong("waitdisp"), obj.getDate("actuallyeffectdate")),
                        HashMap::putAll);
        // Planned dates and probation periods come from the batch as stored, not from the popup.
        DynamicObject dynamicObject = dispBatchQueryService.queryDispBatchById(dispBatchId);
        Map<Long, Date> waitDispatchEffDateMap =
                dynamicObject.getDynamicObjectCollection("dispbatchapprem").stream()
                        .collect(HashMap::new, (map, obj)
                                -> map.put(obj.getLong("waitdisp"), obj.getDate("planeffectdate")), HashMap::putAll);
        // Rows with a null probtionperiod are left out. Example: waitdisp 1 with 6 and waitdisp 2
        // with null gives the map {1=6}.
        Map<Long, Integer> waitDispatchProbtionMap =
                dynamicObject.getDynamicObjectCollection("dispbatchapprem").stream()
                .filter(entry -> !Objects.isNull(entry.get("probtionperiod")))
                .collect(HashMap::new, (map, obj)
                        -> map.put(obj.getLong("waitdisp"), obj.getInt("probtionperiod")), HashMap::putAll);
        //批量更新待任免名单
        waitDispApplicationService.updateDispatchData(waitDispatchEffDateMap,waitDispatchActDateMap, waitDispatchProbtionMap);
        //回写到原表
        for (DynamicObject object : dataEntity.getDynamicObjectCollection("dispbatchapprem")) {
            // Copies the popup actual date onto each bill row. A row whose waitdisp is missing
            // from the popup gets null.
            long waitDispId = object.getLong("waitdisp");
            object.set("actuallyeffectdate", waitDispatchActDateMap.get(waitDispId));
        }
    }

    /**
     * 修改动态对象的状态(单据状态和干部管理状态).
     * @param dataEntity 干部批次单据.
     */
    private void changeDispBatchStatus(DynamicObject dataEntity) {
        // Uses COMPLETEDISP, whereas the direct completion uses COMPLETEDISPDIRECT.
        DispOperationConvertStatusEnum statusEnum = DispOperationConvertStatusEnum.COMPLETEDISP;
        List<Long> waitDispIds = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                .map(entity -> entity.getLong("waitdisp")).collect(Collectors.toList());
        //修改动态对象状态为已发文
        dataEntity.set("billstatus", statusEnum.getBillStatus());
        // The header statuses change only in memory and are saved by the update at the end of the
        // transaction. The waiting-dispatch records are updated right away through the service.
        dataEntity.set("dispbillstatus", statusEnum.getDispBillStatus());
        //修改任免名单状态为已发文
        waitDispApplicationService.updateDispBatchStatusByIds(waitDispIds, statusEnum.getActivityStatus());
    }
}
