package kd.sihc.soecadm.business.queryservice.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 公示查询服务
 */
public interface IPubQueryService {

    /**
     * 根据id查询公示人员
     *
     * @param pubPerIdList 公示人员id
     * @return 公示人员
     */
    List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList);
}
