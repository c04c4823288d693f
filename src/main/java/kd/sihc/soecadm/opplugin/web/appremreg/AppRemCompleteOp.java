/*
 * Handles the complete operation on soecadm_apprem records. Inside the operation transaction it
 * marks each record complete and refreshes the operate status of its linked activity bills.
 * After the transaction it marks each record's registration complete once all its records are,
 * and then branches on the first record.
 * Records with persource "1" get one hcf_candidate, with contact and education rows, per
 * registration and have their effect dates synchronised, skipping the affairs logic. Otherwise,
 * for the complete key, affairstype "0" runs the affairs pipeline under a distributed lock on the
 * registration id (a lock not had within 60 s fails the operation), and any other affairstype
 * initialises the collection data. Several steps read only dataEntities[0], so a non-empty array
 * is required.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationServiceImpl;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemAffairsService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemSeparateAffairsService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

public final class AppRemCompleteOp extends HRDataBaseOp {


    private static final Log LOG = LogFactory.getLog(AppRemCompleteOp.class);
    

    /**
     * Service instances are static and shared by every invocation of this plugin; the class itself
     * keeps no per-call state.
     */
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE = ServiceFactory.getService(AppRemRegApplicationService.class);
    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);
    private static final AppRemRegQueryService APPREM_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    private static final AppRemRegService APP_REM_REG_SERVICE = new AppRemRegService();
    private static final AppRemSeparateAffairsService appRemSeparateAffairsService = new AppRemSeparateAffairsService();
    private static final AppRemAffairsService appRemAffairsService = new AppRemAffairsService();

    /**
     * Wait in milliseconds (60 s) for the registration lock in afterExecuteOperationTransaction;
     * saveoutor uses its own 10000 ms wait instead.
     */
    private static final Long LOCK_TIME_OUT = 60000L;

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Loads every field of soecadm_apprem so later reads such as persource, affairstype,
        // appremregid and appremper.id find their values on the entities.
        evt.getFieldKeys().addAll(
                EntityFieldUtils.getAllFields("soecadm_apprem"));
    }

    @Override
    public void beforeExecuteOperationTransaction(final BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities = args.getDataEntities();
        final String operationKey = args.getOperationKey();
        // Only the complete key does work inside the transaction; other keys leave this step
        // empty.
        if (HRStringUtils.equals("complete", operationKey)) {
            // Every selected record is marked complete here, with its activity bills.
            for (DynamicObject dataEntity : dataEntities) {
                APP_REM_REG_APPLICATION_SERVICE.updateAppRemComplete(dataEntity);
                Long appRemRegId = dataEntity.getLong("appremregid");
                // 单据操作状态更新
                ACTIVITY_BILL_APPLICATION_SERVICE.updateActivityBillOperateStatus(appRemRegId);
            }
        }
    }


    /** 事务提交后执行某些操作
     * @param afterOperationArgs 获取当前数据实体对象
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs afterOperationArgs) {
        // Runs after the transaction has committed; updateAppRemRegComplete is called for every
        // record and operation key, before the key is checked.
        DynamicObject[] dataEntities = afterOperationArgs.getDataEntities();
        Arrays.stream(dataEntities).forEach(APP_REM_REG_APPLICATION_SERVICE::updateAppRemRegComplete);
        DynamicObject appRem = dataEntities[0];
        String persource = appRem.getString("persource");
        // 外部人员
        if (HRStringUtils.equals(persource, "1")) {
            saveoutor(appRem);
            // Candidate creation comes first; effect dates are then synced and updateAppRemEffect
            // is applied, even when saveoutor returned early because the lock was busy or a
            // candidate already existed.
            syncEffectDate(dataEntities);
            APP_REM_REG_SERVICE.updateAppRemEffect(appRem);
            return;
        }

        final String operationKey = afterOperationArgs.getOperationKey();
        if (HRStringUtils.equals("complete", operationKey)) {
            String affairsType = dataEntities[0].getString("affairstype");
            LOG.info("AppRemCompleteOp.afterExecuteOperationTransaction.affairsType is -> {}", affairsType);
            // Only affairstype "0" is serialised per registration; any other value, for example
            // "1", goes straight to the collection initialisation in the else branch.
            if ("0".equals(affairsType)) {
                Long appRemRegId = dataEntities[0].getLong("appremregid");
                LOG.info("AppRemCompleteOp.afterExecuteOperationTransaction.appRemRegId is -> {}", appRemRegId);
                // The lock is keyed by the bare registration id, so concurrent completions under
                // the same registration wait for each other; try-with-resources closes it
                // afterwards.
                try (DLock lock = DLock.create(String.valueOf(appRemRegId))) {
                    // 加锁处理
                    if (lock.tryLock(LOCK_TIME_OUT)) {
                        affairsTypeNotUpdateHandle(dataEntities);
                    } else {
                        throw new KDBizException(ResManager.loadKDString("任免登记正在处理中，请稍后再试。",
                                "AppRemCompleteOp_0", "sihc-soecadm-opplugin"));
                    }
                } catch (Exception exp) {
                    // Exceptions are logged and rethrown so the caller still sees the failure.
                    LOG.error("AppRemCompleteOp.afterExecuteOperationTransaction error -> ",exp);
                    throw exp;
                }
            } else {
                affairsTypeUpdateHandle(dataEntities);
            }
        }
    }

    /** 变动类型不为更正处理
     * @param dataEntities 动态实体
     */
    public void affairsTypeNotUpdateHandle(DynamicObject[] dataEntities) {
        // Steps run in a fixed order: effect dates from disposal into records, affairs generated
        // from disposal, affairs reloaded and synced with employee data, effect dates written
        // back, registration set to waiting, then only records already due are split and posted to
        // the ledger.
        List<Long> appRemIdList = Arrays.stream(dataEntities)
                .map(appRem -> appRem.getLong("id"))
                .collect(Collectors.toList());
        LOG.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.appRemIdList is -> {}", appRemIdList);
        // 从处分更新生效日期到任免登记单和任免信息
        AppRemRegApplicationService appRemRegApplicationService = new AppRemRegApplicationService();
        // 任免登记与任免信息同步
        DynamicObject[] appRems = appRemRegApplicationService.updateEffectDateFromDisp(appRemIdList);
        // The returned records carry the updated effectdate used both for EffectInfo and for the
        // due filter below.
        LOG.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.appRems.size is -> {}", appRems.length);
        // 任免事务 增删类型数据生成
        DynamicObject[] affairs = appRemRegApplicationService.updateEffectDateAndDispNoFromDisp(Arrays.asList(dataEntities));
        LOG.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.affairs.size is -> {}", affairs.length);
        List<Long> affairIds = Arrays.stream(affairs).map(affair -> affair.getLong("id")).collect(Collectors.toList());
        // 根据事务数据ID查询
        affairs = appRemAffairsService.queryBills(affairIds);
        // 核心人员信息同步
        appRemSeparateAffairsService.initAffairsWithEmployee(affairs);
        // 从任免事务账更新生效日期
        List<EffectInfo> effectInfoList = getEffectInfoList(appRems);
        LOG.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.effectInfoList is -> {}", effectInfoList);
        appRemRegApplicationService.updateEffectDateInfo(effectInfoList);
        // 更新任免登记单 业务状态 为 未生效
        APP_REM_REG_SERVICE.updateAppRemValidWait(Arrays.asList(dataEntities));
        // 将能生效（小于当前时间）的任免登记单筛选出来
        List<Long> canEffectAppRemIds = Arrays.stream(appRems).filter(appRem -> !HRDateTimeUtils.isAfterNow(appRem.getDate("effectdate"))).map(appRem -> appRem.getLong("id")).collect(Collectors.toList());
        // Selects from the original entities by id, keeping their order; if none are due the array
        // is empty.
        DynamicObject[] appRemDyns = Arrays.stream(dataEntities).filter(appRem -> canEffectAppRemIds.contains(appRem.getLong("id"))).toArray(DynamicObject[]::new);
        // 更新拆分后的任免事务并同步至账本
        appRemSeparateAffairsService.affairsTypeSeparateHandle(appRemDyns, affairs);
    }

    /**
     * Builds one EffectInfo per record with its effect date, own id and registration id; an empty
     * input gives an empty list.
     */
    private List<EffectInfo> getEffectInfoList(DynamicObject[] appRems) {
        return Arrays.stream(appRems).map(appRem -> {
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.setEffectDate(appRem.getDate("effectdate"));
            effectInfo.setAppRemId(appRem.getLong("id"));
            effectInfo.setAppRemRegId(appRem.getLong("appremregid"));
            return effectInfo;
        }).collect(Collectors.toList());
    }

    private void affairsTypeUpdateHandle(DynamicObject[] dataEntities) {
        // 初始化任免提醒数据
        AppRemCollApplicationService service = ServiceFactory.getService(AppRemCollApplicationServiceImpl.class);
        service.initAppRemColl(dataEntities);
    }

    /**
     * 同步生效日期到任免信息，任免事务等
     */
    private void syncEffectDate(DynamicObject[] dataEntities) {
        // Same first steps as the affairs pipeline, without generating or splitting affairs:
        // effect dates come from disposal and are then written back as EffectInfo.
        List<Long> appRemIdList = Arrays.stream(dataEntities)
                .map(appRem -> appRem.getLong("id"))
                .collect(Collectors.toList());
        LOG.info("AppRemCompleteOp.syncEffectDate.appRemIdList is -> {}", appRemIdList);
        AppRemRegApplicationService appRemRegApplicationService = new AppRemRegApplicationService();
        DynamicObject[] appRems = appRemRegApplicationService.updateEffectDateFromDisp(appRemIdList);
        LOG.info("AppRemCompleteOp.syncEffectDate.appRems.size is -> {}", appRems.length);
        List<EffectInfo> effectInfoList = getEffectInfoList(appRems);
        LOG.info("AppRemCompleteOp.syncEffectDate.effectInfoList is -> {}", effectInfoList);
        appRemRegApplicationService.updateEffectDateInfo(effectInfoList);
    }


    /**
     * @param appRem save outor
     */
    private void saveoutor(DynamicObject appRem) {
        // Creates a hcf_candidate for the registration plus one contact and one education row, at
        // most once per registration.
        LOG.info("AppRemCompleteOp.saveoutor  start");
        Long appremregid = appRem.getLong("appremregid");

        //锁住当前对应的任免登记操作
        String lockKey = "OUTOR_CREATE_CANDIDATE_" + appremregid;
        DLock dLock = DLock.create(lockKey);
        try {
            if (!dLock.tryLock(10000)) {
                LOG.warn("DisRepTaskApplicationService saveoutor businesskeys is locked, lockKey:[{}]", lockKey);
                return;
            }
            //保存干部信息 先查询是否已经保存干部信息
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hcf_candidate");
            QFilter qFilter = new QFilter("appfileid", "=", appremregid);
            DynamicObject dynamicObject = serviceHelper.queryOne(new QFilter[]{qFilter});
            // An existing candidate whose appfileid equals the registration id ends the method, so
            // repeated completions do not create duplicates.
            if (!HRObjectUtils.isEmpty(dynamicObject)) {
                return;
            }
            DynamicObject appRemRegInfo = APPREM_QUERY_SERVICE.getAppRemRegInfo(appremregid);
            // The registration bill number is used as both number and entrynumber of the
            // candidate.
            String billno = appRemRegInfo.getString("billno");

            //保存候选人
            DynamicObject candidate = CommonRepository.createDynamicObject("hcf_candidate");
            LOG.info("AppRemCompleteOp.saveoutor  hcf_candidate start");
            // The id is generated before saving so the contact and education rows can reference
            // the candidate in the same batch.
            Long candidateId = ORM.create().genLongId("hcf_candidate");
            candidate.set("id",candidateId);
            candidate.set("name",appRem.get("appremper.name"));
            candidate.set("number",billno);
            candidate.set("entrynumber",billno);
            candidate.set("appfileid",appremregid);

            DynamicObject appRemPer = CommonRepository.selectById(appRem.getLong("appremper.id"), "soecs_appremperson");
            // Personal fields come from the soecs_appremperson row; name is set again here from
            // that row, overwriting the value taken from appRem above.
            candidate.set("name",appRemPer.get("name"));
            candidate.set("gender",appRemPer.get("gender"));
            candidate.set("folk",appRemPer.get("nation"));
            candidate.set("age",appRemPer.get("age"));
            candidate.set("birthday",appRemPer.get("birthyear"));

            LOG.info("AppRemCompleteOp.saveoutor  hcf_cancontactinfo start");
            DynamicObject contactInfo = CommonRepository.createDynamicObject("hcf_cancontactinfo");
            contactInfo.set("candidate",candidateId);
            contactInfo.set("phone",appRemPer.get("telephone"));

            LOG.info("AppRemCompleteOp.saveoutor  hcf_caneduexp start");
            DynamicObject eduExpInfo = CommonRepository.createDynamicObject("hcf_caneduexp");
            eduExpInfo.set("candidate",candidateId);
            eduExpInfo.set("educationid",appRemPer.get("higedu"));
            // The single education row is built from higedu and flagged as highest degree.
            eduExpInfo.set("ishighestdegree",Boolean.TRUE);

            //保存候选人及其联系方式、教育经历
            try (TXHandle cadreFileHandle = TX.required("AppRemCompleteOp.saveoutor")) {
                try {
                    LOG.info("AppRemCompleteOp.saveoutor start save");
                    OperateOption option = OperateOption.create();
                    // The same option, with skipCheckDataPermission and ishasright set to true, is
                    // passed to all three saves.
                    option.setVariableValue("skipCheckDataPermission", "true");
                    option.setVariableValue("ishasright", "true");
                    OperationResult submitResult = OperationServiceHelper.executeOperate("save", "hcf_candidate", new DynamicObject[]{candidate},option);
                    OperationResult submitcontactInfo = OperationServiceHelper.executeOperate("save", "hcf_cancontactinfo", new DynamicObject[]{contactInfo},option);
                    OperationResult submiteduExpInfo = OperationServiceHelper.executeOperate("save", "hcf_caneduexp", new DynamicObject[]{eduExpInfo},option);
                    LOG.info("AppRemCompleteOp.saveoutor end save");
                    // A failed result marks rollback and logs, but does not throw, so the caller
                    // continues normally.
                    if (!submitResult.isSuccess() || !submitcontactInfo.isSuccess() || !submiteduExpInfo.isSuccess()) {
                        cadreFileHandle.markRollback();
                        LOG.error("AppRemCompleteOp.saveoutor  OperationResult error");
                    }
                } catch (Exception exception) {
                    // An exception marks rollback as well and is rethrown after logging.
                    cadreFileHandle.markRollback();
                    LOG.error("AppRemCompleteOp.saveoutor error: ", exception);
                    throw exception;
                }
            }

        } finally {
            try {
                // Unlock runs in finally on every path, including the early returns; an error
                // while unlocking is only logged.
                dLock.unlock();
            } catch (Exception exception) {
                LOG.error("DisRepTaskApplicationService lock.unlock()_occur_exception: ", exception);
            }
        }

    }


}
