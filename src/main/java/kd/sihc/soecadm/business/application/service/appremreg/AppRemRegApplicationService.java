/*
 * Updates appointment registrations, their appointment infos and the affairs that carry them into
 * effect. Status changes cascade upward: terminating a registration terminates its infos and its
 * editor process, and a registration completes only once every info is complete. Effective dates
 * come from the waiting-dispatch list through getWaitDisps and getDispEffectDate. Those two feed
 * both the info date update and the affair builder. Effect infos applied later overwrite the dates
 * on infos and affairs alike.
 */
package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.appointeditor.AppEdiFormDomainServiceImp;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;
import kd.sihc.soecadm.common.enums.appremreg.AppRemValidStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemChgActionEnum;

/**
 * description: 任免登记应用服务。任免信息的发文生效日期取自待发文名单 soecadm_waitdisp（appremid，实际/计划生效日期，发文号）
 */
public class AppRemRegApplicationService {

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    private static final HRBaseServiceHelper APP_REM = new HRBaseServiceHelper("soecadm_apprem");

    private static final HRBaseServiceHelper AFFAIR = new HRBaseServiceHelper("soecadm_araffair");

    private static final HRBaseServiceHelper WAIT_DISP = new HRBaseServiceHelper("soecadm_waitdisp");

    /**
     * Fields copied from the caller's registration onto the stored one when terminating.
     */
    private static final String[] TERMINATION_FIELDS = {"terminator", "terminationdate", "terminationexplain", "perpositionentity"};

    /**
     * Pairs of an affair field followed by an info field, copied only for appointments; for
     * example, ba_company takes company. The length must stay even.
     */
    private static final String[] APP_AFFAIR_FIELDS = {"ba_po_tid", "position", "ba_cadrecategory", "cadrecategory",
        "ba_company", "company", "ba_adminorg", "adminorg", "ba_job", "job", "ba_postype", "postype"};

    /**
     * 终止任免登记及其任免信息，任免流程置为已终止
     *
     * @param appRemReg     任免登记（含终止人、终止日期、终止说明）
     * @param terminateType 终止方式
     */
    public void updateAppRemRegTermination(DynamicObject appRemReg, AppRemTerminateTypeEnum terminateType) {
        // Reloads the stored registration, so only the termination fields, the type and the
        // statuses from the argument are written.
        DynamicObject stored = REG.queryOne(appRemReg.getPkValue());
        if (stored == null) {
            throw new KDBizException(ResManager.loadKDString("任免登记不存在或未保存。", "AppRemRegApplicationService_0",
                    "sihc-soecadm-business"));
        }
        Arrays.stream(TERMINATION_FIELDS).forEach(field -> stored.set(field, appRemReg.get(field)));
        stored.set("terminatetype", terminateType.getKey());
        stored.set("appremstatus", AppRemStatusEnum.APPREM_TERMINATE.getKey());
        stored.set("validstatus", AppRemValidStatusEnum.VALID_TERMINATE.getKey());
        REG.updateOne(stored);
        // Infos are loaded by the stored id after the registration update; each is set to
        // terminated, and all are saved in one batch.
        DynamicObject[] appRems = appRemQuery().getAppRemInfos(stored.getLong("id"));
        Arrays.stream(appRems).forEach(appRem -> appRem.set("appremstatus", AppRemStatusEnum.APPREM_TERMINATE.getKey()));
        APP_REM.update(appRems);
        // The editor process is looked up by bill number, so it is taken from the stored
        // registration.
        new AppEdiFormDomainServiceImp().updateProcessByAppremStatus(stored.getString("billno"),
                AppRemStatusEnum.APPREM_TERMINATE.getKey());
    }

    /**
     * 任免登记关联任免人员
     */
    public void updateAppRemPer(long appRemRegId, Long appRemPerId) {
        // A missing registration is ignored without error.
        DynamicObject stored = REG.queryOne(appRemRegId);
        if (stored != null) {
            stored.set("appremper", appRemPerId);
            REG.updateOne(stored);
        }
    }

    /**
     * 任免信息完成
     */
    public void updateAppRemComplete(DynamicObject appRem) {
        // Writes the passed object directly, without reloading it.
        appRem.set("appremstatus", AppRemStatusEnum.APPREM_COMPLETE.getKey());
        APP_REM.updateOne(appRem);
    }

    /**
     * 任免信息所属的任免登记，在其任免信息全部完成时完成
     */
    public void updateAppRemRegComplete(DynamicObject appRem) {
        DynamicObject reg = REG.queryOne(appRem.getLong("appremregid"));
        String complete = AppRemStatusEnum.APPREM_COMPLETE.getKey();
        // allMatch is true for an empty info list, so a registration with no infos is also
        // completed. A missing registration does nothing.
        if (reg != null && Arrays.stream(appRemQuery().getAppRemInfos(reg.getLong("id")))
                .allMatch(info -> complete.equals(info.getString("appremstatus")))) {
            reg.set("appremstatus", complete);
            REG.updateOne(reg);
        }
    }

    /**
     * 从发文更新任免信息的生效日期，无发文的保持原日期
     *
     * @param appRemIds 任免信息id
     * @return 任免信息（id、appremregid、effectdate）
     */
    public DynamicObject[] updateEffectDateFromDisp(List<Long> appRemIds) {
        Map<Long, DynamicObject> disps = getWaitDisps(appRemIds);
        DynamicObject[] appRems = APP_REM.loadDynamicObjectArray(appRemIds.toArray());
        for (DynamicObject appRem : appRems) {
            // Infos without a dispatch row keep their date, but every loaded info is still saved.
            DynamicObject disp = disps.get(appRem.getLong("id"));
            if (disp != null) {
                appRem.set("effectdate", getDispEffectDate(disp));
            }
        }
        APP_REM.update(appRems);
        return appRems;
    }

