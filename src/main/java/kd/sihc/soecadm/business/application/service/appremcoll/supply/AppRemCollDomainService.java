/*
 * Turns collaboration rows into date validation inputs, one for each row whose person type is "0"
 * and which has an effective date; all other rows are dropped.
 */
package kd.sihc.soecadm.business.application.service.appremcoll.supply;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.EnumUtils;

/**
 * description: 任免协作领域服务
 */
public class AppRemCollDomainService {

    /**
     * 员工类任免人员且有生效日期的协作单，各生成一条日期校验入参
     */
    public List<DateValidateDTO> generateDateValidateDto(List<DynamicObject> appRemColls) {
        // Person type "0" is the employee kind named in the method doc, and a row without an
        // effective date gives no input.
        return appRemColls.stream()
                .filter(coll -> "0".equals(coll.getString("appremper.type")) && coll.getDate("effectdate") != null)
                .map(coll -> {
                    DateValidateDTO dto = new DateValidateDTO();
                    dto.setInputDate(coll.getDate("effectdate"));
                    dto.setAppRemPerId(coll.getLong("appremper.id"));
                    dto.setAppRemType(EnumUtils.getEnumByCode(coll.getString("type"), AppRemTypeEnum.class));
                    dto.setEmployeeId(coll.getLong("appremper.employee.id"));
                    dto.setPostPattern(coll.getString("postpattern"));
                    dto.setJobId(coll.getLong("job.id"));
                    dto.setPositionId(coll.getLong("position.id"));
                    dto.setAppRemId(coll.getLong("appremid"));
                    dto.setAppRemRegId(coll.getLong("appremregid"));
                    // Any value other than "0", including null, counts as the main post.
                    dto.setMainApp(!"0".equals(coll.getString("ismainpost")));
                    dto.setValidate(true);
                    // The form id and the entity id point the validation back at this
                    // collaboration row.
                    dto.setFormId("soecadm_appremcoll");
                    dto.setEntityId(coll.getLong("id"));
                    return dto;
                }).collect(Collectors.toList());
    }
}
