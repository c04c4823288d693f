/*
 * Runs the follow-up work for appointment and removal affair bills (soecadm_araffair) once their
 * person change has taken effect. Inside the operation transaction it locks the batch by its bill
 * ids and reads each bill's person change status. On success it marks the bill and its linked
 * registration and approval bills as valid, refreshes the related records, calls extension plugins
 * and notifies coordination; on failure it only sets the result. After the transaction, and only
 * if no bill failed or met an exception and nothing is marked for rollback, it makes the linked
 * change records take effect, creates cadre probation bills and runs pending affairs for the same
 * registration.
 */
package kd.sihc.soecadm.opplugin.web.appremaffair;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgUtils;
import kd.sdk.hr.hpfs.utils.PerChgStatusUtils;
import kd.sdk.sihc.soebs.business.extpoint.appointeditor.args.Person;
import kd.sdk.sihc.soecadm.business.extpoint.IPersonAffairsExtPlugin;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.application.service.apprem.AppRemApplicationService;
import kd.sihc.soebs.business.application.service.coordinate.InnerCoordinateApplicationService;
import kd.sihc.soebs.business.domain.probation.CadreProbationBillServiceImpl;
import kd.sihc.soebs.business.infrastructure.client.IAssignmentWrapperService;
import kd.sihc.soebs.business.infrastructure.client.IEmpCadreWrapperService;
import kd.sihc.soebs.common.entity.BizResult;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemAffairsService;
import kd.sihc.soecadm.business.domain.repository.appremcoll.AppRemCollRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.appremreg.AppRemValidStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AffairsSyncStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemChgActionEnum;

/**
 * 任免工单生效后操作
 */
public final class AppRemAffairAfterEffectOp extends HRDataBaseOp {


    private static final Log LOG = LogFactory.getLog(AppRemAffairAfterEffectOp.class);


    /**
     * The service helpers are created together with the plugin instance; only noticeCadre looks up
     * its service through ServiceFactory.
     */
    private final AppRemAffairsService appRemAffairsService = new AppRemAffairsService();

    private final AppRemRegApplicationService appRemRegApplicationService = new AppRemRegApplicationService();

    private final AppRemRegQueryService appRemRegQueryService = new AppRemRegQueryService();

    private final AppRemRegService appRemRegService = new AppRemRegService();

    private final AppRemRecApplicationService appRemRecApplicationService = new AppRemRecApplicationService();

    private final AppRemApplicationService appRemApplicationService = new AppRemApplicationService();

    private final DispBatchQueryService dispBatchQueryService = new DispBatchQueryService();

    private final DispBatchApplicationService dispBatchApplicationService = new DispBatchApplicationService();

    private final CadreProbationBillServiceImpl cadreProbationBillService = new CadreProbationBillServiceImpl();

    private final AppRemGenAppointEditorService appointEditorService = new AppRemGenAppointEditorService();

