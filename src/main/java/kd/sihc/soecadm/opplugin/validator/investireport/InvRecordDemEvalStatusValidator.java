/*
 * Checks an investigation record bill before an operation and adds at most one error per bill.
 * External evaluators must be present when setexternaleval is "1", and when they are present the
 * demeval service checks them and returns any error text. Internal plus external evaluators may
 * not exceed 500. The appointment information for the bill's appremregid is then looked up, and
 * the workflow support returns the relation between the investigation record and democratic
 * evaluation activities. For relation "3", an existing evaluation record must have activitystatus
 * "1".
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sdk.sihc.soecadm.business.internal.WorkFlowManageSupport;
import kd.sihc.soecadm.business.formservice.demeval.DemEvalService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;

public class InvRecordDemEvalStatusValidator extends HRCoreBaseBillValidator {
    /**
     * The services are static and shared by all validator instances, obtained once when the class
     * is initialised.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    private static final WorkFlowManageSupport WORK_FLOW_MANAGE_APPLICATION_SERVICE =
        ServiceFactory.getService(WorkFlowManageSupport.class);

    private static final IDemEvalPerQueryService PERQUERY_SERVICE = new DemEvalPerQueryServiceImpl();

    private static final DemEvalService DEMEVAL_SERVICE = ServiceFactory.getService(DemEvalService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObjectCollection extEvaluatorEntity = dataEntity.getDynamicObjectCollection("extevaluatorentity");
            // An empty entry list fails only when setexternaleval is "1"; otherwise the bill falls
            // through to the count check with zero external evaluators.
            if (CollectionUtils.isEmpty(extEvaluatorEntity)) {
                if ("1".equals(dataEntity.getString("setexternaleval"))) {
                    this.addErrorMessage(extendedData, ResManager
                        .loadKDString("请添加“外部评价者”。", "InvRecordCheckValidator_10", "sihc-soecadm-opplugin"));
                    continue;
                }
            } else {
                // A non-empty return is taken as the complete error text and added unchanged, then
                // the bill is skipped.
                String outPersons = DEMEVAL_SERVICE.checkOutPersons(extEvaluatorEntity);
                if (HRStringUtils.isNotEmpty(outPersons)) {
                    this.addErrorMessage(extendedData, outPersons);
                    continue;
                }
            }
            MulBasedataDynamicObjectCollection mulPersonField =
                (MulBasedataDynamicObjectCollection)dataEntity.get("mulpersonfield");
            // Example: 300 internal and 201 external evaluators give 501 and fail, while 300 and
            // 200 give exactly 500 and move on to the activity check.
            if (mulPersonField.size() + extEvaluatorEntity.size() > 500) {
                this.addErrorMessage(extendedData,
                    String.format(ResManager.loadKDString("最多可选择%d位内部和外部评价者。", "InvRecordCheckValidator_11",
                        "sihc-soecadm-opplugin"), 500));
            } else {
                DynamicObject[] appRemInfos =
                    APP_REM_REG_QUERY_SERVICE.getAppRemInfos(dataEntity.getLong("appremregid"));
                // The relation comes back as a string code, and only "3" leads to the evaluation
                // status check.
                String relationType = WORK_FLOW_MANAGE_APPLICATION_SERVICE.getActivityRelationByBillsAndIds(appRemInfos,
                    ActivityBillIdentifyingEnum.SOECADM_INVRECORD.getId(),
                    ActivityBillIdentifyingEnum.SOECADM_DEMEVALPER.getId());
                if ("3".equals(relationType)) {
                    DynamicObject perByAppRemRegId =
                        PERQUERY_SERVICE.getDemEvalPerByAppRemRegId(dataEntity.getLong("appremregid"));
                    // If no evaluation record exists for the appremregid, the bill passes this
                    // check.
                    if (!HRObjectUtils.isEmpty(perByAppRemRegId)
                        && !"1".equals(perByAppRemRegId.getString("activitystatus"))) {
                        this.addErrorMessage(extendedData, String.format(ResManager.loadKDString(
                            "“民主测评”完成后，才允许“%s”。", "InvRecordCheckValidator_9", "sihc-soecadm-opplugin"),
                            this.getOperationName()));
                    }
                }
            }
        }
    }
}
