/*
 * Submits a soecadm_batchapprem bill. BatchAppRemRegSubmitValidator checks it first. At the start
 * of the transaction the bill and its failed entries are reset to status A, and the start time is
 * put in the app cache. After the transaction a realtime background job is dispatched to process
 * the entries. Only the first data entity is handled.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.constants.BatchAppRemConstants;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.appremreg.BatchAppRemRegSubmitValidator;

public final class BatchAppRemRegOp extends HRDataBaseOp implements BatchAppRemConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_batchapprem"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new BatchAppRemRegSubmitValidator());
    }

    /**
     * 提交操作，提交前将处理状态设置为A，缓存系统时间记录开始时间。
     * 把之前提交状态为C的分录重新改为A并清空失败原因
     * @param args beginOperationTransactionArgs
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject dataEntity = args.getDataEntities()[0];
        dataEntity.set("status", "A");
        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("apprementry");
        // Only entries with submitstatus C are reset; entries with any other status keep both
        // their status and their failreason.
        entrys.stream().filter(entry -> "C".equals(entry.getString("submitstatus"))).forEach(entry -> {
            entry.set("submitstatus", "A");
            entry.set("failreason", null);
        });
        IAppCache appCache = AppCache.get("soecadm_batchapprem");
        // The key is the entity name followed by the bill id, so id 1001 gives
        // soecadm_batchapprem1001. The value is the current time.
        appCache.put("soecadm_batchapprem" + dataEntity.getLong("id"), new Date());
    }

    /**
     * 创建后台任务，开始分录的处理。
     * @param args afterOperationArgs
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject dataEntity = args.getDataEntities()[0];
        dispatchBatchAppRemTask(dataEntity);
    }

    /**
     * 派发批量任免后台任务
     *
     * @param dataEntity 批量任免单据
     */
    private void dispatchBatchAppRemTask(DynamicObject dataEntity) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("soecadm");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName("BatchAppRemTask");
        jobInfo.setRunByLang(Lang.get());
        // Each dispatch gets a random id, so every submit starts a separate job.
        jobInfo.setId(UUID.randomUUID().toString());
        // The task class is named by a string and must match the class name exactly. It receives
        // the bill id as the string parameter batchAppRemId.
        jobInfo.setTaskClassname("kd.sihc.soecadm.business.domain.appremreg.batch.BatchAppRemTask");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
        params.put("batchAppRemId", String.valueOf(dataEntity.getLong("id")));
        jobInfo.setParams(params);
        JobClient.dispatch(jobInfo);
    }
}