    /**
     * 生成或更新任免信息的任免事务：任职为新增类（ba_appremid），免职为删除类（bb_appremid），生效日期和发文号取自发文
     *
     * @param appRems 任免信息
     * @return 任免事务
     */
    public DynamicObject[] updateEffectDateAndDispNoFromDisp(List<DynamicObject> appRems) {
        Map<Long, DynamicObject> disps = getWaitDisps(appRems.stream().map(appRem -> appRem.getLong("id"))
                .collect(Collectors.toList()));
        DynamicObject[] affairs = new DynamicObject[appRems.size()];
        for (int i = 0; i < affairs.length; i++) {
            DynamicObject appRem = appRems.get(i);
            // Type "2" is treated as a removal; any other value, including null, builds an
            // appointment affair.
            boolean remove = "2".equals(appRem.getString("appremtype"));
            String appRemKey = remove ? "bb_appremid" : "ba_appremid";
            // The affair is found by the info id in the field for its kind. If none exists, a new
            // one starts waiting and unsynced, while an existing one keeps its statuses.
            DynamicObject affair = AFFAIR.queryOne(new QFilter[] {new QFilter(appRemKey, "=", appRem.getLong("id"))});
            if (affair == null) {
                affair = AFFAIR.generateEmptyDynamicObject();
                affair.set(appRemKey, appRem.getLong("id"));
                affair.set("validstatus", AppRemValidStatusEnum.VALID_WAIT.getKey());
                affair.set("syncstatus", "0");
            }
            affair.set("appremregid", appRem.getLong("appremregid"));
            affair.set("bb_em_tid", appRem.get("employee"));
            affair.set("affaction", (remove ? AppRemChgActionEnum.ACTION_REM : AppRemChgActionEnum.ACTION_APP).getChgActionId());
            if (remove) {
                // Removals record only the relation being removed, and the appointment fields are
                // not written.
                affair.set("rappointremoverelid", appRem.getLong("rempposorgrelid"));
            } else {
                for (int f = 0; f < APP_AFFAIR_FIELDS.length; f += 2) {
                    affair.set(APP_AFFAIR_FIELDS[f], appRem.get(APP_AFFAIR_FIELDS[f + 1]));
                }
                // A main post flag of "1" maps to true, and anything else maps to false.
                affair.set("ba_isprimappoint", "1".equals(appRem.getString("ismainpost")));
            }
            DynamicObject disp = disps.get(appRem.getLong("id"));
            // The dispatch date wins over the info's own date. Without a dispatch row, the
            // dispatch number is set to null, even on an existing affair.
            affair.set("effectdate", disp == null ? appRem.getDate("effectdate") : getDispEffectDate(disp));
            affair.set("dispno", disp == null ? null : disp.getString("dispno"));
            affairs[i] = affair;
        }
        // All affairs are saved in one call after the loop, so nothing is written if building any
        // of them throws.
        AFFAIR.save(affairs);
        return affairs;
    }

    /**
     * 生效日期写回任免信息及其任免事务
     */
    public void updateEffectDateInfo(List<EffectInfo> effectInfos) {
        for (EffectInfo effectInfo : effectInfos) {
            // Matches affairs of both kinds for the same info id.
            QFilter byAppRem = new QFilter("ba_appremid", "=", effectInfo.getAppRemId())
                    .or("bb_appremid", "=", effectInfo.getAppRemId());
            DynamicObject[] affairs = AFFAIR.query("", new QFilter[] {byAppRem});
            DynamicObject[] appRems = APP_REM.loadDynamicObjectArray(new Object[] {effectInfo.getAppRemId()});
            // The same date goes onto every matching affair and onto the info, then each set is
            // saved. One query and update pair runs for each effect info.
            Stream.of(affairs, appRems).flatMap(Arrays::stream)
                    .forEach(row -> row.set("effectdate", effectInfo.getEffectDate()));
            AFFAIR.update(affairs);
            APP_REM.update(appRems);
        }
    }

    private static Map<Long, DynamicObject> getWaitDisps(List<Long> appRemIds) {
        Map<Long, DynamicObject> disps = new HashMap<>(appRemIds.size());
        // When several dispatch rows share an info id, the last one returned wins.
        Arrays.stream(WAIT_DISP.query("", new QFilter[] {new QFilter("appremid", "in", appRemIds)}))
                .forEach(disp -> disps.put(disp.getLong("appremid"), disp));
        return disps;
    }

    private static Date getDispEffectDate(DynamicObject disp) {
        Date actual = disp.getDate("actuallyeffectdate");
        // The actual date comes first and the planned date is the fallback. For example, a null
        // actual date with a planned date set gives the planned date; both null gives null.
        return actual == null ? disp.getDate("planeffectdate") : actual;
    }

    private static AppRemRegQueryService appRemQuery() {
        return ServiceFactory.getService(AppRemRegQueryService.class);
    }

    /**
     * 任免信息生效，其任免登记在全部任免信息生效时生效
     */
    public void updateAppRemEffect(DynamicObject[] appRems) {
        AppRemRegService appRemRegService = ServiceFactory.getService(AppRemRegService.class);
        // Each info is passed one at a time to the domain service's effect update.
        Arrays.stream(appRems).forEach(appRemRegService::updateAppRemEffect);
    }
}
