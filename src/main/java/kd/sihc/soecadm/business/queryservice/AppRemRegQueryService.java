package kd.sihc.soecadm.business.queryservice;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免登记查询服务
 */
public class AppRemRegQueryService {

    private static final HRBaseServiceHelper APP_REM_REG_HELPER = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * 查询任免登记
     *
     * @param appRemRegId 任免登记id
     * @param fields      查询字段
     * @return 任免登记
     */
    public DynamicObject getAppRemRegInfo(long appRemRegId, String fields) {
        return APP_REM_REG_HELPER.queryOne(fields, appRemRegId);
    }

    /**
     * 批量查询任免登记
     *
     * @param appRemRegIds 任免登记id
     * @return 任免登记
     */
    public DynamicObject[] getAppRemRegInfos(List<Long> appRemRegIds) {
        return APP_REM_REG_HELPER.query("id,appremstatus", new QFilter[] {new QFilter("id", "in", appRemRegIds)});
    }

    /**
     * 查询由动议前置发起的任免登记
     *
     * @param motionPreId 动议前置id
     * @return 任免登记id
     */
    public List<Long> getAppRemRegIdByMotionPreId(Long motionPreId) {
        DynamicObject[] appRemRegs = APP_REM_REG_HELPER.query("id", new QFilter[] {new QFilter("motionpreid", "=", motionPreId)});
        return Arrays.stream(appRemRegs).map(appRemReg -> appRemReg.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 查询任免登记的任免信息
     *
     * @param appRemRegId 任免登记id
     * @return 任免信息
     */
    public DynamicObject[] getAppRemInfos(long appRemRegId) {
        return new HRBaseServiceHelper("soecadm_apprem").loadDynamicObjectArray(new QFilter[] {new QFilter("appremregid", "=", appRemRegId)});
    }
}
