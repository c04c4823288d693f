/*
 * Checks a batch appointment/removal bill before submit and attaches every failure as an error
 * message to the first data entity. validate() runs in stages: a five-minute repeat guard, cross
 * validation, per-entry field, range and current-post checks, a removal-relation pass, and
 * per-employee consistency checks. Each later stage is reached only if the earlier ones pass. The
 * private helpers take one entry, or one employee's entries, and add their own messages.
 * checkRemJobInfo and the removal-relation pass write rempposorgrelid, rdepemp, apostpattern and
 * cadrecategory back onto the entries, so validating also changes the bill's data.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.business.domain.config.AppConfigService;
import kd.sihc.soebs.business.infrastructure.client.IAppointRemoveRelWrapperService;
import kd.sihc.soebs.business.infrastructure.client.IPositionWrapperService;
import kd.sihc.soecadm.business.application.external.AppRemHRPIService;
import kd.sihc.soecadm.business.application.external.AuthorityExternalService;
import kd.sihc.soecadm.business.application.external.PersonExternalService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegOperateService;
import kd.sihc.soecadm.business.domain.appremreg.service.AuthorityDomainService;
import kd.sihc.soecadm.business.domain.appremreg.service.JobSelectDomainService;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateMsg;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateResDto;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.BatchAppRemConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Runs as an operation validator. It reads the bill through getDataEntities() and reports through
 * addErrorMessage, so a single error is enough to make getValidateResult() unsuccessful.
 */
public class BatchAppRemRegSubmitValidator extends HRDataBaseValidator implements BatchAppRemConstants {

    /**
     * Created once when the class loads and shared by all validator instances. It is used only for
     * the cross validation of the entries' employees.
     */
    private static final AppRemRegOperateService APP_REM_REG_OPERATE_SERVICE =
            ServiceFactory.getService(AppRemRegOperateService.class);

    private static final Log log = LogFactory.getLog(BatchAppRemRegSubmitValidator.class);

