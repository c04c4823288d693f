/*
 * At the start of the operation transaction, calls updateProcessByAppremDel with the bill number
 * of the first data entity. All fields of soecadm_apprem are loaded beforehand so that billno is
 * present.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.appointeditor.AppEdiFormDomainServiceImp;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

public final class AppRemUpdateProcessOp extends HRDataBaseOp {
    private static final Log log = LogFactory.getLog(AppRemUpdateProcessOp.class);
    private static final AppEdiFormDomainServiceImp APP_EDI_FORM_DOMAIN_SERVICE_IMP = new AppEdiFormDomainServiceImp();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_apprem"));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the first entity is used, so a multi-row operation updates the process for a single
        // bill number, and an empty array would throw.
        APP_EDI_FORM_DOMAIN_SERVICE_IMP.updateProcessByAppremDel(dataEntities[0].getString("billno"));
    }
}
