/*
 * Finds dispatch batches, which live in two entities, and the records that share a batch. The
 * queries join through waiting-dispatch rows, which tie an appremid to a dispbatchid. From a
 * record id the code reaches its batch, every record in that batch, and then those that belong to
 * one employee.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 发文单查询服务，发文单分同步OA与不同步OA两种
 */
public class DispBatchQueryService {

    /**
     * Waiting-dispatch rows link each record to a batch.
     */
    private static final HRBaseServiceHelper WAIT_DISP = new HRBaseServiceHelper("soecadm_waitdisp");

    /**
     * Order matters: the OA entity is searched first.
     */
    private static final String[] DISP_BATCH_ENTITIES = {"soecadm_dispbatchoa", "soecadm_dispbatchnooa"};

    /**
     * 按id查询发文单
     *
     * @param dispBatchId 发文单id
     * @return 发文单，不存在时为 null
     */
    public DynamicObject queryDispBatchById(long dispBatchId) {
        // Entities are tried in order and the first hit is returned. Because the stream is lazy,
        // the second entity is queried only when the first has no match.
        return Arrays.stream(DISP_BATCH_ENTITIES).map(entity -> new HRBaseServiceHelper(entity).queryOne(dispBatchId))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    /**
     * 任免信息所在发文单中同一员工的任免信息
     *
     * @param appRemId   任免信息id
     * @param employeeId 员工id
     * @return 任免信息id，未发文时为空
     */
    public List<Long> queryDispBatchAppremByAppremId(long appRemId, long employeeId) {
        // A dispbatchid above 0 means the row is already linked to a batch.
        DynamicObject waitDisp = WAIT_DISP.queryOne("dispbatchid", new QFilter[] {new QFilter("appremid", "=", appRemId),
            new QFilter("dispbatchid", ">", 0L)});
        // A record not yet in any batch gives an empty list.
        if (waitDisp == null) {
            return new ArrayList<>();
        }
        // Collects every record id in the same batch, including the one passed in.
        List<Long> appRemIds = Arrays.stream(WAIT_DISP.query("appremid", new QFilter[] {
            new QFilter("dispbatchid", "=", waitDisp.getLong("dispbatchid"))}))
                .map(row -> row.getLong("appremid")).collect(Collectors.toList());
        // Keeps only that batch's records that belong to the given employee. For example, a batch
        // holding records 7, 8 and 9, with only 7 and 9 for this employee, returns 7 and 9.
        return Arrays.stream(new HRBaseServiceHelper("soecadm_apprem").query("id", new QFilter[] {
            new QFilter("id", "in", appRemIds), new QFilter("employee", "=", employeeId)}))
                .map(appRem -> appRem.getLong("id")).collect(Collectors.toList());
    }
}
