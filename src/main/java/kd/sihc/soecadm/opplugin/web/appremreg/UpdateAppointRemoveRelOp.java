/*
 * Runs inside the operation transaction for appointment/removal affairs (soecadm_araffair) and
 * turns each selected affair into appointment-removal relation changes plus a change-record bean.
 * onPreparePropertys loads every affair field so that the later reads of affrecord, affaction,
 * ba_po_tid, ba_cadrecategory and rappointremoverelid find their values. For each affair,
 * beginOperationTransaction takes the change record keyed by its affrecord from the map held by
 * ChgRecordOpHelper. It then calls removeAppoint, newAppointRemoveRel, or both in that order,
 * depending on the action id, and each call fills the same AddChgRecordBean. The bean and the
 * change record then go to chgRecordWrapperService, and the map is stored back in the helper.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hpfs.utils.ChgRecordOpHelper;
import kd.sihc.soebs.business.application.external.SihcIHRPIPersonService;
import kd.sihc.soebs.business.infrastructure.client.IAppointRemoveRelWrapperService;
import kd.sihc.soebs.business.infrastructure.client.IChgRecordWrapperService;
import kd.sihc.soebs.business.infrastructure.client.impl.ChgRecordWrapperServiceImpl;
import kd.sihc.soebs.common.entity.chgrecord.AddChgRecordBean;
import kd.sihc.soebs.common.enums.ChgModeEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemChgActionEnum;

public final class UpdateAppointRemoveRelOp extends HRDataBaseOp {

    /**
     * Builds change-record content from the filled bean and looks up new-record ids inside a
     * change record; there is one instance per plugin object.
     */
    private final IChgRecordWrapperService chgRecordWrapperService = new ChgRecordWrapperServiceImpl();

    private static final Log LOG = LogFactory.getLog(UpdateAppointRemoveRelOp.class);

    /**
     * 任免关系服务
     */
    private final IAppointRemoveRelWrapperService appointRemoveRelWrapperService = IAppointRemoveRelWrapperService.getInstance();


    /**
     * Adds every field key of soecadm_araffair from the metadata cache, not only the ones read
     * here, so all affair fields are loaded for the selected rows.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("soecadm_araffair");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        fieldKeys.addAll(allFields.keySet());
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        // 获取arAffair
        DynamicObject[] arAffairSelectedDynObjs = args.getDataEntities();
        // Map shared through ChgRecordOpHelper and keyed by change-record id; it is read once and
        // reused for every affair in the loop.
        Map<Long, DynamicObject> chgRecords = ChgRecordOpHelper.getChgRecords();
        LOG.info("UpdateAppointRemoveRelOp updateAppointRemoveRel start...");
        // 构造参数，准备生成变更记录
        for (DynamicObject arAffair : arAffairSelectedDynObjs) {
            // get returns null when no change record matches the affair's affrecord, and that null
            // is passed on to newAppointRemoveRel and processAppointRemoveRel.
            DynamicObject chgRecord = chgRecords.get(arAffair.getLong("affrecord"));
            AddChgRecordBean addChgRecordBean = new AddChgRecordBean();
            // 获取动作
            DynamicObject affAction = arAffair.getDynamicObject("affaction");
            long actionId = affAction.getLong("id");
            LOG.info("UpdateAppointRemoveRelOp chgRecordId = {},actionId = {}",arAffair.getLong("affrecord"),actionId);
            // 1.免职

            if (actionId == AppRemChgActionEnum.ACTION_REM.getChgActionId()) {
                removeAppoint(arAffair, addChgRecordBean);
            // 2.任命

            } else if (actionId == AppRemChgActionEnum.ACTION_APP.getChgActionId()) {
                newAppointRemoveRel(arAffair, addChgRecordBean, chgRecord);
            // 3.免职并重新任命

            } else if (actionId == AppRemChgActionEnum.ACTION_APPREM.getChgActionId()) {
                // Removal runs before appointment, so for ACTION_APPREM the bean ends up with the
                // before and after removal states, then the after-appointment state and the new
                // relation id. An action id that matches none of the three branches leaves the
                // bean empty, but the bean is still processed below.
                removeAppoint(arAffair, addChgRecordBean);
                newAppointRemoveRel(arAffair, addChgRecordBean, chgRecord);
            }

            // 处理变更记录
            chgRecordWrapperService.processAppointRemoveRel(arAffair, chgRecord, addChgRecordBean);
            // Puts the same map instance back into the helper after each affair, so later steps
            // that read the helper get the map as it stands after this affair.
            ChgRecordOpHelper.setChgRecords(chgRecords);
        }

    }

    /**
     * Nothing is done after the transaction; all relation and change-record work happens in
     * beginOperationTransaction.
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {

    }

    /**
     * 根据任免异动单生成任免关系
     *
     * @param arAffair          任免异动信息
     * @param addChgRecordBean  变更记录信息
     */
    private void newAppointRemoveRel(DynamicObject arAffair, AddChgRecordBean addChgRecordBean, DynamicObject chgRecord) {

        // This value is read only for the log lines; the relation id that is actually used comes
        // from the change record below.
        long empPosOrgRelId = arAffair.getLong("ba_po_tid.id");
        LOG.info("UpdateAppointRemoveRelOp.beginOperationTransaction empPosOrgRelId get by affair is {}",empPosOrgRelId);
        // 处理任命，生成对应任免关系记录
        DynamicObject cadreCategory = arAffair.getDynamicObject("ba_cadrecategory");
        // 新增任免关系，不是干部不走下面逻辑
        if (HRObjectUtils.isEmpty(cadreCategory)) {
            LOG.info("UpdateAppointRemoveRelOp.beginOperationTransaction cadreCategory is null , empPosOrgRelId is {}",empPosOrgRelId);
            return;
        }

        // Finds the id of the hrpi_empposorgrel entry that the change record adds in ADD_NEW mode,
        // and links the new appointment relation and the bean to it.
        Long empPosOrgRelIdByRecord = chgRecordWrapperService.getChangeRecordIdWithChgEntityNumberAndChgMode(chgRecord, "hrpi_empposorgrel", ChgModeEnum.ADD_NEW.getChgMode());
        LOG.info("UpdateAppointRemoveRelOp.beginOperationTransaction empPosOrgRelIdByRecord {}",empPosOrgRelIdByRecord);
        DynamicObject appointRemoveRelWithAppRem = appointRemoveRelWrapperService.createAppointRemoveRelWithOnAppRem(arAffair, empPosOrgRelIdByRecord, false, false);
        addChgRecordBean.setAfterAppointDyn(appointRemoveRelWithAppRem);
        addChgRecordBean.setNewEmpPosOrgRelId(empPosOrgRelIdByRecord);
    }

    /**
     * 处理任免关系的离职（任免）
     *
     * @param arAffair          任免异动信息
     * @param addChgRecordBean  变更记录信息
     */
    private void removeAppoint(DynamicObject arAffair, AddChgRecordBean addChgRecordBean) {

        long rAppointRemoveRelId = arAffair.getLong("rappointremoverelid");
        // Zero means the affair points at no existing relation, so there is nothing to remove and
        // both removal states in the bean stay unset.
        if (rAppointRemoveRelId == 0L) {
            LOG.info("UpdateAppointRemoveRelOp.removeAppoint rAppointRemoveRelId is 0 , arAffair id is {}",arAffair.getLong("id"));
            return;
        }
        // 找到任免关系
        DynamicObject appRemRel = new SihcIHRPIPersonService().getAppointRemoveRelDynWithId(rAppointRemoveRelId);
        // 记录任免前的副本
        DynamicObject oldAppRemRel = HRBaseServiceHelper.create("hrpi_appointremoverel").generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(appRemRel, oldAppRemRel);
        addChgRecordBean.setBeforeRemoveDyn(oldAppRemRel);

        appointRemoveRelWrapperService.updateAppointRemoveRelWithOnAppRem(arAffair, appRemRel,false, false);
        addChgRecordBean.setAfterRemoveDyn(appRemRel);
    }


}