    private final AppEdiRecordApplication appEdiRecordApplication = new AppEdiRecordApplication();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Every field of the soecadm_araffair metadata is added to the loaded keys, so the
        // entities carry the values read later, such as affaction, appremregid, ba_appremid,
        // executenum and the nested bb_em_tid paths, without listing them one by one.
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("soecadm_araffair");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(allFields.keySet());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // Does the effect work for the whole batch under a single distributed lock, and turns any
        // failure into a sync-exception status instead of letting it escape.
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        LOG.info("AppRemAffairAfterEffectOp beginOperationTransaction start");
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        List<String> collNos = Arrays.stream(dataEntities).map(data -> data.getString("billno"))
            .collect(Collectors.toList());
        LOG.info("AppRemAffairAfterEffectOp beginOperationTransaction operate billNos is {}", collNos);
        // 加锁
        String idKeyListStr = Arrays.stream(dataEntities)
            .map(dataEntity -> String.valueOf(dataEntity.getLong("id")))
            .collect(Collectors.joining(","));
        // The bill ids are joined with commas in array order, so bills 101 and 202 give the key
        // "soecadm_araffair_101,202", and the same batch in the same order always maps to the
        // same key.
        String lockKey = "soecadm_araffair_" + idKeyListStr;
        DLock lock = DLock.create(lockKey);
        try {
            // tryLock does not wait: if another run holds the key, this call returns without
            // touching any bill's status.
            if (!lock.tryLock()) {
                LOG.warn("AppRemAffairAfterEffectOp param is locked, lockKey:[{}] , nodata to process, method end.",
                    lockKey);
                return;
            }
            // The effect handling runs in a transaction of its own, so a failure rolls back what
            // it had already written for the batch.
            try (TXHandle txHandle = TX.requiresNew()) {
                try {
                    dealAppRemAffairAfterEffect(dataEntities);
                } catch (Exception ex) {
                    txHandle.markRollback();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            // Any exception from the effect handling is logged, and every bill in the batch is set
            // to SYNEXCEPTION, so the operation continues instead of failing; the follow-up after
            // the transaction then stops for the batch.
            LOG.error("AppRemAffairAfterEffectOp handleEvent processing error: {}", ex.getMessage(), ex);
            appRemAffairsService.updateBillsSyncStatus(dataEntities, AffairsSyncStatusEnum.SYNEXCEPTION);
        } finally {
            try {
                // The unlock is wrapped so that a failure to release is logged with the request
                // trace id rather than thrown from finally.
                lock.unlock();
                lock.close();
            } catch (Exception exception) {
                LOG.error("AppRemAffairAfterEffectOp lock.unlock()_occur_exception TraceId: {}",
                    RequestContext.get().getTraceId(), exception);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Runs the follow-up steps only when every bill in the batch has succeeded.
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        // A single bill with a SMALLEST_FAIL status or a SYNEXCEPTION result, or a transaction
        // already marked for rollback, stops the whole batch before any change record is made
        // effective.
        for (DynamicObject dataEntity : dataEntities) {
            List<String> perChgStatusList = PerChgStatusUtils.getStatus(dataEntity);
            TXHandle txHandle = TXHandle.get();
            if (perChgStatusList.contains(PerChgStatusEnum.SMALLEST_FAIL.getCode())
                    || AffairsSyncStatusEnum.SYNEXCEPTION.getNumber().equals(dataEntity.getString("affresult"))
                    || (txHandle != null && txHandle.isRollback())) {
                LOG.error("dealAppRemAffairAfterEffect is fail, afterExecuteOperationTransaction is stopped the billNo is : {}", dataEntity.getString("billno"));
                return;
            }
        }
        // 生效异动记录
        OperationResult chgRecordSynEffectResult = ChgUtils.executeOperate(Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getLong("affrecord")).toArray(), "hpfs_chgrecord", "effect");
        // The effect operation on hpfs_chgrecord runs once over the affrecord ids of all bills.
        // Its result is only logged and does not stop the per-bill steps below.
        LOG.info("AppRemAffairAfterEffectOp chgRecordSynEffectResult isSuccess:{}", chgRecordSynEffectResult.isSuccess());
        LOG.info("AppRemAffairAfterEffectOp afterExecuteOperationTransaction start");
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // 记录当前有子表派遣记录的工单数据
        List<Map<String, Object>> havaSendProbationList = Lists.newArrayListWithCapacity(10);
        // The same list is passed for every bill. A person and dispatch bill number already
        // handled for an earlier bill are skipped for later bills in this call.
        for (DynamicObject dataEntity : dataEntities) {
            // 检查并生成干部试用期考核单
            checkAndCreateCadreProbation(dataEntity, havaSendProbationList);
            // 获取其他工单的任免记录生效后钩子
            getNeedAffairsEffectAndExecute(dataEntity);
        }
    }

    /**
     * 处理任免职务生效
     *
     * @param dataEntities DataEntity DataEntity[]
     */
    private void dealAppRemAffairAfterEffect(DynamicObject[] dataEntities) {
        // Routes each bill by its person change status codes, leaving the bill for the next run
        // when neither code is present.
        for (DynamicObject dataEntity : dataEntities) {
            List<String> perChgStatusList = PerChgStatusUtils.getStatus(dataEntity);
            // Success is tested first, so a list holding both codes takes the success path. A bill
            // with neither code is left unchanged.
            if (perChgStatusList.contains(PerChgStatusEnum.SMALLEST_SUCCESS.getCode())) {
                // 异动明细是最底层，全部成功代表父级全部成功
                excutePersonChangeEffectSuccess(dataEntity);
            } else if (perChgStatusList.contains(PerChgStatusEnum.SMALLEST_FAIL.getCode())) {
                // 异动明细是最底层，任一失败代表父级失败
                excutePersonChangeEffectFail(dataEntity);
                // The failure path only changes affresult on the entity; linked registration,
                // approval and record data are not touched.
                LOG.info("dealAppRemAffairAfterEffect is fail, the billId is : {}", dataEntity.getLong("id"));
            }
        }
    }

    /**
     * 生效失败
     * 更新任免服务工单
     *
     * @param dataEntity DataEntity
     */
    private void excutePersonChangeEffectFail(DynamicObject dataEntity) {
        // Marks the bill as failed by setting affresult to SYNFAILD on the entity in hand.
        dataEntity.set("affresult", AffairsSyncStatusEnum.SYNFAILD.getNumber());
    }


    /**
     * 生效成功
     * 更新任免服务工单及相关数据
     *
     * @param dataEntity DataEntity
     */
    private void excutePersonChangeEffectSuccess(DynamicObject dataEntity) {
        // 防重处理
        if (isHaveDealed(dataEntity)) {
            // Guards against running the success steps twice when the stored result is already
            // SYNSUCCESS.
            return;
        }
        // The bill itself is marked synced and valid first; the linked bills, records and cadre
        // data are updated afterwards in the order below.
        dataEntity.set("affresult", AffairsSyncStatusEnum.SYNSUCCESS.getNumber());
        dataEntity.set("validstatus", AppRemValidStatusEnum.VALID_DONE.getKey());
        // 更新任免登记单与任免审批单生效状态
        updateAppRemAndCollBillEffectStatus(dataEntity);
        // Later steps on records, edit records and appointment editors are all keyed by this
        // single registration id.
        Long appRemRegId = dataEntity.getLong("appremregid");
        // 更新任免记录
        Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(Collections.singletonList(appRemRegId), true);
        nameMaps.forEach(appRemRecApplicationService::updateByAppRemReg);
        // 生成信息录入表(任)
        List<Person> personList = appointEditorService.genPersonList(Collections.singletonList(appRemRegId));
        // The Person list built from the registration id is saved or updated as the edit record.
        appEdiRecordApplication.saveOrUpdateAppEdiRecord(personList);
        // 处理人员状态
        appRemAffairsService.updateAppRemRegMobStatus(dataEntity);
        // 更新员工最新干部信息
        LOG.info("excutePersonChangeEffectSuccess updateEmployeeLatestCadre begin");
        // The returned flag goes both into the plugin payload and into noticeCadre, which passes
        // it on to coordination.
        Boolean isChangeCadreInfo = appRemApplicationService
            .updateEmployeeLatestCadre(dataEntity.getLong("bb_em_tid.id"), dataEntity.getLong("bb_em_tid.globalperson.id"));
        // 获取干部类别
        JSONObject chgResult = new JSONObject();
        // The plugin payload holds isChangeCadreInfo, cadreTypeId and appRemAffairId.
        chgResult.put("isChangeCadreInfo", isChangeCadreInfo);
        DynamicObject[] empCadres = IEmpCadreWrapperService.getInstance()
            .queryEmpCadreByEmployeeIds(Collections.singletonList(dataEntity.getLong("bb_em_tid.id")));
        // An employee with no cadre record gives cadreTypeId 0; otherwise the cadre type of the
        // first returned record is used.
        Long cadreTypeId = HRArrayUtils.isEmpty(empCadres) ? 0L : empCadres[0].getLong("cadretype.id");
        chgResult.put("cadreTypeId", cadreTypeId);
        chgResult.put("appRemAffairId", dataEntity.getLong("id"));
        LOG.info("AppremPersonChangeEffectCallBack isChangeCadreInfo:{} cadreTypeId:{}", isChangeCadreInfo, cadreTypeId);
        // 调用扩展插件处理业务数据
        PluginProxy<IPersonAffairsExtPlugin> pluginProxy =
            PluginProxy.create(IPersonAffairsExtPlugin.class,
                "kd.sdk.sihc.soecadm.business.extpoint.IPersonAffairsExtPlugin#afterAffairEffectHandleBizData");
        // callReplaceIfPresent runs the lambda for a registered extension. A null plugin is
        // skipped, and the null return value is not used.
        pluginProxy.callReplaceIfPresent(plugin -> {
            if (plugin != null) {
                plugin.afterAffairEffectHandleBizData(chgResult);
            }
            return null;
        });
        // 通知干部内部协同
        noticeCadre(dataEntity, isChangeCadreInfo);
    }

    /**
     * Marks the registration bills and approval bills linked to one affair bill as effective.
     */
    private void updateAppRemAndCollBillEffectStatus(DynamicObject appRemBill) {
        List<Long> appRemBills = getAppRemIds(appRemBill);
        // An affair bill with neither a ba_appremid nor a bb_appremid value has no linked bills,
        // so nothing is queried or updated.
        if (CollectionUtils.isEmpty(appRemBills)) {
            return;
        }
        // 处理任免登记单
        DynamicObject[] appRemInfosById = appRemRegQueryService.getAppRemInfosById(appRemBills);
        // Registration bills are loaded by the collected ids and updated as effective in one call.
        appRemRegApplicationService.updateAppRemEffect(appRemInfosById);
        // 处理任免审批单
        AppRemCollRepository appRemCollRepository = AppRemCollRepository.getInstance();
        // Approval bills are found by the same registration ids. Each is set to SYNSUCCESS and
        // VALID_DONE, and they are saved together by a single update call.
        DynamicObject[] appRemColls = appRemCollRepository.queryByAppRemId(appRemBills);
        LOG.info("updateAppRemAndCollBillEffectStatus appRemColls size is {}",
            HRArrayUtils.isEmpty(appRemColls) ? 0 : appRemColls.length);
        for (DynamicObject appRemColl : appRemColls) {
            appRemColl.set("syncstatus", AffairsSyncStatusEnum.SYNSUCCESS.getNumber());
            appRemColl.set("validstatus", AppRemValidStatusEnum.VALID_DONE.getKey());
        }
        appRemCollRepository.update(appRemColls);
    }

    /**
     * Collects the non-zero ba_appremid and bb_appremid values. For example, ba_appremid 500 with
     * bb_appremid 0 gives [500]. An empty entity gives an empty list.
     */
    private List<Long> getAppRemIds(DynamicObject appRemBill) {
        List<Long> appRemIds = new ArrayList<>(10);
        if (!HRObjectUtils.isEmpty(appRemBill)) {
            long appointid = appRemBill.getLong("ba_appremid");
            long rppointid = appRemBill.getLong("bb_appremid");
            if (appointid != 0) {
                appRemIds.add(appointid);
            }
            if (rppointid != 0) {
                appRemIds.add(rppointid);
            }
        }
        return appRemIds;
    }

    /**
     * Maps the change action id to the coordination event source code.
     */
    private String getEventSourceToInnerCoordinate(long affactionId) {
        // ACTION_APPREM gives "3", ACTION_APP gives "2", and any other action id, including 0,
        // gives "4".
        if (AppRemChgActionEnum.ACTION_APPREM.getChgActionId() == affactionId) {
            return "3";
        } else if (AppRemChgActionEnum.ACTION_APP.getChgActionId() == affactionId) {
            return "2";
        }
        return "4";
    }


    /**
     * Builds the person map sent to coordination, with globalPersonId, employeeId and the id of
     * the employee's primary assignment. It returns null for an empty entity.
     */
    private Map<String, Long> getPersonInfo(DynamicObject appRemAffair) {
        if (HRObjectUtils.isEmpty(appRemAffair)){
            return null;
        }
        Map<String, Long> perInfo = new HashMap<>(16);
        perInfo.put("globalPersonId", appRemAffair.getLong("bb_em_tid.globalperson.id"));
        perInfo.put("employeeId", appRemAffair.getLong("bb_em_tid.id"));
        // Only the id field of the primary assignment is requested, because only that value goes
        // into the map.
        DynamicObject assignmentByEmployeeId = IAssignmentWrapperService.getInstance().queryPrimaryAssignmentByEmployeeId(appRemAffair.getLong("bb_em_tid.id"), "id");
        perInfo.put("assignmentId", assignmentByEmployeeId.getLong("id"));
        LOG.info("AppRemAffairAfterEffectOp getPersonInfo perInfo:{}", perInfo);
        return perInfo;
    }

    /**
     * 获取需要生效的其他工单并执行
     **/
    private void getNeedAffairsEffectAndExecute(DynamicObject affairBill) {
        // Hands on to the next pending affair bill of the same employee and registration.
        LOG.info("AppRemAffairAfterEffectOp.getNeedAffairsEffectAndExecute.billno->{}", affairBill.getString("billno"));
        // 获取需要异动下一个工单 不可执行异动执行生效 删除异动工单
        if (!HRObjectUtils.isEmpty(affairBill.get("appremregid"))){
            Long employeeId = affairBill.getLong("bb_em_tid.id");
            int executeNum = affairBill.getInt("executenum");
            if (executeNum > 0) {
                // Pending bills must still be VALID_WAIT, must not be syncing or failed, and must
                // belong to the same employee and registration as this bill.
                QFilter appRemStatusFilter = new QFilter("validstatus", "=", AppRemValidStatusEnum.VALID_WAIT.getKey());
                QFilter effectStatusFilter = new QFilter("affresult", "not in", Arrays.asList(AffairsSyncStatusEnum.SYNING.getNumber(), AffairsSyncStatusEnum.SYNFAILD.getNumber()));
                QFilter employeeIdFilter = new QFilter("bb_em_tid", "=", employeeId);
                QFilter appremregIdFilter = new QFilter("appremregid", "=", affairBill.get("appremregid"));
                QFilter[] qFilters = new QFilter[] {appRemStatusFilter, effectStatusFilter, employeeIdFilter, appremregIdFilter};
                DynamicObjectCollection needAffairsBill = appRemAffairsService.getNeedAffairsEffectBills(qFilters, false);
                // The found bills go to deleteBillAffairsEffectAndExecute. Its result is only
                // logged, so a failure here does not stop the other bills.
                BizResult bizResult = appRemAffairsService.deleteBillAffairsEffectAndExecute(needAffairsBill);
                LOG.info("getNeedAffairsEffectAndExecute bizResult = {},{}", bizResult.getSuccess(), bizResult.getMessage());
            }
        }
    }


    /**
     * 检查并生成干部试用期考核单
     *
     * @param dataEntity                DataEntity
     * @param havaSendProbationList     已发送的考核单数据
     */
    private void checkAndCreateCadreProbation(DynamicObject dataEntity, List<Map<String, Object>> havaSendProbationList) {
        // Creates cadre probation bills for the dispatch entries tied to an appointment.
        try {
            long appremId = dataEntity.getLong("ba_appremid");
            // Only bills with an appointment id (ba_appremid) can lead to a probation bill.
            if (appremId == 0L) {
                return;
            }
            // Dispatch batch appointment ids are looked up for this appointment and employee; with
            // none, there is no dispatch and nothing to create.
            List<Long> dispBatchAppremIds = dispBatchQueryService.queryDispBatchAppremByAppremId(appremId, dataEntity.getLong("bb_em_tid.id"));
            if (dispBatchAppremIds.isEmpty()) {
                return;
            }
            // 检查是否只有一张待生效工单
            boolean waitEffectBill = appRemAffairsService.queryAppremAffairsByRemRegId(dispBatchAppremIds);
            // The rest runs only when queryAppremAffairsByRemRegId returns true for those dispatch
            // ids.
            LOG.info("AppRemAffairAfterEffectOp isNewDate4CadreInfoMan start, appremId{}, only one waitEffectBill{}", appremId, waitEffectBill);
            if (!waitEffectBill) {
                return;
            }

            // 返回新的干部证日期对应的岗位
            List<Map<String, Object>> newDate4CadreInfoMan = dispBatchApplicationService.isNewDate4CadreInfoMan(appremId, true);
            // Each returned map describes one person and dispatch bill number for which a
            // probation bill may be needed.
            if (!newDate4CadreInfoMan.isEmpty()) {
                LOG.info("AppRemAffairAfterEffectOp isNewDate4CadreInfoMan ing, newDate4CadreInfoMan size {}", newDate4CadreInfoMan.size());
                for (Map<String, Object> map : newDate4CadreInfoMan) {
                    // 跳过已处理过的人员和派遣单据编号
                    if (havaSendProbationList.stream().anyMatch(havaSendProbation -> havaSendProbation.get("empperson").equals(map.get("empperson")) && havaSendProbation.get("dispbillno").equals(map.get("dispbillno")))) {
                        LOG.info("AppRemAffairAfterEffectOp createCadreProbation empperson:{}, dispbillno:{}", map.get("empperson"), map.get("dispbillno"));
                        continue;
                    }
                    // The map is recorded before the lock is tried, so this pair is also skipped
                    // for later bills when the lock is not acquired or creation fails.
                    havaSendProbationList.add(map);
                    // 加锁
                    DLock dLock = DLock.create((String) map.get("dispbillno"));
                    // Waits up to MS_TIMEOUT for the lock on the dispatch bill number. If the lock
                    // is not acquired, the entry is skipped without an error and the lock closed.
                    if (dLock.tryLock(ActivityBillCommConstants.MS_TIMEOUT)) {
                        // The lookup and creation run under a TX.required handle. An exception
                        // marks it for rollback and is logged, and the loop then continues with
                        // the next map.
                        TXHandle txHandle = TX.required();
                        try {
                            // 根据派遣人员单据编号和工号检查单据是否已经生成
                            DynamicObject[] cadreProbations = cadreProbationBillService.queryCadreProbationByDispbillnoAndEmpperson((String) map.get("dispbillno"), (Long) map.get("empperson"));
                            // A probation bill is created only when none exists for this dispatch
                            // bill number and person, which also prevents duplicates across
                            // separate runs.
                            if (HRArrayUtils.isEmpty(cadreProbations)) {
                                // 生成干部试用期考核单
                                cadreProbationBillService.createCadreProbation(map);
                            }
                        } catch (Exception exception) {
                            LOG.error("checkAndCreateCadreProbation.createCadreProbation error:", exception);
                            txHandle.markRollback();
                        } finally { //解锁
                            LOG.info("checkAndCreateCadreProbation.createCadreProbation dLock.unlock");
                            // The transaction handle is closed before the lock is released, so the
                            // lock covers the whole creation.
                            txHandle.close();
                            dLock.unlock();
                            dLock.close();
                        }
                    } else {
                        dLock.close();
                    }
                }
            }
            LOG.info("AppRemAffairAfterEffectOp isNewDate4CadreInfoMan end, appremId{}", appremId);
        } catch (Exception exception) {
            LOG.error("AppRemAffairAfterEffectOp isNewDate4CadreInfoMan is fail,the exception is {}", exception.getMessage());
            // Any exception outside the inner creation is rethrown. It leaves
            // afterExecuteOperationTransaction and skips the pending affair step for this bill and
            // all later bills.
            throw new RuntimeException(exception);
        }
    }

    private void noticeCadre(DynamicObject dataEntity, Boolean isChangeCadreInfo){
        // The action id chooses the event source code. The affaction field must hold a value,
        // because getLong is called on it directly.
        long affactionId = dataEntity.getDynamicObject("affaction").getLong("id");
        InnerCoordinateApplicationService innerCoordinateApplicationService =
            ServiceFactory.getService(InnerCoordinateApplicationService.class);
        String eventSource = getEventSourceToInnerCoordinate(affactionId);
        Map<String, Long> personInfo = getPersonInfo(dataEntity);
        // Both coordination calls receive the same bill id, event source and person map. The
        // backup cadre call also passes the ba_cadrecategory id instead of the cadre change flag.
        innerCoordinateApplicationService.cadmAppRemCadreConsumerApi(dataEntity.getLong("id"), eventSource, isChangeCadreInfo, personInfo);
        innerCoordinateApplicationService.cadmAppRemBakCadreConsumerApi(dataEntity.getLong("id"), eventSource, personInfo, dataEntity.getLong("ba_cadrecategory.id"));
    }

    private boolean isHaveDealed(DynamicObject dataEntity) {
        // affresult is read again through queryBillByProperties by bill id, and a stored
        // SYNSUCCESS makes the success path return early.
        DynamicObject billByProperties =
            appRemAffairsService.queryBillByProperties(dataEntity.getLong("id"), "affresult");
        if (AffairsSyncStatusEnum.SYNSUCCESS.getNumber().equals(billByProperties.getString("affresult"))) {
            LOG.warn("excutePersonChangeEffectSuccess dataEntity affresult is success id:{}",
                dataEntity.getLong("id"));
            return true;
        }
        return false;
    }
}
