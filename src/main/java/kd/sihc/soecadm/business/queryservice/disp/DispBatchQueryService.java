package kd.sihc.soecadm.business.queryservice.disp;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 发文单查询服务，发文单分同步OA与不同步OA两种
 */
public class DispBatchQueryService {

    private static final String[] DISP_BATCH_ENTITIES = {"soecadm_dispbatchoa", "soecadm_dispbatchnooa"};

    /**
     * 按id查询发文单
     *
     * @param dispBatchId 发文单id
     * @return 发文单，不存在时为 null
     */
    public DynamicObject queryDispBatchById(long dispBatchId) {
        return Arrays.stream(DISP_BATCH_ENTITIES).map(entity -> new HRBaseServiceHelper(entity).queryOne(dispBatchId))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }
}
