/*
 * Runs the shared date-validation service over appointment/removal collaboration records before an
 * operation. Each entity's record is reloaded by id and must have status "0"; one that has not gets
 * the error and no date check, while the others are still checked. The dates to check
 * come from the entity's effectdate or, when the operation option has a "date_map" variable, from
 * a JSON map of record id to millisecond time. The records are fetched, turned into
 * DateValidateDTOs (employee-type persons only) and validated in one call. Each failure's result
 * id is matched to an entity, or to a row of its entryentity, and the message is added to that
 * entity.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.datevalidate.AppremCollDateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.IDateValidateApplicationService;
import kd.sihc.soecadm.business.application.service.validate.impl.DateValidateApplicationServiceImpl;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.EnumUtils;

import org.apache.commons.collections4.CollectionUtils;

public class AppRemCollDateValidator extends HRDataBaseValidator {

    private static final Log log = LogFactory.getLog(AppRemCollDateValidator.class);

    /**
     * Resolved through ServiceFactory in the constructor, once per validator instance.
     */
    private final AppremCollDateApplicationService appremCollDateApplicationService;

    public AppRemCollDateValidator() {
        this.appremCollDateApplicationService = ServiceFactory.getService(AppremCollDateApplicationService.class);
    }

    @Override
    public void validate() {
        super.validate();
        // The DTOs from every entity are gathered into one list, so the date service is called
        // once for the whole batch.
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // 可变数组创建dateValidateDTOList
        List<DateValidateDTO> dateValidateDTOList = Lists.newArrayListWithCapacity(10);
        //遍历正在操作的数据
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            //拿到正在操作的数据
            DynamicObject dateEntity = extendedDataEntity.getDataEntity();
            //判断是否为待处理
            DynamicObject appRemColl = CommonRepository.selectById(dateEntity.getLong("id"), "soecadm_appremcoll");
            // A status other than "0" adds the error and skips this entity; the other entities
            // still gather their DTOs and get the date check.
            if (!"0".equals(appRemColl.getString("status"))) {
                addErrorMessage(extendedDataEntity, String.format(
                        ResManager.loadKDString("仅任免协作状态为待处理的单据允许%s。", "AppRemCollSaveValidator_0",
                                "sihc-soecadm-opplugin"), this.getOperationName()));
                continue;
            }
            // Ids of records to fetch, and the date to check for each, keyed by record id. Keys
            // must equal the "id" of the fetched records, or generateDateValidateDto finds no date
            // and skips that record.
            List<Long> collect = Lists.newArrayListWithCapacity(0);
            Map<Long, Date> map = Maps.newHashMapWithExpectedSize(16);
            String formName = appRemColl.getDynamicObjectType().getName();
            log.info("AppRemCollDateValidator.validate.formName -> {}",formName);
            //判断是否属于日期组件
            OperateOption option = getOption();
            Map<String, String> variableMap = option.getVariables();
            // Without date_map, only this entity's own id is checked, against its own effectdate;
            // for example, id 100 maps to the effectdate of entity 100.
            if (!variableMap.containsKey("date_map")) {
                //不属于日期组件
                collect = Collections.singletonList(dateEntity.getLong("id"));
                Date date = dateEntity.getDate("effectdate");
                Long id = dateEntity.getLong("id");
                map.put(id, date);
            } else {
                //属于日期组件，按传入的日期构造日期校验DTO
                String dateMapStr = option.getVariableValue("date_map");
                // Each key becomes a record id to fetch, and each value is passed to new
                // Date(long) as milliseconds.
                Map<Long,Long> dateMap = JSONObject.parseObject(dateMapStr, Map.class);
                // The lambda needs an effectively final reference. The list is the mutable one
                // created above, because collect is not reassigned in this branch.
                List<Long> finalCollect = collect;
                dateMap.forEach((k,v)->{
                    finalCollect.add(k);
                    map.put(k,new Date(v));
                });
            }
            // Fetches all records for the collected ids. Each record yields at most one DTO.
            DynamicObject[] allApprenCollInfos =
                    appremCollDateApplicationService.getAllApprenCollInfos(collect);
            log.info("AppRemCollDateValidator.validate.allApprenCollInfos size is -> {}",allApprenCollInfos.length);
            for (DynamicObject obj : allApprenCollInfos) {
                log.info("AppRemCollDateValidator.validate.allApprenCollInfo id is -> {}",obj.getLong("id"));
                generateDateValidateDto(dateValidateDTOList, obj, map);
            }
        }

        // When no DTO was built (no employee-type persons, or no dates), nothing is validated and
        // the batch passes.
        if (CollectionUtils.isNotEmpty(dateValidateDTOList)) {
            log.info("AppRemCollDateValidator.validate.dateValidateDTOList -> {}", dateValidateDTOList);
            //创建日期校验服务
            IDateValidateApplicationService iDateValidateApplicationService =
                    new DateValidateApplicationServiceImpl();
            //调用通用校验服务
            List<ResponseDTO<?>> responseDTOList =
                    iDateValidateApplicationService.dateValidate(dateValidateDTOList);
            //如果返回null校验返回成功
            if (CollectionUtils.isEmpty(responseDTOList)) {
                return;
            }
            //判断是否包含校验失败的单据
            Map<Long, String> failMap = new HashMap<>();
            // Null responses and successful ones are dropped; only failures produce messages.
            List<ResponseDTO<?>> failDTOList =
                    responseDTOList.stream()
                            .filter(dto -> Objects.nonNull(dto) && !dto.getSuccess())
                            .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(failDTOList)) {
                return;
            }
            // The response result is read as the record id. With two failures for one id, only the
            // later message is kept.
            failDTOList.forEach(dto -> {
                failMap.put((Long) dto.getResult(), dto.getMessage());
            });
            for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                // An entity of type soecadm_appremcoll is matched by its own id. Any other entity
                // is matched through the ids of its entryentity rows and gets one error for each
                // failing row.
                if ("soecadm_appremcoll".equals(dataEntity.getDynamicObjectType().getName())) {
                    Long id = dataEntity.getLong("id");
                    if (failMap.containsKey(id)) {
                        addErrorMessage(extendedDataEntity, failMap.get(id));
                    }
                } else {
                    DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("entryentity");
                    List<Long> entryIds = collection.stream().map(obj -> obj.getLong("id")).collect(Collectors.toList());
                    List<Long> sameLongs = failMap.keySet().stream()
                            .filter(entryIds::contains)
                            .collect(Collectors.toList());
                    if (!sameLongs.isEmpty()) {
                        for (Long sameLong : sameLongs) {
                            addErrorMessage(extendedDataEntity, failMap.get(sameLong));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one DateValidateDTO for obj only when its appremper type is "0" and map holds a
     * non-null date for obj's id. Otherwise the list is left unchanged.
     */
    private void generateDateValidateDto(final List<DateValidateDTO> dateValidateDTOList, final DynamicObject obj, final Map<Long, Date> map) {
        log.info("AppRemCollDateValidator.generateDateValidateDto.dateValidateDTOList -> {}", dateValidateDTOList);
        DynamicObject appRemPer = obj.getDynamicObject("appremper");
        long id = obj.getLong("id");
        // 任免人员类型为员工，才进行校验
        if ("0".equals(appRemPer.getString("type"))
                && !Objects.isNull(map.get(id))) {
            // 创建身份信息校验实体
            DateValidateDTO dateValidateDTO = new DateValidateDTO();
            dateValidateDTO.setInputDate(map.get(id));
            dateValidateDTO.setAppRemPerId(appRemPer.getLong("id"));
            dateValidateDTO.setAppRemType(
                    EnumUtils.getEnumByCode(obj.getString("type"), AppRemTypeEnum.class));
            // The employee id is read through appremper, while company and department come from
            // the record itself.
            dateValidateDTO.setEmployeeId(appRemPer.getLong("employee.id"));
            dateValidateDTO.setCompanyId(obj.getLong("company.id"));
            dateValidateDTO.setAdminOrgId(obj.getLong("department.id"));
            dateValidateDTO.setPostPattern(obj.getString("postpattern"));
            // When job or position is not set, a null id is passed instead of reading from a
            // missing object.
            dateValidateDTO.setJobId(Objects.isNull(obj.getDynamicObject("job")) ?
                    null : obj.getDynamicObject("job").getLong("id"));
            dateValidateDTO.setPositionId(Objects.isNull(obj.getDynamicObject("position")) ?
                    null : obj.getDynamicObject("position").getLong("id"));
            dateValidateDTO.setAppRemId(obj.getLong("appremid"));
            dateValidateDTO.setAppRemRegId(obj.getLong("appremregid"));
            // isacrpersonnel "1" gives false and any other value, null included, gives true.
            // ismainpost works the other way: only "0" gives false.
            dateValidateDTO.setSamePerAuth("1".equals(obj.getString("isacrpersonnel")) ? Boolean.FALSE : Boolean.TRUE);
            dateValidateDTO.setMainApp("0".equals(obj.getString("ismainpost")) ? Boolean.FALSE : Boolean.TRUE);
            // True only when the postype number is exactly "1010_S".
            dateValidateDTO.setFullTimeApp("1010_S".equals(obj.getString("postype.number")));
            dateValidateDTO.setValidate(true);
            dateValidateDTO.setTgtInp(false);
            // The form id and entity id let a failure be traced back to this record in validate().
            dateValidateDTO.setFormId("soecadm_appremcoll");
            dateValidateDTO.setEntityId(id);
            dateValidateDTOList.add(dateValidateDTO);
        }
    }


}
