/*
 * Checks required fields on appointment/removal collaboration records. effectdate is always
 * required. When the application service flags a record as needing a temporary position, tcompany,
 * tdepartment and tpostpattern are also required, plus tposition or tjob depending on
 * tpostpattern. The flags for the whole batch are fetched once before the loop and looked up by
 * record id.
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationServiceImpl;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.StringUtils;

public class AppRemCollMustInputValidator extends HRDataBaseValidator {

	private static final Log LOG = LogFactory.getLog(AppRemCollMustInputValidator.class);
	
	@Override
    public void validate() {
        super.validate();
        AppRemCollApplicationServiceImpl appRemCollApplicationService = ServiceFactory.getService(AppRemCollApplicationServiceImpl.class);
        // The whole batch goes in one call. The returned map is keyed by record id.
        Map<Long, Boolean> needTempPosition = appRemCollApplicationService.isNeedTempPosition(Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new), true);
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            setMustInput(extendedDataEntity, "effectdate");
            Long collId = dataEntity.getLong("id");
            // Ids missing from the map count as false, so such records only need effectdate.
            if(needTempPosition.getOrDefault(collId,false)){
            	LOG.error("AppRemCollMustInputValidator needTempPosition true collId:{}",collId);
                // Each missing field adds its own message, so one record can collect several
                // errors.
                setMustInput(extendedDataEntity, "tcompany");
                setMustInput(extendedDataEntity, "tdepartment");
                setMustInput(extendedDataEntity, "tpostpattern");
                // tpostpattern is read again after its own check. If it is empty, the error was
                // already added and no position field is required.
                String tPostPattern = dataEntity.getString("tpostpattern");
                if (HRStringUtils.isNotEmpty(tPostPattern)) {
                    String positionKey = "";
                    // "1" requires tposition and "2" requires tjob; any other value adds no
                    // further field. Example: tpostpattern "2" with tjob empty adds one error
                    // naming tjob's display name.
                    switch (tPostPattern) {
                        case "1":
                            positionKey = "tposition";
                            break;
                        case "2":
                            positionKey = "tjob";
                            break;
                        default:
                            break;
                    }
                    if(HRStringUtils.isNotEmpty(positionKey)){
                        setMustInput(extendedDataEntity, positionKey);
                    }
                }
            }
        }
    }

    /**
     * A property counts as missing when its value is null or is a String of length zero. A
     * whitespace-only string passes, as does any non-null value that is not a String.
     */
    private void setMustInput(ExtendedDataEntity extendedDataEntity, String property) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        if (Objects.isNull(dataEntity.get(property))) {
            addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("请按要求填写“%s”。", "AppRemCollMustInputValidator_0", "sihc-soecadm-opplugin"),
                    getPropertyName(dataEntity, property)));
        } else if (dataEntity.get(property) instanceof String && StringUtils.isEmpty(dataEntity.get(property).toString())){
        	addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("请按要求填写“%s”。", "AppRemCollMustInputValidator_0", "sihc-soecadm-opplugin"),
                    getPropertyName(dataEntity, property)));
        }
    }

    /**
     * Returns the property's display name in the current locale, as used in the error text.
     */
    private String getPropertyName(DynamicObject dynamicObject, String property) {
        return dynamicObject.getDynamicObjectType().getProperty(property).getDisplayName().getLocaleValue();
    }
}
