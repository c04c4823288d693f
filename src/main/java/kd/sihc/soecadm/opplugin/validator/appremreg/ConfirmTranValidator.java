/*
 * Decides whether each selected appointment/removal registration may confirm a transfer. For every
 * row it loads the stored record and applies checks in order. The valid status must not be "2",
 * and the move status must be "A". The main post effective date, if there is one, must still lie
 * after today. Finally, AppRemAffairRepository must report that every full-time post of the
 * employee has been removed.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import java.text.ParseException;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.domain.repository.appremaffair.AppRemAffairRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.common.constants.AppRemRegConstants;

/**
 * 任免去向确认单执行调动
 */
public class ConfirmTranValidator extends HRDataBaseValidator implements AppRemRegConstants {

	private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = new AppRemRegQueryService();

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject appRemReg = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfo(dataEntity.getDataEntity().getLong("id"));
			String validStatus = appRemReg.getString("validstatus");
			//校验任免生效状态
			if("2".equals(validStatus)){
				addMessage(dataEntity, ResManager.loadKDString("仅任免状态为任免流程中/任免生效状态为待生效的单据允许%s。", "ConfirmTraPlugin_6", "sihc-soecadm-formplugin", getOperationName()));
				// The row stops at its first failure; the next row is still checked, as with every
				// continue below.
				continue;
			}
			// 要求单据状态为待调动
			String moveStatus = appRemReg.getString("movestatus");
			if (!"A".equals(
					moveStatus)) {
                addMessage(dataEntity, ResManager.loadKDString("仅待调动的单据允许%s。", "ConfirmTraPlugin_2",
						"sihc-soecadm-formplugin", getOperationName()));
                continue;
			}
			// 校验主任职生效日期
			Date mainPostEffectiveDate = APP_REM_REG_QUERY_SERVICE.getAppRemRegMainPostEffectiveDate(appRemReg);
			Date currDate = new Date();
						//如果有主任职纪录
			if (null != mainPostEffectiveDate) {
				 try {
					// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the
					// dates compare by calendar day. Example: an effective date of today at 09:00
					// and a current time of today at 15:00 both become today's midnight.
					// currDate.before is then false and the row is flagged, so confirmation is
					// allowed only up to the day before.
					mainPostEffectiveDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(mainPostEffectiveDate, "yyyy-MM-dd"));
					currDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(currDate, "yyyy-MM-dd"));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
				//当前时间在生效日期之前可以确认调动
                if (!currDate.before(mainPostEffectiveDate)) {
                    addMessage(dataEntity, ResManager.loadKDString("该人员主任职已生效，无法“%s”。", "OperationColPlugin_2",
                            "sihc-soecadm-formplugin", getOperationName()));
                    continue;
                }
			}
			// 校验该人员的全职任职是否都已免职
			Long appRemPerId = appRemReg.getLong("appremper.id");
			DynamicObject[] appRemDys = APP_REM_REG_QUERY_SERVICE.getAllRecPerRemInfo(appRemPerId);
			// The employee id and all the person's appointment/removal records fetched just above
			// go to the repository, which makes the full-time judgement.
			boolean allFullTimeExemptCollFinish = AppRemAffairRepository.allFullTimeExemptCollFinish(appRemReg.getLong("employee.id"),appRemDys);
			if(!allFullTimeExemptCollFinish){
				addMessage(dataEntity, ResManager.loadKDString("该人员存在未“免职”的全职任职，无法“%s”。", "OperationColPlugin_3",
						"sihc-soecadm-formplugin", getOperationName()));
				continue;
			}
		}

	}
}
