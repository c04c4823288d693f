/*
 * Reads and writes rows of the soecadm_appremcoll entity through one shared helper. Callers reach
 * the class only through a single eagerly built instance. complAppRelColl marks the given rows
 * completed and persists them in one step.
 */
package kd.sihc.soecadm.business.domain.repository.appremcoll;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免协作仓储（soecadm_appremcoll，状态 0 待处理、1 已完成）
 */
public final class AppRemCollRepository {

    /**
     * The instance is built when the class loads and is shared by every caller.
     */
    private static final AppRemCollRepository INSTANCE = new AppRemCollRepository();

    /**
     * One helper, bound to the entity number, serves every method.
     */
    private static final HRBaseServiceHelper COLL = new HRBaseServiceHelper("soecadm_appremcoll");

    private AppRemCollRepository() {
    }

    public static AppRemCollRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Matches rows whose appremid is among the given ids.
     */
    public DynamicObject[] queryByAppRemId(List<Long> appRemIds) {
        return COLL.query("", new QFilter[] {new QFilter("appremid", "in", appRemIds)});
    }

    /**
     * Persists rows exactly as the caller changed them.
     */
    public void update(DynamicObject[] appRemColls) {
        COLL.update(appRemColls);
    }

    /**
     * 完成任免协作：状态置为已完成
     */
    public void complAppRelColl(DynamicObject[] appRemColls) {
        // The status changes only in memory here; the update on the next line is what stores it.
        Arrays.stream(appRemColls).forEach(coll -> coll.set("status", "1"));
        COLL.update(appRemColls);
    }
}
