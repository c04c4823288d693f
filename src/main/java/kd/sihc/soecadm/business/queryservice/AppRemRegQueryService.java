/*
 * Read-only queries over appointment-removal registrations (soecadm_appremreg) and their
 * appointment-removal records (soecadm_apprem). Records link to a registration through appremregid
 * and to a person through appremper. The main-post date query builds on getAppRemInfos.
 */
package kd.sihc.soecadm.business.queryservice;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免登记查询服务
 */
public class AppRemRegQueryService {

    /**
     * Shared helper for the registration entity.
     */
    private static final HRBaseServiceHelper APP_REM_REG_HELPER = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * Shared helper for the appointment-removal records.
     */
    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    /**
     * 查询任免登记
     *
     * @param appRemRegId 任免登记id
     * @param fields      查询字段
     * @return 任免登记
     */
    public DynamicObject getAppRemRegInfo(long appRemRegId, String fields) {
        // Loads only the named fields of the registration.
        return APP_REM_REG_HELPER.queryOne(fields, appRemRegId);
    }

    /**
     * Loads the registration without a field list.
     */
    public DynamicObject getAppRemRegInfo(long appRemRegId) {
        return APP_REM_REG_HELPER.queryOne(appRemRegId);
    }

    /**
     * 任免登记的任免信息
     *
     * @param appRemRegId 任免登记id
     * @return 任免信息
     */
    public DynamicObject[] getAppRemInfos(long appRemRegId) {
        // Every record whose appremregid equals the given registration.
        return APP_REM_HELPER.query("", new QFilter[] {new QFilter("appremregid", "=", appRemRegId)});
    }

    /**
     * 主任职（任职且是否主任职为是）的生效日期，没有主任职时为 null
     *
     * @param appRemReg 任免登记
     * @return 生效日期
     */
    public Date getAppRemRegMainPostEffectiveDate(DynamicObject appRemReg) {
        // Keeps records whose appremtype is "1" and ismainpost is "1", and returns the effectdate
        // of the first match in query order. It returns null when none match.
        return Arrays.stream(getAppRemInfos(appRemReg.getLong("id")))
                .filter(info -> "1".equals(info.getString("appremtype")) && "1".equals(info.getString("ismainpost")))
                .map(info -> info.getDate("effectdate")).findFirst().orElse(null);
    }

    /**
     * 任免人员的全部免职信息
     *
     * @param appRemPerId 任免人员id
     * @return 免职信息
     */
    public DynamicObject[] getAllRecPerRemInfo(Long appRemPerId) {
        // Filters on both the person and appremtype "2".
        return APP_REM_HELPER.query("", new QFilter[] {new QFilter("appremper", "=", appRemPerId),
            new QFilter("appremtype", "=", "2")});
    }

    /**
     * 批量查询任免登记
     *
     * @param appRemRegIds 任免登记id
     * @return 任免登记
     */
    public DynamicObject[] getAppRemRegInfos(List<Long> appRemRegIds) {
        // Only id and appremstatus are loaded.
        return APP_REM_REG_HELPER.query("id,appremstatus", new QFilter[] {new QFilter("id", "in", appRemRegIds)});
    }

    /**
     * 查询由动议前置发起的任免登记
     *
     * @param motionPreId 动议前置id
     * @return 任免登记id
     */
    public List<Long> getAppRemRegIdByMotionPreId(Long motionPreId) {
        // Lists the registrations whose motionpreid points to the given motion pre; the list is
        // empty when none match.
        DynamicObject[] appRemRegs = APP_REM_REG_HELPER.query("id", new QFilter[] {new QFilter("motionpreid", "=", motionPreId)});
        return Arrays.stream(appRemRegs).map(appRemReg -> appRemReg.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 批量查询任免信息
     *
     * @param appRemIds 任免信息id
     * @return 任免信息
     */
    public DynamicObject[] getAppRemInfosById(List<Long> appRemIds) {
        // Loads the records whose ids are among those given.
        return APP_REM_HELPER.query("", new QFilter[] {new QFilter("id", "in", appRemIds)});
    }
}
