/*
 * Runs the second-stage date check before collaboration records are finished. Each entity is
 * turned into DTOs by AppRemCollDomainService and passed to the date service's secondFormHandle.
 * The first failed response marks the whole validate result as unsuccessful, with that response's
 * message, and ends validate(). An empty response means the entity passed, and the next entity is
 * checked.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.appremcoll.supply.AppRemCollDomainService;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.impl.DateValidateApplicationServiceImpl;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;

import org.apache.commons.collections4.CollectionUtils;

public class AppRemCollPreFinishValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(AppRemCollPreFinishValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject entryEntity = extendedData.getDataEntity();
            // A new domain service and a new date service are created for each entity.
            AppRemCollDomainService appRemCollDomainService = new AppRemCollDomainService();
            List<DateValidateDTO> dateValidateDTOList =
                    appRemCollDomainService.generateDateValidateDto(Collections.singletonList(entryEntity));
            //创建日期校验服务
            IDateValidateApplicationService iDateValidateApplicationService =
                    new DateValidateApplicationServiceImpl();
            //调用通用校验服务，第二次处理
            List<ResponseDTO<?>> responseDTOList =
                    iDateValidateApplicationService.secondFormHandle(dateValidateDTOList);
            //如果返回null校验返回成功，继续校验下一条
            if (CollectionUtils.isEmpty(responseDTOList)) {
                continue;
            }
            LOG.info("AppRemCollPreFinishValidator.responseDTOList is -> {}",responseDTOList);
            // Only the first failed response's message is used; any other failures are ignored.
            ResponseDTO<?> failDTO = responseDTOList.stream()
                            .filter(dto -> !dto.getSuccess())
                            .findFirst().orElse(null);
            if (Objects.nonNull(failDTO)) {
                // This sets the overall result rather than adding an error to one entity, so the
                // message is not tied to a particular row.
                getValidateResult().setSuccess(false);
                getValidateResult().setMessage(failDTO.getMessage());
                return;
            }
        }
    }
}
