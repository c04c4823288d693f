package kd.sihc.soecadm.business.application.service.validate;

import java.util.List;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;

/**
 * description: 任免日期校验服务
 */
public interface IDateValidateApplicationService {

    /**
     * 校验录入的任免生效日期
     *
     * @param dateValidateDTOList 校验入参
     * @return 每条入参一个结果，结果值为入参的 entityId，失败时带提示信息
     */
    List<ResponseDTO<?>> dateValidate(List<DateValidateDTO> dateValidateDTOList);

    /**
     * 第二次处理：只返回校验失败的结果，全部通过时为空
     *
     * @param dateValidateDTOList 校验入参
     * @return 失败的结果
     */
    List<ResponseDTO<?>> secondFormHandle(List<DateValidateDTO> dateValidateDTOList);
}
