/*
 * Shared steps for sub-check operations. Implementers name the record entity and supply the run
 * option. Field preparation loads each check bill's status and registration id. The transaction
 * step then creates or updates one record per bill, linked by subcheckid and filled from the
 * serialized inpsubcheck variable.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * description: 分项核查通用操作
 */
public interface ISubCheckCommonOp {

    /**
     * 分项核查记录的实体标识
     */
    String getEntityNum();

    /**
     * 当前操作的参数
     */
    OperateOption getRunOption();

    /**
     * 加载核查单字段
     */
    default void doOnPreparePropertys(PreparePropertysEventArgs e) {
        // These two fields are added to whatever the plugin already requested, so they are loaded
        // on the bills seen by the operation.
        e.getFieldKeys().addAll(Arrays.asList("activitystatus", "appremregid"));
    }

    /**
     * 写入每张核查单的分项核查记录，弹窗参数 inpsubcheck 中与记录同名的字段写入记录
     */
    default void doBeginOperationTransaction(BeginOperationTransactionArgs e) {
        String entityNum = getEntityNum();
        OperateOption option = getRunOption();
        // Decoded once for the whole batch. Without the variable, records are still written but
        // only carry subcheckid.
        DynamicObject inpSubCheck = option.getVariables().containsKey("inpsubcheck")
                ? (DynamicObject) SerializationUtils.deSerializeFromBase64(option.getVariableValue("inpsubcheck"))
                : null;
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityNum);
        // Per bill it runs one query and one save, all inside the operation's transaction.
        for (DynamicObject subCheck : e.getDataEntities()) {
            QFilter subCheckFilter = new QFilter("subcheckid", "=", subCheck.getLong("id"));
            // Only the id is queried. An existing record is reused, so repeating the operation
            // updates one record per bill instead of adding one.
            DynamicObject found = helper.queryOne("id", new QFilter[] {subCheckFilter});
            DynamicObject record = found != null ? found : helper.generateEmptyDynamicObject();
            record.set("subcheckid", subCheck.getLong("id"));
            if (inpSubCheck != null) {
                // Only fields that both exist in the record entity's metadata and are present on
                // the input object are copied. This runs after subcheckid is set, so a same-named
                // input value wins.
                EntityFieldUtils.getAllFields(entityNum).stream().filter(inpSubCheck::containsProperty)
                        .forEach(field -> record.set(field, inpSubCheck.get(field)));
            }
            helper.saveOne(record);
        }
    }
}
