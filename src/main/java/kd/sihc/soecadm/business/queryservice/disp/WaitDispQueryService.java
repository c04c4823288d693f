/*
 * Reads waiting-dispatch rows. It finds the rows linked to one batch and loads chosen field sets
 * for given ids.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 待发文人员查询服务
 */
public class WaitDispQueryService {

    /**
     * One helper serves every method.
     */
    private static final HRBaseServiceHelper WAIT_DISP_HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    /**
     * 查询关联到发文单的待发文人员id
     *
     * @param dispBatchId 发文单id
     * @return 待发文人员id
     */
    public List<Long> queryIdsByDispBatchIds(long dispBatchId) {
        // Returns only the ids of the rows whose dispbatchid equals the batch; the list is empty
        // when the batch has none.
        return Arrays.stream(WAIT_DISP_HELPER.query("id", new QFilter[] {new QFilter("dispbatchid", "=", dispBatchId)}))
                .map(waitDisp -> waitDisp.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 查询待发文人员及其流程实例
     *
     * @param waitDispIds 待发文人员id
     * @return 待发文人员
     */
    public DynamicObject[] queryInstanceIdByIds(List<Long> waitDispIds) {
        // Loads id, instanceid and activitystatus, so other fields are not loaded on the results.
        return WAIT_DISP_HELPER.query("id,instanceid,activitystatus", new QFilter[] {new QFilter("id", "in", waitDispIds)});
    }

    /**
     * 查询待发文人员
     *
     * @param waitDispIds 待发文人员id
     * @return 待发文人员
     */
    public DynamicObject[] queryByIds(List<Long> waitDispIds) {
        // Loads only the organisation, post and personnel fields listed here. Callers that need
        // any other field must add it to this list.
        return WAIT_DISP_HELPER.query("id,org,company,adminorg,postpattern,job,position,isacrpersonnel",
                new QFilter[] {new QFilter("id", "in", waitDispIds)});
    }
}
