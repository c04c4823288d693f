/*
 * Checks each entered effect date against the start dates of the employee's hrpi_empposorgrel
 * rows. dateValidate returns one success or failure per input, in input order. secondFormHandle
 * reruns the same check and keeps only the failures. getStartDate builds the query filter from the
 * input and returns the latest start date it finds.
 */
package kd.sihc.soecadm.business.application.service.validate.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * description: 任免日期校验：录入日期不得早于人员相关任职的开始日期（人员任职关系 hrpi_empposorgrel）。
 * 免职比对被免去的岗位（任职方式 1）或职位的任职；任主职比对当前主职任职；兼职任职不比对。
 * 补录或无需校验的入参直接通过。
 */
public class DateValidateApplicationServiceImpl implements IDateValidateApplicationService {

    private static final HRBaseServiceHelper EMP_POS_ORG_REL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    @Override
    public List<ResponseDTO<?>> dateValidate(List<DateValidateDTO> dateValidateDTOList) {
        List<ResponseDTO<?>> responses = new ArrayList<>(dateValidateDTOList.size());
        for (DateValidateDTO dto : dateValidateDTOList) {
            // A start date is looked up only when validate is Boolean.TRUE (null counts as false),
            // the input is not an added record and it has a date. Otherwise the input passes
            // without any query.
            Date startDate = Boolean.TRUE.equals(dto.getValidate()) && !dto.isAddRecord() && dto.getInputDate() != null
                    ? getStartDate(dto) : null;
            // before() is strict, so a date equal to the start date passes. The failure message
            // shows the start date formatted as yyyy-MM-dd.
            if (startDate != null && dto.getInputDate().before(startDate)) {
                responses.add(ResponseDTO.fail(ResManager.loadKDString("生效日期不能早于当前任职开始日期%s。",
                        "DateValidateApplicationServiceImpl_0", "sihc-soecadm-business",
                        new SimpleDateFormat("yyyy-MM-dd").format(startDate)), dto.getEntityId()));
            } else {
                responses.add(ResponseDTO.success(dto.getEntityId()));
            }
        }
        return responses;
    }

    /**
     * 需比对的任职开始日期，无可比对的任职时为 null
     */
    private Date getStartDate(DateValidateDTO dto) {
        QFilter filter = new QFilter("employee.id", "=", dto.getEmployeeId());
        if (dto.getAppRemType() == AppRemTypeEnum.REMOVE) {
            // postPattern "1" matches position.id against getPositionId. Any other value,
            // including null, matches job.id against getJobId.
            boolean position = "1".equals(dto.getPostPattern());
            filter.and(position ? "position.id" : "job.id", "=", position ? dto.getPositionId() : dto.getJobId());
        } else if (Boolean.TRUE.equals(dto.getMainApp())) {
            filter.and("isprimary", "=", Boolean.TRUE);
        } else {
            return null;
        }
        // When several relations match, the latest non-null start date is used, so with two
        // relations the input is compared against the later one. No rows, or only null dates, give
        // null, and the input passes.
        return Arrays.stream(EMP_POS_ORG_REL_HELPER.query("startdate", new QFilter[] {filter}))
                .map(rel -> rel.getDate("startdate")).filter(Objects::nonNull)
                .max(Comparator.naturalOrder()).orElse(null);
    }

    @Override
    public List<ResponseDTO<?>> secondFormHandle(List<DateValidateDTO> dateValidateDTOList) {
        return dateValidate(dateValidateDTOList).stream().filter(response -> !response.getSuccess())
                .collect(Collectors.toList());
    }
}
