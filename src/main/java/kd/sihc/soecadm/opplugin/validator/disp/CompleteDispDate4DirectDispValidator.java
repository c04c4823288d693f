/*
 * Checks the actual effective dates entered on the direct-dispatch completion form before the
 * operation goes ahead. For each bill, validate passes the entity to dateValidate. That method
 * turns every qualifying dispbatchapprem row into a DateValidateDTO, reading company, org, job and
 * position straight from the row, and sends the whole batch to DateValidateApplicationServiceImpl
 * in one call. Failed responses are keyed by the waitdisp id the service returns. They are then
 * matched back to rows in row order, giving one error per failing row, prefixed with the person's
 * name and, when that name is shared, the person's number.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.impl.DateValidateApplicationServiceImpl;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 直接下达结果填写日期校验
 */
public class CompleteDispDate4DirectDispValidator extends HRCoreBaseBillValidator {

    private static final WaitDispQueryService waitDispQueryService = ServiceFactory
        .getService(WaitDispQueryService.class);
    private static final Log logger = LogFactory.getLog(CompleteDispDate4DirectDispValidator.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Each bill is checked on its own. The two log lines bracket the call with millisecond
        // timestamps so its duration can be read from the log. Exceptions from dateValidate are
        // not caught here and leave validate.
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            //调用接口
            logger.info("CompleteDispDate4DirectDispValidator 001: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            dateValidate(extendedDataEntity);
            logger.info("CompleteDispDate4DirectDispValidator 002: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
    }

    private void dateValidate(ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        List<DateValidateDTO> dateValidateDTOList = Lists.newArrayListWithCapacity(10);
        DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
        // Holds the waitdisp id of every row, qualifying or not, in row order. Errors are later
        // raised in this order, and a repeated id gives the same message again because each lookup
        // finds the first matching row.
        List<Long> waitDispIds = collection.stream().map(wait -> wait.getLong("waitdisp")).collect(Collectors.toList());
        for (DynamicObject obj : collection) {
            DynamicObject appremer = obj.getDynamicObject("appremper");
            // Only rows whose appremper type is "0" and that carry an actual effect date are sent
            // for checking. Other rows can never get an error from this validator.
            if ("0".equals(appremer.getString("type")) && !Objects.isNull(obj.getDate("actuallyeffectdate"))) {
                DateValidateDTO dateValidateDTO = new DateValidateDTO();
                dateValidateDTO.setInputDate(obj.getDate("actuallyeffectdate"));
                dateValidateDTO.setAppRemPerId(appremer.getLong("id"));
                // A row with a non-empty apositionname is checked as an appointment; otherwise it
                // is checked as a removal.
                dateValidateDTO.setAppRemType(HRStringUtils.isNotEmpty(obj.getString("apositionname")) ?
                        AppRemTypeEnum.APPOINT : AppRemTypeEnum.REMOVE);
                dateValidateDTO.setEmployeeId(appremer.getLong("employee.id"));

                dateValidateDTO.setCompanyId(obj.getLong("company.id"));
                dateValidateDTO.setAdminOrgId(obj.getLong("adminorg.id"));
                dateValidateDTO.setPostPattern(obj.getString("postpattern"));
                // job and position may be empty references. In that case the id is passed as null
                // instead of being read.
                dateValidateDTO.setJobId(Objects.isNull(obj.getDynamicObject("job")) ? null : obj.getDynamicObject("job").getLong("id"));
                dateValidateDTO.setPositionId(Objects.isNull(obj.getDynamicObject("position")) ? null : obj.getDynamicObject("position").getLong("id"));
                dateValidateDTO.setAppRemId(obj.getLong("appremid"));
                dateValidateDTO.setAppRemRegId(obj.getLong("appremregid"));
                // isacrpersonnel "1" gives false and any other value, null included, gives true.
                // Likewise ismainpost "0" gives false and anything else gives true.
                dateValidateDTO.setSamePerAuth("1".equals(obj.getString("isacrpersonnel")) ? Boolean.FALSE : Boolean.TRUE);
                dateValidateDTO.setMainApp("0".equals(obj.getString("ismainpost")) ? Boolean.FALSE : Boolean.TRUE);
                // The full-time flag is true only when the post type number is exactly "1010_S".
                dateValidateDTO.setFullTimeApp("1010_S".equals(obj.getString("postype.number")));
                dateValidateDTO.setValidate(Boolean.TRUE);
                dateValidateDTO.setFormId("soecadm_completedisp");
                // The waitdisp id is the entity id the service hands back as the result of a
                // failed response, which is how failures are tied to rows below.
                dateValidateDTO.setEntityId(obj.getLong("waitdisp"));
                dateValidateDTO.setTgtInp(Boolean.FALSE);
                dateValidateDTO.setAddRecord(obj.getBoolean("isaddrecord"));
                dateValidateDTOList.add(dateValidateDTO);
            }
        }
        if (CollectionUtils.isNotEmpty(dateValidateDTOList)) {
            logger.info("CompleteDispDateValidator.validate.dateValidateDTOList -> {}",
                    dateValidateDTOList);
            IDateValidateApplicationService iDateValidateApplicationService =
                    new DateValidateApplicationServiceImpl();
            List<ResponseDTO<?>> responseDTOS =
                    iDateValidateApplicationService.dateValidate(dateValidateDTOList);
            // A null or empty reply means there is nothing to report, so the bill passes.
            if (CollectionUtils.isEmpty(responseDTOS)) {
                return;
            }
            Map<Long, String> failMap = Maps.newHashMapWithExpectedSize(16);
            // Null and successful responses are skipped. The result must be a Long. If two
            // failures carry the same id, the later message replaces the earlier one.
            responseDTOS.stream().filter(dto -> Objects.nonNull(dto) && !dto.getSuccess()).forEach(dto -> {
                failMap.put((Long) dto.getResult(), dto.getMessage());
            });
            for (Long waitDispId : waitDispIds) {
                if (failMap.containsKey(waitDispId)) {
                    //通过waitDispId定位当前人对应的待下达的信息
                    DynamicObject object = collection.stream().
                            filter(coll -> coll.getLong("waitdisp") == waitDispId).findFirst().orElseGet(null);
                    if (object!=null) {
                        if (object.containsProperty("appremper")){
                            DynamicObject appRemPerObj = object.getDynamicObject("appremper");
                            String type = appRemPerObj.getString("type");
                            String name = object.getString("appremper.name");
                            String number = object.getString("appremper.number");
                            //是否存在同名但编号不同的人员
                            Optional<DynamicObject> any = collection.stream().filter(coll -> !coll.getString("appremper.number").equals(number)
                                    && name.equals(coll.getString("appremper.name"))).findAny();
                            String valiNumber = ":";
                            if ("0".equals(type) && any.isPresent()) {
                                valiNumber = "(" + object.getString("appremper.number") + ")";
                            }
                            addErrorMessage(extendedDataEntity, name +
                                    valiNumber + failMap.get(waitDispId));
                        }

                    }

                }
            }
        }
    }
}
