/*
 * Handles save and submit of a soecadm_appremreg bill. Before the transaction it creates or
 * updates the linked soecs_appremperson record, either from the bill's own person fields or from
 * its employee, and sets the isprocess flag. After the transaction it submits the related
 * appRemInfos, builds the appointment records and their position names, stores org process data
 * and refreshes the process status. Only the first data entity of each operation is read. The
 * after-transaction work runs inline when a transaction handle is active and is otherwise handed
 * to SIHCThreadExecutor.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.sihc.soecadm.business.helper.SOECADMOrgProcessServiceHelper;
import kd.sdk.sihc.soecadm.business.helper.SOECADMServiceHelper;
import kd.sdk.sihc.soecadm.business.helper.args.OrgProcessDTO;
import kd.sihc.soebs.business.domain.appointeditor.AppEdiFormDomainServiceImp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.business.thread.SIHCThreadExecutor;
import kd.sihc.soebs.business.thread.SIHCUnifiedTaskTypeEnum;
import kd.sihc.soecadm.business.application.external.AppRemPersonExternalService;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appointeditor.AppEdiFormDomainServiceImpl;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.process.OrgProcessHandleDomainService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.common.constants.AppRemRegConstants;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

public final class AppRemRegSubmitOp extends HRDataBaseOp implements AppRemRegConstants {
    private static final Log LOG = LogFactory.getLog(AppRemRegSubmitOp.class);
    private static final AppRemPersonExternalService appRemPersonExternalService =
            ServiceFactory.getService(AppRemPersonExternalService.class);
    private static final AppRemRegQueryService appRemRegQueryService
            = ServiceFactory.getService(AppRemRegQueryService.class);
    private static final AppRemRegService appRemRegService
            = ServiceFactory.getService(AppRemRegService.class);
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE
            = ServiceFactory.getService(AppRemRegApplicationService.class);
    /**
     * This service is resolved through the soecadm ServiceFactory, unlike the other services here,
     * which come from the soebs ServiceFactory.
     */
    private static final OrgProcessHandleDomainService
            ORGPROCESS_HANDLEDOMAIN_SERVICE = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(OrgProcessHandleDomainService.class);
    private static final AppRemRecApplicationService APP_REM_REC_APPLICATION_SERVICE =
            ServiceFactory.getService(AppRemRecApplicationService.class);
    /**
     * These are two distinct classes with near-identical names. This soebs one sets the status by
     * bill number, while APPEDI_FORM_DOMAIN_SERVICE below is the soecadm one used for the
     * save-time process update.
     */
    private static final AppEdiFormDomainServiceImp APP_EDI_FORM_DOMAIN_SERVICE = new AppEdiFormDomainServiceImp();
    private static final AppEdiFormDomainServiceImpl APPEDI_FORM_DOMAIN_SERVICE = new AppEdiFormDomainServiceImpl();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Every field is loaded because the hooks read persource, the person fields, employee,
        // appremtype and billno, and the whole object is passed to downstream services.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_appremreg"));
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // This helper is only used to build an empty soecs_appremperson object; saving goes
        // through appRemPersonExternalService.
        HRBaseServiceHelper ourServiceHelper = new HRBaseServiceHelper("soecs_appremperson");
        // 选中行参数
        DynamicObject posChgObj = args.getDataEntities()[0];
        //操作标识
        String operationKey = args.getOperationKey();
        Long appRemPerId;
        // Any other operation key leaves the bill untouched.
        if ("save".equals(operationKey) || "submit".equals(operationKey)) {
            String perSource = posChgObj.getString("persource");
            // When persource is "1", the person data is copied from the bill's own fields into a
            // new soecs_appremperson object.
            if ("1".equals(perSource)) {
                Object outpername = posChgObj.get("outpername");
                Object telephone = posChgObj.get("telephone");
                // Without a name or telephone the hook returns early, so no person is saved,
                // appremper is not set and updateAppRemPer is not called.
                if (HRObjectUtils.isEmpty(outpername) || HRObjectUtils.isEmpty(telephone)) {
                    return;
                }
                DynamicObject ourDynObj = ourServiceHelper.generateEmptyDynamicObject();
                ourDynObj.set("name", outpername);
                ourDynObj.set("telephone", telephone);
                ourDynObj.set("comname", posChgObj.get("comname"));
                ourDynObj.set("gender", posChgObj.get("gender"));
                ourDynObj.set("birthyear", posChgObj.get("birthyear"));
                ourDynObj.set("age", posChgObj.get("age"));
                ourDynObj.set("nation", posChgObj.get("nation"));
                ourDynObj.set("higedu", posChgObj.get("higedu"));
                ourDynObj.set("idcard", posChgObj.get("idcard"));
                appRemPerId = appRemPersonExternalService.saveOrUpdate(ourDynObj);
                // The saved person id is stored as a string in the operation option under the
                // variable outsiders.
                getOption().setVariableValue("outsiders", String.valueOf(appRemPerId));
            } else {
                // Any other persource value, including null, derives the person record from the
                // employee reference.
                appRemPerId = appRemPersonExternalService.saveOrUpdateByEmployee(posChgObj.getDynamicObject("employee"));
                //按任免类型判断是否处理过程
                String appremType = (String) posChgObj.get("appremtype");
                // An appremtype of "2" always clears isprocess; for any other type the flag
                // depends on the org process rule.
                if ("2".equals(appremType)) {
                    posChgObj.set("isprocess", false);
                } else {
                    //按组织过程规则判断员工是否有过程
                    String orgProcessRule = ORGPROCESS_HANDLEDOMAIN_SERVICE.getOrgProcessRule(true);
                    // Under rule "2", isprocess is set to whether the employee has org process
                    // data.
                    if ("2".equals(orgProcessRule)) {
                        Long employeeId = posChgObj.getLong("employee.id");
                        Map<Long, Object> orgProcessWithEmployees = ORGPROCESS_HANDLEDOMAIN_SERVICE
                                .getOrgProcessWithEmployees(Lists.newArrayList(employeeId));
                        posChgObj.set("isprocess", orgProcessWithEmployees.get(employeeId) != null);
                    } else {
                        posChgObj.set("isprocess", false);
                    }
                }
            }
            LOG.info("AppRemRegSubmitOp.beforeExecuteOperation.appRemPerId:{}", appRemPerId);
            // The stored person is re-read and set on the bill in memory, so the reference becomes
            // part of the entity being saved.
            DynamicObject appRemPer = appRemPersonExternalService.queryOne(appRemPerId);
            posChgObj.set("appremper", appRemPer);
            LOG.info("AppRemRegSubmitOp.beforeExecuteOperation.posChgObjId:{}", posChgObj.getLong("id"));
            if ("submit".equals(operationKey)) {
                // On submit, the link is also written through the application service, keyed by
                // the bill id.
                APP_REM_REG_APPLICATION_SERVICE.updateAppRemPer(posChgObj.getLong("id"), appRemPerId);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject posChgObj = args.getDataEntities()[0];
        String operationKey = args.getOperationKey();
        // With an active transaction handle the follow-up runs inline. Otherwise it goes to
        // SIHCThreadExecutor under the SOECADM_APPREMREG_AFTERSUBMIT task type.
        TXHandle txHandle = TXHandle.get();
        if (txHandle != null) {
            afterSubmit(operationKey, posChgObj);
        } else {
            SIHCThreadExecutor.execute(() -> afterSubmit(operationKey, posChgObj), SIHCUnifiedTaskTypeEnum.SOECADM_APPREMREG_AFTERSUBMIT);
        }

    }

    private void afterSubmit(String operationKey, DynamicObject posChgObj) {
       if ("submit".equals(operationKey)) {
            // On submit only, the appRemInfos loaded for this bill are submitted with a fresh
            // option, and then appointment records and their position names are produced.
            DynamicObject[] appRemInfos = appRemRegQueryService.getAppRemInfos(posChgObj.getLong("id"));
            OperationServiceImpl operationService = new OperationServiceImpl();
            operationService.invokeOperation("submit", appRemInfos, OperateOption.create());
            //生成任免记录数据
           APP_REM_REC_APPLICATION_SERVICE.generateAppRemRec(posChgObj);
            //生成任免记录岗位名称
           Long appremregId = posChgObj.getLong("id");
           // Position names come back as a map keyed by bill id. With one id in the list, only
           // that entry is taken and passed to updateByAppRemReg.
           Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(Collections.singletonList(appremregId), true);
           Map<String, String> nameMap = nameMaps.get(appremregId);
           APP_REM_REC_APPLICATION_SERVICE.updateByAppRemReg(appremregId, nameMap);
           //按单据编号更新处理状态为任免中
           LOG.info("updateProcessByAppremStatus APPREM_ONGOING billno:{}", posChgObj.getString("billno"));
           // The process status for this bill number is set to the APPREM_ONGOING key through the
           // soebs form service.
           APP_EDI_FORM_DOMAIN_SERVICE.updateProcessByAppremStatus(posChgObj.getString("billno"),
                    AppRemStatusEnum.APPREM_ONGOING.getKey());

        }

        if ("save".equals(operationKey) || "submit".equals(operationKey)) {
            String perSource = posChgObj.getString("persource");
            // Only persource "0" gets org process records. A value that is neither "0" nor "1"
            // takes the employee path before the transaction but stores nothing here.
            if ("0".equals(perSource)) {
                // The rule here comes from SOECADMServiceHelper, not from the domain service used
                // in the before hook.
                String orgProcessRule = SOECADMServiceHelper.getOrgProcessRule();
                if ("2".equals(orgProcessRule)) {
                    Long employeeId = posChgObj.getLong("employee.id");
                    Map<Long, Object> orgProcessWithEmployees = ORGPROCESS_HANDLEDOMAIN_SERVICE
                            .getOrgProcessWithEmployees(Lists.newArrayList(employeeId));
                    if (orgProcessWithEmployees.get(employeeId) != null) {
                        // The employee's org process entries are turned into DTOs, tagged with the
                        // entity name, bill id and employee id, and then saved.
                        List<OrgProcessDTO> orgProcessDTOs = ORGPROCESS_HANDLEDOMAIN_SERVICE.getOrgProcessDTOs((List) orgProcessWithEmployees.get(employeeId));
                        ORGPROCESS_HANDLEDOMAIN_SERVICE.setOrgProcessDTOs(orgProcessDTOs, "soecadm_appremreg", posChgObj.getLong("id"), employeeId);
                        SOECADMOrgProcessServiceHelper.saveOrgProcessDatas(orgProcessDTOs);
                    }
                }
            }
            //保存或提交时更新处理流程
            LOG.info("updateProcessByAppremSave billid:{}", posChgObj.getPkValue());
            // This runs for both save and submit, after any org process data is stored, whatever
            // the persource.
            APPEDI_FORM_DOMAIN_SERVICE.updateProcessByAppremSave(posChgObj);
        }
    }

}
