/*
 * Manages collaboration rows in soecadm_appremcoll, one for each appointment info. Initialising
 * copies selected fields from each info into a new row, unless a row already exists. Finishing
 * loads the infos of non-outer persons and creates or updates their affairs with dispatch dates.
 * It then marks those infos waiting and hands the ones already due to separated affair handling. A
 * third method decides, row by row, whether a temporary position is needed.
 */
package kd.sihc.soecadm.business.application.service.appremcoll;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.common.entity.BizResult;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemSeparateAffairsService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.AppRemPersonType;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * description: 任免协作应用服务，每条任免信息一条协作单（soecadm_appremcoll）
 */
public class AppRemCollApplicationServiceImpl implements AppRemCollApplicationService {

    private static final HRBaseServiceHelper COLL = new HRBaseServiceHelper("soecadm_appremcoll");

    private static final HRBaseServiceHelper APP_REM = new HRBaseServiceHelper("soecadm_apprem");

    /**
     * Pairs of a target field followed by a source field on the info: index i on the collaboration
     * row is written from index i+1, so for example tcompany takes company. The array length must
     * stay even.
     */
    private static final String[] APP_REM_FIELDS = {"appremregid", "appremregid", "appremper", "appremper",
        "type", "appremtype", "ismainpost", "ismainpost", "effectdate", "effectdate", "tcompany", "company",
        "tdepartment", "adminorg", "tposition", "position", "tjob", "job", "tpostpattern", "apostpattern"};

    @Override
    public void initAppRemColl(DynamicObject[] appRems) {
        for (DynamicObject appRem : appRems) {
            // Skips infos that already have a collaboration row, so calling this twice adds no
            // duplicates; each info costs one existence query.
            if (COLL.isExists(new QFilter[] {new QFilter("appremid", "=", appRem.getLong("id"))})) {
                continue;
            }
            DynamicObject coll = COLL.generateEmptyDynamicObject();
            coll.set("appremid", appRem.getLong("id"));
            for (int i = 0; i < APP_REM_FIELDS.length; i += 2) {
                coll.set(APP_REM_FIELDS[i], appRem.get(APP_REM_FIELDS[i + 1]));
            }
            // New rows always start with validstatus 0.
            coll.set("validstatus", "0");
            COLL.saveOne(coll);
        }
    }

    @Override
    public BizResult<String> finishAppRemColl(DynamicObject[] appRemColls) {
        try {
            // Outer persons are dropped here, so they get no affairs, yet their bill numbers still
            // appear in the success text.
            List<Long> appRemIds = Arrays.stream(appRemColls)
                    .filter(coll -> AppRemPersonType.OUTER != AppRemPersonType.getByCode(coll.getString("appremper.type")))
                    .map(coll -> coll.getLong("appremid")).collect(Collectors.toList());
            DynamicObject[] appRems = APP_REM.loadDynamicObjectArray(appRemIds.toArray());
            DynamicObject[] affairs = ServiceFactory.getService(AppRemRegApplicationService.class)
                    .updateEffectDateAndDispNoFromDisp(Arrays.asList(appRems));
            AppRemSeparateAffairsService separateAffairsService = ServiceFactory.getService(AppRemSeparateAffairsService.class);
            // The order is: affairs are built and given employee data first, then infos are marked
            // waiting, then the due infos are handled together with the full affair array.
            separateAffairsService.initAffairsWithEmployee(affairs);
            ServiceFactory.getService(AppRemRegService.class).updateAppRemValidWait(Arrays.asList(appRems));
            // Infos dated later than now stay waiting; those dated now or earlier are handled at
            // once.
            separateAffairsService.affairsTypeSeparateHandle(Arrays.stream(appRems)
                    .filter(appRem -> !HRDateTimeUtils.isAfterNow(appRem.getDate("effectdate"))).toArray(DynamicObject[]::new), affairs);
            // The success text is the bill numbers of all given collaborations joined by commas,
            // for example "C01,C02".
            return BizResult.success(Arrays.stream(appRemColls).map(coll -> coll.getString("billno"))
                    .collect(Collectors.joining(",")));
        } catch (RuntimeException e) {
            // Any runtime failure becomes a failure result carrying its message, so callers must
            // check the result. Steps completed before the failure are not rolled back here.
            return BizResult.fail(e.getMessage());
        }
    }

    /**
     * 是否需要临时岗位：免去主任职岗位的免职需要，检查主任职时其任免登记另有主任职的任职则不需要
     *
     * @param appRemColls      任免协作
     * @param checkMainAppoint 是否检查任免登记的主任职任职
     * @return 协作单id -> 是否需要
     */
    public Map<Long, Boolean> isNeedTempPosition(DynamicObject[] appRemColls, boolean checkMainAppoint) {
        Map<Long, Boolean> needs = new HashMap<>(appRemColls.length);
        for (DynamicObject coll : appRemColls) {
            // Needed only for a removal on the main post. With checkMainAppoint, a main-post
            // appointment in the same registration cancels the need. For example, a main removal
            // alongside a main appointment gives false when checking and true when not.
            boolean need = AppRemTypeEnum.REMOVE.getNumber().equals(coll.getString("type"))
                    && "1".equals(coll.getString("ismainpost"))
                    && !(checkMainAppoint && Arrays.stream(ServiceFactory.getService(AppRemRegQueryService.class)
                    .getAppRemInfos(coll.getLong("appremregid"))).anyMatch(appRem -> AppRemTypeEnum.APPOINT.getNumber()
                    .equals(appRem.getString("appremtype")) && "1".equals(appRem.getString("ismainpost"))));
            // Keyed by collaboration id, so duplicate ids keep the last value.
            needs.put(coll.getLong("id"), need);
        }
        return needs;
    }
}