    /**
     * Only the first data entity is read, so the operation is expected to carry a single batch
     * bill. All messages, including those from the helpers, are attached to that entity.
     */
    @Override
    public void validate() {
        // Runs the base validator's checks first. Their errors count toward the later
        // getValidateResult().isSuccess() check.
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        DynamicObject dataEntity = dataEntities[0].getDataEntity();

        // A Date stored under "soecadm_batchapprem" plus the bill id marks the last operation.
        // Example: stored 10:00:00, now 10:04:59, so the gap is 299,000 ms, below 300,000, and the
        // bill is rejected. At 10:05:00 the gap equals 300,000 and is no longer below the limit,
        // so validation continues. With no stored date the guard is skipped.
        IAppCache appCache = AppCache.get("soecadm_batchapprem");
        Date opdate = appCache.get("soecadm_batchapprem" + dataEntity.getLong("id"), Date.class);
        if (opdate != null) {
            long time = opdate.getTime();
            long nowTime = new Date().getTime();
            if (nowTime - time < 5 * 60 * 1000) {

                this.addErrorMessage(dataEntities[0], ResManager.loadKDString("操作太频繁，请五分钟后再试。", "BatchAppRemRegSubmitValidator_31",
                        "sihc-soecadm-opplugin"));
                return;
            }
        }

        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("apprementry");
        // An empty entry list adds an error but does not return. The streams below then run on an
        // empty list and add nothing more.
        if (entrys.isEmpty()) {
            this.addErrorMessage(dataEntities[0], ResManager.loadKDString("请填写“任免人员信息”。", "BatchAppRemRegSubmitValidator_11",
                    "sihc-soecadm-opplugin"));
        }
        // Entries whose submitstatus is "B" are left out of every check below. Only the remaining
        // entries are validated and written back.
        List<DynamicObject> apprementry = entrys.stream().filter(entry -> !"B".equals(entry.getString("submitstatus"))).collect(Collectors.toList());
        Set<Long> employeeIds = apprementry.stream().map(item -> item.getLong("employee.id")).collect(Collectors.toSet());
        List<DynamicObject> employees = apprementry.stream().map(item -> item.getDynamicObject("employee")).collect(Collectors.toList());
        // Fetches the employees' appointment/removal relations once. The same array serves two
        // purposes: grouped by employee for checkRemJobInfo, and filtered by relation id in the
        // removal-relation pass.
        DynamicObject[] appointByEmployeeId = IAppointRemoveRelWrapperService.getInstance().getValidatorAppointByEmployeeId(new ArrayList<>(employeeIds), null);
        // Groups the relations by employee id. checkRemJobInfo looks up an employee's current
        // posts here, and an employee with no relations gets no key.
        Map<Long, List<DynamicObject>> appRemRelMap = Arrays.stream(appointByEmployeeId).collect(Collectors.groupingBy(obj -> obj.getLong("employee.id"), Collectors.toList()));

        // Only messages whose type is exactly "error" become errors; other message types are
        // ignored. If any error is found, the method returns before the per-entry checks, so the
        // user first sees only the cross-validation problems.
        List<CrossValidateResDto> crossValidateResDtos = APP_REM_REG_OPERATE_SERVICE.crossValidates(employees);
        if (!crossValidateResDtos.isEmpty()){
            boolean tag = false;
            for (CrossValidateResDto crossValidateResDto : crossValidateResDtos) {
                List<CrossValidateMsg> msgs = crossValidateResDto.getMsgs();
                for (CrossValidateMsg crossValidateMsg : msgs) {
                    if ("error".equals(crossValidateMsg.getMsgType())){
                        this.addErrorMessage(dataEntities[0],crossValidateMsg.getMsgInfo());
                        tag = true;
                    }
                }
            }
            if (tag){
                return;
            }
        }

        // Fetches the current user's permitted admin orgs for this app and entity once. checkRange
        // then compares each entry's company and department against it.
        AuthorizedOrgResult authorizedOrgResult =
                AuthorityDomainService.getUserAdminOrg(RequestContext.get().getCurrUserId(), "soecadm", "soecadm_appremreg", "47150e89000000ac");

        // 管理干部沿用性工参是否开启
        boolean isUseCadrefile = !AppConfigService.getInstance().getIsCloseCadrefile();
        // Per-entry checks. A failure in the post checks, checkRange, checkRemJobInfo or
        // checkRemInfoIsCadre leaves the loop with break, so later entries are not checked in this
        // pass. Grade and level range errors do not break the loop.
        for (DynamicObject object : apprementry) {
            DynamicObject employee = object.getDynamicObject("employee");
            String prefixMessage = getPrefixMessage(employee);
            String aPostPattern = object.getString("apostpattern");
            String positionNum = object.getString("position.number");
            String jobNum = object.getString("job.number");
            String posTypeNum = object.getString("postype.number");
            String isMainPost = object.getString("ismainpost");
            // 必填项校验
            mustInputCheck(object, prefixMessage);

            // 基本信息校验
            if ("1".equals(aPostPattern) && positionNum == null) {
                // Pattern "1" needs a position and pattern "2" a job. Other patterns pass this
                // step without either.
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请填写“岗位”。", "BatchAppRemRegSubmitValidator_1", "sihc-soecadm-opplugin"));
                break;
            } else if ("2".equals(aPostPattern) && jobNum == null) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请填写“职位”。", "BatchAppRemRegSubmitValidator_2", "sihc-soecadm-opplugin"));
                break;
            }
            String positionchangetype = object.getString("positionchangetype");
            // For post type number "1020_S" with change type "1" or "2", ismainpost must be "0";
            // otherwise this message is added and the loop stops.
            if ("1020_S".equals(posTypeNum) && ("1".equals(positionchangetype) || "2".equals(positionchangetype)) && !"0".equals(isMainPost)) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("跨公司兼职或全职任职支持主任职任命。", "BatchAppRemRegSubmitValidator_34", "sihc-soecadm-opplugin"));
                break;
            }
            // For the same post type with change type "0", the rule is reversed: ismainpost must
            // be "1".
            if ("1020_S".equals(posTypeNum) && "0".equals(positionchangetype) && !"1".equals(isMainPost)) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("跨公司调动的兼职任职的是否主任职必须为是。", "BatchAppRemRegSubmitValidator_35", "sihc-soecadm-opplugin"));
                break;
            }

            // checkRange adds its own message before returning false, so only the loop needs
            // stopping here.
            if (!checkRange(object, authorizedOrgResult, prefixMessage)) {
                break;
            }

            String postpattern = object.getString("apostpattern");
            DynamicObject position = null;
            // Chooses which reference bounds grade and level: the job for pattern "2", the
            // position for "1", the standard position for "0". Any other pattern passes null to
            // the range lookups.
            if ("2".equals(postpattern)) {
                position = object.getDynamicObject("job");
            } else if ("1".equals(postpattern)) {
                position = object.getDynamicObject("position");
            } else if ("0".equals(postpattern)) {
                position = object.getDynamicObject("stposition");
            }
            List<Long> jobGradeF7Range = JobSelectDomainService.getJobGradeF7RangeByPosition(postpattern, position);
            List<Long> jobLevelF7Range = JobSelectDomainService.getJobLevelF7RangeByPosition(postpattern, position);
            long jobgradeId = object.getLong("jobgrade.id");
            long joblevelId = object.getLong("joblevel.id");
            // An id of 0 means no grade was chosen, and a null range means no limit was returned.
            // Only a chosen id missing from a returned range is an error.
            if (jobgradeId != 0 && jobGradeF7Range != null && (!jobGradeF7Range.contains(jobgradeId))) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职等”不在可选范围内。", "BatchAppRemRegSubmitValidator_9", "sihc-soecadm-opplugin"));
            }
            if (joblevelId != 0 && jobLevelF7Range != null && (!jobLevelF7Range.contains(joblevelId))) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职级”不在可选范围内。", "BatchAppRemRegSubmitValidator_10", "sihc-soecadm-opplugin"));
            }

            // 验证任免类型为免职时，现任职信息是否匹配
            if (!checkRemJobInfo(object, appRemRelMap, employee)) {
                break;
            }
            // 验证人员是否为干部
            if (!checkRemInfoIsCadre(object, employee, isUseCadrefile)) {
                break;
            }

        }
        // Second pass over removal entries (appremtype "2"). It keeps only the fetched relations
        // whose id one of these entries references. Entries with no matching id are reported, and
        // matched entries receive the relation's cadrecat. Example: the entry references 42 but
        // only relations 7 and 9 were fetched, so an error is added.
        List<Long> appRemRelIds = apprementry.stream().filter(entry -> "2".equals(entry.getString("appremtype"))).
                map(entry -> entry.getLong("rempposorgrelid")).collect(Collectors.toList());
        List<DynamicObject> appRemRels = Arrays.stream(appointByEmployeeId).filter(rel -> appRemRelIds.contains(rel.getLong("id"))).collect(Collectors.toList());
        List<Long> existIds = appRemRels.stream().map(rel -> rel.getLong("id")).collect(Collectors.toList());
        // Collectors.toMap throws IllegalStateException if two kept relations share an id. The map
        // lets each matched entry take its relation's cadre category.
        Map<Long, DynamicObject> maps = appRemRels.stream().collect(Collectors.toMap(rel -> rel.getLong("id"), rel -> rel));
        for (DynamicObject object : apprementry) {

            long appRemId = object.getLong("rempposorgrelid");
            // A reference id of 0 is skipped here. Such an entry gets neither an error nor a cadre
            // category from this pass.
            if ("2".equals(object.getString("appremtype")) && appRemId != 0 && !existIds.contains(appRemId)) {
                DynamicObject employee = object.getDynamicObject("employee");
                String prefixMessage = getPrefixMessage(employee);
                this.addErrorMessage(dataEntities[0], prefixMessage +
                        ResManager.loadKDString("拟免职信息不存在生效的任免经历，请核实数据。", "BatchAppRemRegSubmitValidator_29",
                                "sihc-soecadm-opplugin"));
            } else if ("2".equals(object.getString("appremtype")) && appRemId != 0 && existIds.contains(appRemId)) {
                object.set("cadrecategory", maps.get(appRemId).get("cadrecat"));
            }
        }
        // Stops when anything above failed, so the per-employee checks only see entries that
        // passed field-level validation.
        if (!this.getValidateResult().isSuccess()) {
            return;
        }
        // Per-employee checks over all of that employee's entries. A failing check moves on to the
        // next employee with continue, so each employee gets at most one of the first four
        // messages.
        for (Long employeeId : employeeIds) {
            List<DynamicObject> employeeEntry = apprementry.stream().
                    filter(entry -> employeeId.equals(entry.getLong("employee.id")))
                    .collect(Collectors.toList());
            // The list is never empty, because every id in employeeIds came from an entry in
            // apprementry.
            DynamicObject employee = employeeEntry.get(0).getDynamicObject("employee");
            String prefixMessage = getPrefixMessage(employee);
            Set<String> apprembatch = employeeEntry.stream().map(entry -> entry.getString("apprembatch")).collect(Collectors.toSet());
            // Every entry of one employee must share one batch value. Example: batches "A", "A",
            // "B" give a set of size 2, so this error is added.
            if (apprembatch.size() > 1){
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("同一任免人员的“任免批次”不同。", "BatchAppRemRegSubmitValidator_5",
                        "sihc-soecadm-opplugin"));
                continue;
            }

            String employeeEntryIds = employeeEntry.stream().map(item -> item.getString("id")).collect(Collectors.joining("、"));
            log.info("BatchAppRemRegSubmitValidator validate employeeId = {},employeeEntryId = {}",
                    employeeId,employeeEntryIds);
            // appCount counts appointment entries marked as main post whose postype.id, compared
            // as a string, is "1010". remCount, computed below, counts removal entries with the
            // same marks.
            long appCount = employeeEntry.stream()
                    .filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1")
                            && HRStringUtils.equals(entry.getString("ismainpost"), "1")
                            && HRStringUtils.equals(entry.getString("postype.id"), "1010")).count();
            // Despite its name, cadreCategory counts appointment entries whose appremmethod is
            // "0".
            long cadreCategory = employeeEntry.stream()
                    .filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1")
                            && HRStringUtils.equals(entry.getString("appremmethod"), "0")).count();
            long appEntryCount = employeeEntry.stream()
                    .filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1"))
                    .count();
            long remCount = employeeEntry.stream()
                    .filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "2")
                            && HRStringUtils.equals(entry.getString("ismainpost"), "1")
                            && HRStringUtils.equals(entry.getString("postype.id"), "1010")).count();
            log.info("BatchAppRemRegSubmitValidator validate appCount = {},cadreCategory = {}，appEntryCount = {}，remCount = {}",
                    appCount,cadreCategory,appEntryCount,remCount);
                    // 选择一个全职任职作为主任职。对于不存在全职任职的人员，可以不存在主任职。对于全职只存在一个，可以不选择
            if (cadreCategory == 0L && remCount == 1L && appCount == 0L && appEntryCount > 0){
                log.info("BatchAppRemRegSubmitValidator validate isComingHear001");
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请至少选择一个全职任职主任职。", "BatchAppRemRegSubmitValidator_28",
                        "sihc-soecadm-opplugin"));
                continue;
            }

            // && binds before ||. The check fails when there is more than one main appointment, or
            // when some main appointment exists but removals outnumber it. Example: appCount 1,
            // remCount 2 gives -1 < 0, so this error is added.
            if (appCount > 1 || appCount > 0 && appCount - remCount < 0) {
                addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("只能有一个全职任职主任职。", "BatchAppRemRegSubmitValidator_6", "sihc-soecadm-opplugin"));
                continue;
            }
            if (!checkAppJob(employeeEntry)) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("同一部门下存在相同的岗位或职位，请重新选择。", "BatchAppRemRegSubmitValidator_8", "sihc-soecadm-opplugin"));
                continue;
            }
            long remEntryCount = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "2")).count();
            // Each removal should point at a distinct current relation. Example: two removal
            // entries both pointing at relation 5 give a set of size 1 against a count of 2.
            Set<Long> remEmpposIds = employeeEntry.stream().filter(entry -> "2".equals(entry.getString("appremtype")))
                    .map(entry -> entry.getLong("rempposorgrelid")).collect(Collectors.toSet());
            if (remEmpposIds.size() != remEntryCount) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("存在相同的拟免职信息，请检查数据。",
                        "BatchAppRemRegSubmitValidator_30", "sihc-soecadm-opplugin"));
            }
        }

    }

    /**
     * Collects the names of the empty required fields into one message per entry. Appointment
     * entries ("1") stop at the first missing change type or method. Otherwise, method "1" also
     * requires pattern, company, department, post type and main-post flag, and every appointment
     * requires cadre category and appointment type. Any other appremtype, empty included, only
     * requires rappointtype. Returns true when a message was added.
     */
    private boolean mustInputCheck(DynamicObject entry, String prefixMessage) {
        String appRemType = entry.getString("appremtype");
        // The separator itself is a localized resource, so the joined list follows the language in
        // use.
        StringJoiner pleaseFill = new StringJoiner(ResManager.loadKDString("、", "BatchAppRemRegSubmitValidator_15", "sihc-soecadm-opplugin"));
        if (HRStringUtils.equals(appRemType, "1")) {
            if (HRObjectUtils.isEmpty(entry.get("positionchangetype"))) {
                pleaseFill.add(ResManager.loadKDString("“调动类型”", "BatchAppRemRegSubmitValidator_16", "sihc-soecadm-opplugin"));
            }
            else if (HRObjectUtils.isEmpty(entry.get("appremmethod"))) {
                pleaseFill.add(ResManager.loadKDString("“任免方式”", "BatchAppRemRegSubmitValidator_17", "sihc-soecadm-opplugin"));
            }
            else {
                String appRemMethod = entry.getString("appremmethod");
                if (HRStringUtils.equals(appRemMethod, "1")) {
                    if (HRObjectUtils.isEmpty(entry.get("apostpattern"))) {
                        pleaseFill.add(ResManager.loadKDString("“任岗模式”", "BatchAppRemRegSubmitValidator_18", "sihc-soecadm-opplugin"));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("company"))) {
                        pleaseFill.add(ResManager.loadKDString("“公司”", "BatchAppRemRegSubmitValidator_19", "sihc-soecadm-opplugin"));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("adminorg"))) {
                        pleaseFill.add(ResManager.loadKDString("“部门”", "BatchAppRemRegSubmitValidator_20", "sihc-soecadm-opplugin"));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("postype"))) {
                        pleaseFill.add(ResManager.loadKDString("“任职类型”", "BatchAppRemRegSubmitValidator_22", "sihc-soecadm-opplugin"));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("ismainpost"))) {
                        pleaseFill.add(ResManager.loadKDString("“是否主任职”", "BatchAppRemRegSubmitValidator_23", "sihc-soecadm-opplugin"));
                    }
                }
                if (HRObjectUtils.isEmpty(entry.get("cadrecategory"))) {
                    pleaseFill.add(ResManager.loadKDString("“干部类别”", "BatchAppRemRegSubmitValidator_21", "sihc-soecadm-opplugin"));
                }
                if (HRObjectUtils.isEmpty(entry.get("aappointtype"))) {
                    pleaseFill.add(ResManager.loadKDString("“拟任职任免类型”", "BatchAppRemRegSubmitValidator_24", "sihc-soecadm-opplugin"));
                }
            }
        }
        else {
            if (HRObjectUtils.isEmpty(entry.get("rappointtype"))) {
                pleaseFill.add(ResManager.loadKDString("“拟免职任免类型”", "BatchAppRemRegSubmitValidator_25", "sihc-soecadm-opplugin"));
            }
        }

        // The StringJoiner has no prefix or suffix, so its text is empty exactly when no field was
        // added. Example message: prefix + "请填写" + "“公司”、“部门”" + "。".
        if (!StringUtils.isEmpty(pleaseFill.toString())) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(prefixMessage).append(ResManager.loadKDString("请填写", "BatchAppRemRegSubmitValidator_26", "sihc-soecadm-opplugin"))
                    .append(pleaseFill).append(ResManager.loadKDString("。", "BatchAppRemRegSubmitValidator_27", "sihc-soecadm-opplugin"));
            this.addErrorMessage(this.getDataEntities()[0], errorMessage.toString());
            return true;
        }
        return false;
    }

    /**
     *  同部门下的岗位和职位不能相同
     * */
    private boolean checkAppJob(List<DynamicObject> employeeEntry) {
        boolean tag = true;
        List<DynamicObject> appEntry = employeeEntry.stream()
                .filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1"))
                .collect(Collectors.toList());
        List<String> jobString = Lists.newArrayListWithCapacity(16);
        for (DynamicObject entry : appEntry) {
            StringBuilder stringBuilder = new StringBuilder();
            long companyId = entry.getLong("company.id");
            long adminorgId = entry.getLong("adminorg.id");
            String apostpattern = entry.getString("apostpattern");
            // The parts are appended with no separator, so the key is the concatenated digits and
            // pattern text.
            stringBuilder.append(companyId).append(adminorgId).append(apostpattern);
            if ("1".equals(apostpattern)) {
                stringBuilder.append(entry.getLong("position.id"));
            } else if ("2".equals(apostpattern)) {
                stringBuilder.append(entry.getLong("job.id"));
            }
            String job = stringBuilder.toString();
            if (jobString.contains(job)) {
                tag = false;
                break;
            }
            jobString.add(job);
        }
        return tag;
    }


    /**
     * 校验选择的内容是否在对应范围内
     * */
    private boolean checkRange(DynamicObject entry,  AuthorizedOrgResult authorizedOrgResult, String prefixMessage) {
        boolean result = true;
        if (HRStringUtils.equals(entry.getString("appremtype"),"2")){
            return result;
        }
        Long adminOrgId = entry.getLong("adminorg.id");
        Long companyId = entry.getLong("company.id");
        if (adminOrgId == 0 || companyId == 0){
            return result;
        }
        List<Long> userAdminOrg = authorizedOrgResult.getHasPermOrgs();
        // Users with all-org permission skip both lookups. Otherwise the company and the
        // department must each appear in the permitted org list.
        if (!authorizedOrgResult.isHasAllOrgPerm() && !userAdminOrg.contains(companyId)){
            this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“公司”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_12","sihc-soecadm-opplugin"));
            return false;
        }
        if (!authorizedOrgResult.isHasAllOrgPerm() && !userAdminOrg.contains(adminOrgId)) {
            this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“部门”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_13","sihc-soecadm-opplugin"));
            return false;
        }
        DynamicObject adminorg = entry.getDynamicObject("adminorg");
        long orgCompanyId = adminorg.getLong("belongcompany.id");
        // The department's own belongcompany must be the entry's company, even when the user may
        // see both.
        if (!companyId.equals(orgCompanyId)){
            this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“部门”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_13","sihc-soecadm-opplugin"));
            return false;
        }
        DynamicObject position = entry.getDynamicObject("position");
        if (position != null){
            String isstandardpos = position.getString("isstandardpos");
            // A non-standard position ("0") must belong to the chosen department. A standard one
            // ("1") must be among the standard positions returned for that department. Other flag
            // values pass.
            if ("0".equals(isstandardpos) && !adminOrgId.equals(position.getLong("adminorg.id"))) {
                this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“岗位”不在可选范围内。",
                        "BatchAppRemRegSubmitValidator_14","sihc-soecadm-opplugin"));
                return false;
            }
            // 标准岗位需在部门可选的标准岗位内
            if ("1".equals(isstandardpos)){
                List<Long> standardPositionIds = IPositionWrapperService.getInstance()
                        .queryStandardPositionByOrg(Collections.singletonList(adminOrgId));
                if (!standardPositionIds.contains(position.getLong("id"))){
                    this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“岗位”不在可选范围内。",
                            "BatchAppRemRegSubmitValidator_14","sihc-soecadm-opplugin"));
                    return false;
                }
            }
        }
        DynamicObject job = entry.getDynamicObject("job");
        if (job != null) {
            // A null dimension result counts as no permission for jobs. When the result is not
            // "all", the job's useorg id must be among the ids parsed from the returned values.
            DimValueResult dimValueResult = AuthorityExternalService.getDimValueResult("3CUZVOXOG9E8", "soecadm_appremreg");
            if (dimValueResult == null){
                this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“职位”不在可选范围内。",
                        "BatchAppRemRegSubmitValidator_32", "sihc-soecadm-opplugin"));
                return false;
            }
            if (!dimValueResult.isAll()){
                List<Long> ids = Lists.newArrayListWithExpectedSize(dimValueResult.getDimValueIds().size());
                dimValueResult.getDimValueIds().forEach(item -> ids.add(HRJSONUtils.getLongValOfCustomParam(item)));
                long useorgID = job.getLong("useorg.id");
                if (!ids.contains(useorgID)){
                    this.addErrorMessage(getDataEntities()[0], prefixMessage + ResManager.loadKDString("“职位”不在可选范围内。",
                            "BatchAppRemRegSubmitValidator_32","sihc-soecadm-opplugin"));
                    return false;
                }
            }
        }
        return result;
    }



    /**
     * 验证任免类型为免职时，现任职信息是否匹配并赋值任免关系id
     * */
    private boolean checkRemJobInfo(DynamicObject object,Map<Long, List<DynamicObject>> appRemRelMap,DynamicObject employee){

        String appRemType = object.getString("appremtype");
        if (HRStringUtils.isNotEmpty(appRemType) && appRemType.equals("2")) {
            long employeeId = employee.getLong("id");
            String prefixMessage = getPrefixMessage(employee);
            Long companyId = object.getLong("company.id");
            Long adminOrgId = object.getLong("adminorg.id");
            Long positionId = object.getLong("position.id");
            Long jobId = object.getLong("job.id");
            Long posTypeId = object.getLong("postype.id");
            String isMainPost = object.getString("ismainpost");
            List<DynamicObject> appRemRels = appRemRelMap.get(employeeId);
            if (!CollectionUtils.isEmpty(appRemRels)){
                int hasData = 0;
                for (DynamicObject dynamicObject : appRemRels) {
                    Long objCompanyId = dynamicObject.getLong("company.id");
                    Long objAdminOrgId = dynamicObject.getLong("adminorg.id");
                    Long objPositionId = dynamicObject.getLong("position.id");
                    Long objJobId = dynamicObject.getLong("job.id");
                    Long objPosTypeId = dynamicObject.getLong("postype.id");
                    boolean objIsPrimary = dynamicObject.getBoolean("isprimappoint");
                    // The relation stores the main-post flag as a boolean while the entry stores
                    // "1" or "0", so it is converted before comparing.
                    String objIsPrimaryStr = objIsPrimary ? "1" : "0";
                    // Position and job are alternatives, so a match on either id that the entry
                    // holds is enough; an id of 0 (not filled in) matches nothing. The other four
                    // fields must all be equal.
                    if (companyId.equals(objCompanyId)
                            && adminOrgId.equals(objAdminOrgId)
                            && (positionId != 0L && positionId.equals(objPositionId) || jobId != 0L && jobId.equals(objJobId))
                            && posTypeId.equals(objPosTypeId)
                            && isMainPost.equals(objIsPrimaryStr)
                    ){
                        long appRemRelId = dynamicObject.getLong("id");
                        object.set("rempposorgrelid", appRemRelId);
                        // 根据任免关系抓取部门任职信息
                        Long empposrelId = dynamicObject.getLong("empposrel.id");
                        // The department assignment is copied into rdepemp only when the lookup by
                        // empposrel id returns a record. Otherwise rdepemp keeps its previous
                        // value.
                        DynamicObject empposorgrelDynWithId = AppRemHRPIService.getEmpposorgrelDynWithId(empposrelId);
                        if(!HRObjectUtils.isEmpty(empposorgrelDynWithId)) {
                            Long depEmpId = empposorgrelDynWithId.getLong("assignment.id");
                            object.set("rdepemp", depEmpId);
                        }
                        DynamicObject objPosition = dynamicObject.getDynamicObject("position");
                        DynamicObject objJob = dynamicObject.getDynamicObject("job");
                        // The entry's pattern is re-derived from the matched relation: "1" when it
                        // has a position, "2" when it has a job, and an empty string when it has
                        // neither.
                        String apositiontype = "";
                        if (!HRObjectUtils.isEmpty(objPosition)){
                            apositiontype = "1";
                        } else if (!HRObjectUtils.isEmpty(objJob)){
                            apositiontype = "2";
                        }
                        //拟免职岗位模式
                        object.set("apostpattern", apositiontype);
                        hasData++;
                    }
                }
                // Counts matches instead of stopping at the first one. Zero matches means the
                // entry no longer describes a current post.
                if (hasData == 0){
                    this.addErrorMessage(this.getDataEntities()[0], prefixMessage + ResManager.loadKDString("“现任职信息”已发生变化。", "BatchAppRemRegSubmitValidator_4", "sihc-soecadm-opplugin"));
                    return false;
                }

            }
        }
        return true;
    }

    /**
     *  验证任免类型为免职的人员是否为干部
     * */
    private boolean  checkRemInfoIsCadre(DynamicObject object, DynamicObject employee, boolean isUseCadrefile){
        String appRemType = object.getString("appremtype");
        if (HRStringUtils.isNotEmpty(appRemType) && appRemType.equals("2")) {
            long employeeId = employee.getLong("id");
            String prefixMessage = getPrefixMessage(employee);
            boolean isCadre;
            if (isUseCadrefile) {
                isCadre = PersonExternalService.checkCadreWithEmployeeId(employeeId);
            } else {
                isCadre = PersonExternalService.isCadre(employeeId);
            }
            if (!isCadre) {
                // This message is loaded from the "sihc-soecadm-business" resource group, unlike
                // the other messages in this validator.
                this.addErrorMessage(this.getDataEntities()[0], prefixMessage +
                        ResManager.loadKDString("该人员非干部，无法提交“免职登记”。", "BatchAppRemRegSubmitValidator_33",
                                "sihc-soecadm-business"));
                return false;
            }

        }
        return true;
    }

    /**
     * Builds the message prefix from the employee's name and number with full-width brackets and
     * colon. Example: name "A", number "001" gives "A（001）：".
     */
    private String getPrefixMessage(DynamicObject employeeDyn) {
        String personName = employeeDyn.getString("name");
        String personNum = employeeDyn.getString("empnumber");
        return personName + "（" + personNum + "）：";
    }

}
