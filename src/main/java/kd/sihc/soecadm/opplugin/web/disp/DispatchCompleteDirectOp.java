/*
 * Completes dispatch directly for one or more batch bills with no popup step. Inside the operation
 * transaction, each bill's header status is set, one transfer record is built per entry row, and
 * disptype is derived from the row position names. The records for all bills are then written to
 * the waiting-dispatch list in one call, and each bill's rows update the appointment view. After
 * the transaction, a task submitted to SIHCThreadExecutor reuses the same data entities. It
 * updates in-process appointment experience, then looks up the workflow instances of every
 * waitdisp id and pushes their position tasks.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.thread.SIHCThreadExecutor;
import kd.sihc.soebs.business.thread.SIHCUnifiedTaskTypeEnum;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.disp.TransDispBatchData2WaitDispDto;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 任免名单直接发文按钮操作插件
 */
public final class DispatchCompleteDirectOp extends HRDataBaseOp{

    private static final Log LOG = LogFactory.getLog(DispatchCompleteDirectOp.class);
    /**
     * These services are resolved once when the class loads and are shared by every run of this
     * operation.
     */
    private static final WaitDispQueryService waitDispQueryService = ServiceFactory.getService(
            WaitDispQueryService.class);
    private static final ActivityBillApplicationService activityBillApplicationService = ServiceFactory.getService(
            ActivityBillApplicationService.class);
    private static final DispMainInfoViewApplicationService dispMainInfoViewApplicationService =ServiceFactory.getService(DispMainInfoViewApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The later steps read these keys: waitdisp, planeffectdate, actuallyeffectdate,
        // probtionperiod, apositionname and rpositionname on entry rows, and billno on the header.
        // Keep them in this list when changing those steps.
        e.getFieldKeys().add("planeffectdate");
        e.getFieldKeys().add("dispbatchnumber");
        e.getFieldKeys().add("dispbatchapprem.isacrpersonnel");
        e.getFieldKeys().add("dispbatchapprem.planeffectdate");
        e.getFieldKeys().add("dispbatchapprem.actuallyeffectdate");
        e.getFieldKeys().add("dispbatchapprem.probtionperiod");
        e.getFieldKeys().add("dispbatchapprem.waitdisp");
        e.getFieldKeys().add("dispbatchapprem.appremid");
        e.getFieldKeys().add("dispbatchapprem.rpositionname");
        e.getFieldKeys().add("dispbatchapprem.apositionname");
        e.getFieldKeys().add("dispbatchapprem.postype");
        e.getFieldKeys().add("dispbatchapprem.ismainpost");
        e.getFieldKeys().add("dispbatchapprem.appremper");
        e.getFieldKeys().add("dispbatchapprem.appremregid");
        e.getFieldKeys().add("dispbatchapprem.adminorg");
        e.getFieldKeys().add("dispbatchapprem.joblevel");
        e.getFieldKeys().add("dispbatchapprem.jobgrade");
        e.getFieldKeys().add("dispbatchapprem.appremmethod");
        e.getFieldKeys().add("dispbatchapprem.cadrecategory");
        e.getFieldKeys().add("dispbatchapprem.company");
        e.getFieldKeys().add("dispbatchapprem.postpattern");
        e.getFieldKeys().add("dispbatchapprem.position");
        e.getFieldKeys().add("dispbatchapprem.job");
        e.getFieldKeys().add("dispbatchapprem.isaddrecord");
        e.getFieldKeys().add("dispbillstatus");
        e.getFieldKeys().add("billno");
        e.getFieldKeys().add("disptxt_tag");
        e.getFieldKeys().add("oabillstatus");
        e.getFieldKeys().add("outmsgexam");
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("isexistsworkflow");
        e.getFieldKeys().add("disptype");
        e.getFieldKeys().add("creator");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {

        // Every selected bill is handled in the loop below, unlike the popup-based completion,
        // which acts on the first bill only.
        DynamicObject[] dataEntities = e.getDataEntities();

        LOG.info("发文提交时间Direct001: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        // Collects transfer records from all bills so they can be written in a single call after
        // the loop. The capacity of 10 is only the starting size.
        List<TransDispBatchData2WaitDispDto> result = Lists.newArrayListWithCapacity(10);
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject dataEntity = dataEntities[i];
            //修改动态对象状态为已发文
            dataEntity.set("billstatus", DispOperationConvertStatusEnum.COMPLETEDISPDIRECT.getBillStatus());
            // Both status fields take their value from the same COMPLETEDISPDIRECT constant, so
            // the bill status and the dispatch status always move together.
            dataEntity.set("dispbillstatus", DispOperationConvertStatusEnum.COMPLETEDISPDIRECT.getDispBillStatus());
            // Builds one record per entry row from the row's waitdisp id, the header id and
            // billno, the activity status, both effective dates and the probation period. An empty
            // probtionperiod becomes 0, so getInt is never called on an empty value.
            List<TransDispBatchData2WaitDispDto> dispBatchData2WaitDispDtos = dataEntity.getDynamicObjectCollection(
                            "dispbatchapprem").stream()
                    .map(data -> new TransDispBatchData2WaitDispDto(data.getLong("waitdisp"), dataEntity.getLong("id"),
                            dataEntity.getString("billno"),
                            DispOperationConvertStatusEnum.COMPLETEDISPDIRECT.getActivityStatus(),
                            data.getDate("planeffectdate"), data.getDate("actuallyeffectdate"),
                            HRObjectUtils.isEmpty(data.get("probtionperiod")) ? 0 : data.getInt("probtionperiod")))
                    .collect(Collectors.toList());

            // Records are appended in bill order, then row order. A bill with no entry rows adds
            // nothing.
            result.addAll(dispBatchData2WaitDispDtos);

            //赋值disptype处理
            boolean appExists = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream().anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("apositionname")));
            boolean remExists = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream().anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("rpositionname")));
            // Sets disptype from the two flags. Both present gives A, only appointment gives B,
            // only removal gives C, and neither leaves disptype unchanged. Example: one row with
            // apositionname "X" and another with only rpositionname "Y" gives A.
            if(appExists && remExists)
            {
                dataEntity.set("disptype", "A");
            }
            else
            {
                // On this branch at most one flag is true, so B and C can never overwrite each
                // other.
                if(appExists)
                {
                    dataEntity.set("disptype", "B");
                }
                if(remExists)
                {
                    dataEntity.set("disptype", "C");
                }
            }
        }


        LOG.info("发文提交时间Direct002: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        // Applies the collected records to the waiting-dispatch list inside the same transaction
        // as the status changes above.
        WaitDispApplicationService waitDispApplicationService = new WaitDispApplicationService();
        //更新任免名单表的行政任命状态、已发文状态
        waitDispApplicationService.updateDispBatchInfoByIds(result);

        //增加调用更新干部批次的审批中任职经历的职务任命状态
        for (int i=0;i<dataEntities.length; i++){
            // Copies the entry collection into a plain list for the service. The call runs once
            // per bill, after the list update above.
            List<DynamicObject> collect =  new ArrayList<>(dataEntities[i].getDynamicObjectCollection("dispbatchapprem"));
            dispMainInfoViewApplicationService.updateWaitDispAndAppremByAppremEntity(collect);
        }

        LOG.info("发文提交时间Direct003: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        // The entities are captured here so the background task sees the in-memory values set
        // during the transaction.
        DynamicObject[] dataEntities = e.getDataEntities();
        // The following work goes to SIHCThreadExecutor under the
        // SOECADM_DISPATCHDIRECT_AFTERFINISH task type instead of running inline in this method.
        SIHCThreadExecutor.execute(() -> {
            LOG.info("发文提交时间Direct004-1: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            //增加调用更新干部批次的审批中任职经历的职务任免经历的审批中状态
            for (int i=0;i<dataEntities.length; i++){
                List<DynamicObject> collect =  new ArrayList<>(dataEntities[i].getDynamicObjectCollection("dispbatchapprem"));
                // Runs per bill, after the completed status has been written during the
                // transaction.
                dispMainInfoViewApplicationService.updateProcessAppremAfterFinish(collect);
            }
            LOG.info("发文提交时间Direct004: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));


            // Gathers the waitdisp ids of every row of every bill into one list for a single
            // query.
            List<Long> waitdispCollect = Lists.newArrayListWithCapacity(10);
            for (DynamicObject dataEntity : dataEntities) {
                List<Long> collect = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                        .map(obj -> obj.getLong("waitdisp")).collect(Collectors.toList());

                if (!collect.isEmpty()) {
                    waitdispCollect.addAll(collect);
                }
            }

            LOG.info("发文提交时间Direct005: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // Skips the query and the task push when no bill has entry rows.
            if (!waitdispCollect.isEmpty()) {
                // Looks up the records for the collected ids and passes the result straight to the
                // task push.
                DynamicObject[] objects = waitDispQueryService.queryInstanceIdByIds(waitdispCollect);
                activityBillApplicationService.batchThroughTaskForPosition(objects);
            }


            LOG.info("发文提交时间Direct006: "+ DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }, SIHCUnifiedTaskTypeEnum.SOECADM_DISPATCHDIRECT_AFTERFINISH);
    }
}
