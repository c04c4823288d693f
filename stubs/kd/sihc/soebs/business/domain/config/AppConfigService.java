/*
 * Stand-in for the sibling product's application parameters: the first soebs_appconfig row.
 */
package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppConfigService {

    public static AppConfigService getInstance() {
        return new AppConfigService();
    }

    /** Whether the cadre file continuity parameter is closed; off when no parameter is kept. */
    public boolean getIsCloseCadrefile() {
        DynamicObject[] configs = new HRBaseServiceHelper("soebs_appconfig").query("isclosecadrefile", null);
        return configs.length > 0 && configs[0].getBoolean("isclosecadrefile");
    }
}
