/*
 * Completes a batch of soecadm_appremcoll records in four framework stages: load every field, add
 * validators, save the entities, then do work inside and after the transaction. Inside the
 * transaction, updateHandle sets each record's status and writes target post data back to the
 * linked soecadm_appremreg records. Completion through AppRemCollApplicationService is handed to a
 * background executor. After the transaction, the distinct appremregid values drive position-name
 * regeneration, edit-record saving and the process update. The static services are shared by every
 * call of this operation.
 */
package kd.sihc.soecadm.opplugin.web.appremcoll;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.sihc.soebs.business.extpoint.appointeditor.args.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.domain.appointeditor.AppEdiFormDomainServiceImp;
import kd.sihc.soebs.business.thread.SIHCThreadExecutor;
import kd.sihc.soebs.business.thread.SIHCUnifiedTaskTypeEnum;
import kd.sihc.soebs.common.entity.BizResult;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationServiceImpl;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appointeditor.AppEdiFormDomainServiceImpl;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.repository.appremcoll.AppRemCollRepository;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.enums.AppRemPersonType;
import kd.sihc.soecadm.common.enums.appremreg.AppRemUpdateSourceEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AffairsSyncStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.common.utils.PropUtils;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollDateValidator;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollMustInputValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * 拟任免完成持久化操作
 *
 */
public final class AppRemCollFinishOp extends HRDataBaseOp {
    /**
     * Resolved once when the class loads and reused by every operation instance. The other static
     * services below are obtained the same way through the soebs ServiceFactory.
     */
    private static final AppRemRegApplicationService appRemRegApplicationService = ServiceFactory.getService(AppRemRegApplicationService.class);

