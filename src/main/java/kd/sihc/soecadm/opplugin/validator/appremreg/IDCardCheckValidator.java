/*
 * Checks the ID card number only on records whose person source is "1" and whose idcard is filled
 * in. Three steps stop at the first failure, each with its own message: a format check through
 * HspmIdentityServiceImpl with country code "CN01", a birth-year comparison, and a duplicate
 * lookup against internal persons.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soebs.business.application.external.SihcIHRPIPersonService;
import kd.sihc.soebs.business.cadre.file.HspmIdentityServiceImpl;
import kd.sihc.soecadm.common.constants.AppRemRegConstants;

/**
 * <p>说明
 * 保存数据规则校验：
 * 校验内容：
 * 1.身份证号格式有误需提示：
 * "身份证号格式有误，请重新填写。"
 * 2.身份证号的年份需与出生年份一致，否则需提示：
 * "“身份证号”的“年份”与“出生年份”不一致，请重新填写。"
 * 3.身份证号码与内部人员重复需提示：
 * "身份证号与内部人员重复，请确认身份证号是否正确。"
 */
public class IDCardCheckValidator extends HRDataBaseValidator implements AppRemRegConstants {
    @Override
    public void validate() {
        //身份证格式校验，取自SOEBS中 HspmIdentityServiceImpl 的 validIdentityCardNo 方法
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //人员来源不为“1”时，不需要校验身份证信息
            if(!"1".equals(dataEntity.getDataEntity().get("persource"))){
                // Only this row is skipped; the rows after it are still checked, and each continue
                // below likewise ends just the row at its first failure.
                continue;
            }

            String idCard = dataEntity.getDataEntity().getString("idcard");

            if(StringUtils.isEmpty(idCard)){
                continue;
            }

            Boolean isIdCard = new HspmIdentityServiceImpl().validIdentityCardNo(null, "CN01", idCard);

            // The format check is done before the year comparison, because the substring below
            // relies on a number that has already passed it.
            if(!isIdCard){
                addMessage(dataEntity, ResManager.loadKDString("身份证号格式有误，请重新填写。", "AppRemInfoModulePlugin_7", "sihc-soecadm-formplugin"));
                continue;
            }

            //身份证的年份是否与出生日期一致。
            //如果没有出生日期不校验
            if(!ObjectUtils.isEmpty(dataEntity.getDataEntity().get("birthyear"))){
                Date birthDate = (Date)dataEntity.getDataEntity().get("birthyear");
                String birDateStr = String.valueOf(HRDateTimeUtils.getYear(birthDate));
                // substring(6, 10) takes the seventh to tenth characters. For a birthyear date in
                // 1990, those characters must read "1990", or the row is flagged.
                if(!birDateStr.equals(idCard.substring(6, 10))){
                    addMessage(dataEntity, ResManager.loadKDString("“身份证号”的“年份”与“出生年份”不一致，请重新填写。", "AppRemInfoModulePlugin_8", "sihc-soecadm-formplugin"));
                    continue;
                }
            }

            //身份证不能与内部人员是否重复
            boolean personCheck = SihcIHRPIPersonService.checkPersonInfo(idCard,null, null);
            if(personCheck){
                addMessage(dataEntity, ResManager.loadKDString("身份证号与内部人员重复，请确认身份证号是否正确。", "AppRemInfoModulePlugin_6", "sihc-soecadm-formplugin"));
                continue;
            }

        }
    }

}
