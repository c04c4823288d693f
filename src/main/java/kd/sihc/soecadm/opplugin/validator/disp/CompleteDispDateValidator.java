/*
 * Checks the actual effective dates entered when a dispatch is completed, for each bill
 * separately. dateValidate collects the waitdisp ids of all dispbatchapprem rows and loads the
 * matching wait-dispatch records through WaitDispQueryService in one query. Each qualifying row
 * then becomes a DateValidateDTO: company, org, post pattern, job and position come from the
 * loaded record, and the rest comes from the row itself. The batch goes to
 * DateValidateApplicationServiceImpl in one call. Failures come back keyed by waitdisp id and are
 * turned into one error per failing row, labelled with the person's name and, when another row has
 * the same name but a different number, that number.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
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
 * @Description 完成下达时日期校验
 */
public class CompleteDispDateValidator extends HRCoreBaseBillValidator {

    private static final WaitDispQueryService waitDispQueryService = ServiceFactory
        .getService(WaitDispQueryService.class);
    private static final Log logger = LogFactory.getLog(CompleteDispDateValidator.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            //调用接口
            try {
                logger.info("CompleteDispDateValidator 001: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
                dateValidate(extendedDataEntity);
                logger.info("CompleteDispDateValidator 002: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                logger.error("date validate error ", e);
            }
        }
    }

    private void dateValidate(ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        List<DateValidateDTO> dateValidateDTOList = Lists.newArrayListWithCapacity(10);
        DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
        // Keeps every row's waitdisp id in row order. The ids drive both the query below and the
        // order in which errors are raised later.
        List<Long> waitDispIds = collection.stream().map(wait -> wait.getLong("waitdisp")).collect(Collectors.toList());
        // One query covers all rows, so each row needs no separate lookup. Rows whose id has no
        // record simply find no match below.
        List<DynamicObject> waitDispColl = Arrays.asList(waitDispQueryService.queryByIds(waitDispIds));
        for (DynamicObject obj : collection) {
            DynamicObject appremer = obj.getDynamicObject("appremper");
            // Only rows whose appremper type is "0" and that have an actual effect date are
            // checked. Every other row passes without a call.
            if ("0".equals(appremer.getString("type")) && !Objects.isNull(obj.getDate("actuallyeffectdate"))) {
                DateValidateDTO dateValidateDTO = new DateValidateDTO();
                dateValidateDTO.setInputDate(obj.getDate("actuallyeffectdate"));
                dateValidateDTO.setAppRemPerId(appremer.getLong("id"));
                // isremjob "0" means the row is checked as an appointment. Any other value, null
                // included, means it is checked as a removal.
                dateValidateDTO.setAppRemType("0".equals(obj.getString("isremjob")) ?
                        AppRemTypeEnum.APPOINT : AppRemTypeEnum.REMOVE);
                dateValidateDTO.setEmployeeId(appremer.getLong("employee.id"));
                //以下参数从待下达查询
                long waitDispId = obj.getLong("waitdisp");
                // Searches the loaded records by id. If none matches, company, org, post pattern,
                // job and position stay unset on the DTO, but the DTO is still built and sent.
                Optional<DynamicObject> first = waitDispColl.stream().filter(waitDisp -> waitDisp.getLong("id") == waitDispId).findFirst();
                if (first.isPresent()){
                    DynamicObject waitObj = first.get();
                    dateValidateDTO.setCompanyId(waitObj.getLong("company.id"));
                    dateValidateDTO.setAdminOrgId(waitObj.getLong("adminorg.id"));
                    dateValidateDTO.setPostPattern(waitObj.getString("postpattern"));
                    // An empty job or position reference yields a null id instead of a read on a
                    // missing object.
                    dateValidateDTO.setJobId(Objects.isNull(waitObj.getDynamicObject("job")) ? null : waitObj.getDynamicObject("job").getLong("id"));
                    dateValidateDTO.setPositionId(Objects.isNull(waitObj.getDynamicObject("position")) ? null : waitObj.getDynamicObject("position").getLong("id"));
                }
                dateValidateDTO.setAppRemId(obj.getLong("appremid"));
                dateValidateDTO.setAppRemRegId(obj.getLong("appremregid"));
                // isacrpersonnel "1" turns the same-person flag off and anything else turns it on.
                // ismainpost "0" marks the row as not the main post, and the full-time flag needs
                // post type number "1010_S" exactly.
                dateValidateDTO.setSamePerAuth("1".equals(obj.getString("isacrpersonnel")) ? Boolean.FALSE : Boolean.TRUE);
                dateValidateDTO.setMainApp("0".equals(obj.getString("ismainpost")) ? Boolean.FALSE : Boolean.TRUE);
                dateValidateDTO.setFullTimeApp("1010_S".equals(obj.getString("postype.number")));
                dateValidateDTO.setValidate(Boolean.TRUE);
                dateValidateDTO.setFormId("soecadm_completedisp");
                // The service returns this id as the result of a failed response, which is the
                // only link between a failure and its row.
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
            // A null or empty reply from the service means the bill passes.
            if (CollectionUtils.isEmpty(responseDTOS)) {
                return;
            }
            Map<Long, String> failMap = Maps.newHashMapWithExpectedSize(16);
            // Only non-null, unsuccessful responses are kept, and each result must be a Long. A
            // second failure with the same id overwrites the first message.
            responseDTOS.stream().filter(dto -> Objects.nonNull(dto) && !dto.getSuccess()).forEach(dto -> {
                failMap.put((Long) dto.getResult(), dto.getMessage());
            });
            // Errors follow row order. A waitdisp id that occurs twice produces the first row's
            // message twice.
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