    private static final AppRemGenAppointEditorService appointEditorService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemGenAppointEditorService.class);
    private static final AppEdiRecordApplication appEdiRecordApplication = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppEdiRecordApplication.class);

    private static final AppRemRegService appRemRegService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemRegService.class);
    private static final AppRemRecApplicationService appRemRecService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemRecApplicationService.class);
    /**
     * Two separate domain service classes. The Imp instance updates document permissions in
     * updateHandle, and the Impl instance updates process data in endOperationTransaction.
     */
    private static final AppEdiFormDomainServiceImp APP_EDI_FORM_DOMAIN_SERVICE_IMP = new AppEdiFormDomainServiceImp();
    private static final AppEdiFormDomainServiceImpl APP_EDI_FORM_DOMAIN_SERVICE = new AppEdiFormDomainServiceImpl();

    private static final Log LOG = LogFactory.getLog(AppRemCollFinishOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Every field is loaded because later steps read many of them, including billno,
        // effectdate, appremid, appremregid, type, ismainpost, appremper.type and the t-prefixed
        // target references.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_appremcoll"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        Map<String, String> variableMap = getOption().getVariables();
        String modelTypeForWf = variableMap.get("modeltypeforwf");
        String isRemove = variableMap.get("is_remove");
        // The must-input validator is added only when modeltypeforwf is exactly "list" and
        // is_remove is anything other than "1". For example, list with is_remove null adds it, and
        // list with is_remove "1" skips it.
        if (StringUtils.isNotEmpty(modelTypeForWf) && "list".equals(modelTypeForWf)
                && (StringUtils.isEmpty(isRemove) || !"1".equals(isRemove))) {
            e.addValidator(new AppRemCollMustInputValidator());
        }
        // The date validator is added on every path.
        e.addValidator(new AppRemCollDateValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        DynamicObject[] appRemColls = args.getDataEntities();
        // The bill numbers are collected only for the log line below.
        List<String> collBillNos = Arrays.stream(appRemColls).map(item -> item.getString("billno"))
            .collect(Collectors.toList());
        LOG.info("AppRemCollFinishOp.finishAppRemColl billNo is {}", collBillNos);
        // Saves the entities as submitted before the transaction stages run.
        CommonRepository.update(appRemColls, "soecadm_appremcoll");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // The service is resolved on the calling thread and captured by the lambda below.
        AppRemCollApplicationService service = ServiceFactory.getService(AppRemCollApplicationServiceImpl.class);
        // 更新拟任免依据表的生效日期及关联信息，并设置有效状态和同步状态
        updateHandle(args.getDataEntities());

        // 异步执行完成处理
        SIHCThreadExecutor.execute(() -> {
            // Runs on the executor thread, so this method returns before completion finishes. A
            // failed BizResult is only logged and does not fail or roll back the operation.
            BizResult<String> bizResult = service.finishAppRemColl(args.getDataEntities());
            LOG.info("AppRemCollFinishOp.finishAppRemColl bizResult = {}", bizResult);
            if (!bizResult.getSuccess()) {
                LOG.info("AppRemCollFinishOp.finishAppRemColl error = {}", bizResult.getMessage());
            }
        }, SIHCUnifiedTaskTypeEnum.SOECADM_COLL_AFFAIRS);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        // Collecting into a set removes duplicates. Three records that share appremregid 5 lead to
        // a single lookup and update for 5.
        Set<Long> appremregids = Arrays.stream(args.getDataEntities())
                .map(dataEntitie -> dataEntitie.getLong("appremregid")).collect(Collectors.toSet());
        // The result is keyed by appremregid. Each entry is passed as (id, nameMap) to
        // updateByAppRemReg.
        Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(new ArrayList<>(appremregids), true);
        nameMaps.forEach(appRemRecService::updateByAppRemReg);

        //根据id查出PersonList调用接口保存任免编辑记录
        List<Person> personList = appointEditorService.genPersonList(new ArrayList<>(appremregids));
        // Takes the Person list built from the same distinct ids.
        appEdiRecordApplication.saveOrUpdateAppEdiRecordAfterCooperate(personList);
        //执行完成时更新拟任免依据表
        APP_EDI_FORM_DOMAIN_SERVICE.updateProcessApprem(new ArrayList<>(appremregids), AppRemUpdateSourceEnum.APPREM_COLL);
    }

    /**
     * 处理更新拟任免依据表的生效日期，关联拟任免记录id, 并设置有效状态和同步状态
     *
     * @param dataEntities 拟任免申请单信息
     */
    private void updateHandle(DynamicObject[] dataEntities) {
        // Holds only the reg records changed by the removal branch, so it may stay empty.
        List<DynamicObject> appRemRegList = Lists.newArrayListWithExpectedSize(10);
        // This list is not deduplicated, so a repeated appremregid is queried more than once.
        List<Long> appRemRegIds = Arrays.stream(dataEntities).map(data ->
                data.getLong("appremregid")).collect(Collectors.toList());
        DynamicObject[] appRemRegInfos = ServiceFactory.getService(AppRemRegQueryService.class).getAppRemRegInfos(appRemRegIds);
        Map<Long, DynamicObject> regDict = Arrays.stream(appRemRegInfos)
                .collect(Collectors.toMap(reg -> reg.getLong("id"), reg -> reg, (k1, k2) -> k2));
        // One EffectInfo per entity, added before any skip, so every entity's effect date is
        // passed on.
        List<EffectInfo> effectInfoList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.setEffectDate(dataEntity.getDate("effectdate"));
            effectInfo.setAppRemId(dataEntity.getLong("appremid"));
            effectInfo.setAppRemRegId(dataEntity.getLong("appremregid"));
            effectInfoList.add(effectInfo);
            // 人员类型：本企业、外公司调入
            AppRemPersonType appRemPerType = AppRemPersonType
                    .getByCode(dataEntity.getString(PropUtils.getKeyDot("appremper", "type")));

            // Externally transferred people are marked valid and synced straight away. Every other
            // person type, including an unknown code, gets "0" for both fields.
            if (AppRemPersonType.OUTER == appRemPerType) {
                dataEntity.set("validstatus", "1");
                dataEntity.set("syncstatus", AffairsSyncStatusEnum.SYNSUCCESS.getNumber());
            } else {
                dataEntity.set("validstatus", "0");
                dataEntity.set("syncstatus", "0");
            }
            // 同步信息到拟任免依据表
            // 类型为remove：免职
            // 且免去任职岗位：是

            if(AppRemTypeEnum.REMOVE.getNumber().equals(dataEntity.getString("type"))
                    && "1".equals(dataEntity.getString("ismainpost"))){
                // Only reached for type REMOVE with ismainpost "1". The target company,
                // department, post pattern, job and position are copied into the linked reg
                // record.
                long appRemRegId = dataEntity.getLong("appremregid");
                DynamicObject appRemRegInfo = regDict.get(appRemRegId);
                // If no reg record was found, continue also skips the permission update at the end
                // of the loop for this entity.
                if (HRObjectUtils.isEmpty(appRemRegInfo)) {
                    continue;
                }
                // 拟任免依据表
                //PCompany: T任职公司ID（tCompany）
                //PPosition: T职位ID（tPosition）
                //PPostpattern：T任职岗位ID（tPostpattern）
                //PJob：T任职职务ID（tJob）
                //POrg：目标调整后任职部门ID（tDepartment）
                appRemRegInfo.set("pcompany", dataEntity.getLong("tcompany.id"));
                appRemRegInfo.set("porg", dataEntity.getLong("tdepartment.id"));
                appRemRegInfo.set("ppostpattern", dataEntity.getLong("tpostpattern"));
                appRemRegInfo.set("pjob", dataEntity.getLong("tjob.id"));
                appRemRegInfo.set("pposition", dataEntity.getLong("tposition.id"));
                // Changed reg records are saved together in one batch after the loop.
                appRemRegList.add(appRemRegInfo);
            }
            // 按任职部门更新业务表单的单据权限数据
            Long tdepartmentId = dataEntity.getLong("tdepartment.id");
            // Runs for every entity except those skipped by the continue above. It uses the target
            // department that the entity itself holds.
            APP_EDI_FORM_DOMAIN_SERVICE_IMP
                    .updateProcessPermitByAppremAuthAdd(dataEntity.getLong("appremregid"), tdepartmentId);
        }
        // 更新拟任免依据表
        CommonRepository.update(appRemRegList.toArray(new DynamicObject[0]), "soecadm_appremreg");
        // Runs after the batch reg update, which may be given an empty array. The effect-date
        // update follows it, using the list built for all entities.
        AppRemCollRepository.getInstance().complAppRelColl(dataEntities);

        // 更新拟任免依据单据信息
        appRemRegApplicationService.updateEffectDateInfo(effectInfoList);
    }

}
