/*
 * Handles the save, submit, delete, audit, reject and OA-sync operations of a dispatch batch bill
 * and keeps its linked wait-dispatch records in step. Before the transaction, each bill's
 * operation key is extended with suffixes from its template, review and OA flags, and the result
 * is looked up in DispOperationConvertStatusEnum. A match sets the dispatch, OA and bill statuses
 * and relinks the wait-dispatch records. After execution, OA bills are pushed to the document
 * system and appointment data is refreshed from the entry rows. At the end the workflow flag is
 * stored and rejected bills get the reject bill status.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class DispBatchOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(DispBatchOp.class);

    /**
     * Each service is fetched from ServiceFactory once per plugin instance; the handlers below
     * share these fields.
     */
    WaitDispApplicationService waitDispApplicationService = ServiceFactory.getService(WaitDispApplicationService.class);

    WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);

    DispMainInfoViewApplicationService dispMainInfoViewApplicationService = ServiceFactory.getService(DispMainInfoViewApplicationService.class);

    DispBatchApplicationService dispBatchApplicationService = ServiceFactory.getService(DispBatchApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        super.onPreparePropertys(eventArgs);
        // Every field and dispbatchapprem entry field that the handlers below read or set is
        // listed here, so the operation can use them.
        eventArgs.getFieldKeys().add("planeffectdate");
        eventArgs.getFieldKeys().add("dispbatchapprem.isacrpersonnel");
        eventArgs.getFieldKeys().add("dispbatchapprem.planeffectdate");
        eventArgs.getFieldKeys().add("dispbatchapprem.actuallyeffectdate");
        eventArgs.getFieldKeys().add("dispbatchapprem.probtionperiod");
        eventArgs.getFieldKeys().add("dispbatchapprem.waitdisp");
        eventArgs.getFieldKeys().add("dispbatchapprem.appremid");
        eventArgs.getFieldKeys().add("dispbatchapprem.rpositionname");
        eventArgs.getFieldKeys().add("dispbatchapprem.apositionname");
        eventArgs.getFieldKeys().add("dispbatchapprem.postype");
        eventArgs.getFieldKeys().add("dispbatchapprem.ismainpost");
        eventArgs.getFieldKeys().add("dispbatchapprem.appremper");
        eventArgs.getFieldKeys().add("dispbatchapprem.appremregid");
        eventArgs.getFieldKeys().add("dispbatchapprem.adminorg");
        eventArgs.getFieldKeys().add("dispbatchapprem.joblevel");
        eventArgs.getFieldKeys().add("dispbatchapprem.jobgrade");
        eventArgs.getFieldKeys().add("dispbatchapprem.appremmethod");
        eventArgs.getFieldKeys().add("dispbatchapprem.cadrecategory");
        eventArgs.getFieldKeys().add("dispbatchapprem.company");
        eventArgs.getFieldKeys().add("dispbatchapprem.postpattern");
        eventArgs.getFieldKeys().add("dispbatchapprem.position");
        eventArgs.getFieldKeys().add("dispbatchapprem.job");
        eventArgs.getFieldKeys().add("dispbatchapprem.isaddrecord");
        eventArgs.getFieldKeys().add("dispbillstatus");
        eventArgs.getFieldKeys().add("billno");
        eventArgs.getFieldKeys().add("disptxt_tag");
        eventArgs.getFieldKeys().add("oabillstatus");
        eventArgs.getFieldKeys().add("outmsgexam");
        eventArgs.getFieldKeys().add("billstatus");
        eventArgs.getFieldKeys().add("isexistsworkflow");
        eventArgs.getFieldKeys().add("disptype");
        eventArgs.getFieldKeys().add("isoutmsgtmpl");
        eventArgs.getFieldKeys().add("outmsgoa");
        eventArgs.getFieldKeys().add("creator");
    }

    /**
     * 调用操作的后台事务开始前
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        super.beginOperationTransaction(evt);
        LOG.info("发文提交时间001: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        // Holds every operate key the enum knows; a derived key not in this list skips all status
        // and link updates for that bill.
        List<String> collect = Arrays.stream(DispOperationConvertStatusEnum.values())
                .map(DispOperationConvertStatusEnum::getOperateKey)
                .collect(Collectors.toList());
        DynamicObject[] dataEntities = evt.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Read fresh for each bill, because suffixes are appended per bill and must not carry
            // over to the next one.
            String operationKey = evt.getOperationKey();
            List<Long> waitDispIds = dataEntity.getDynamicObjectCollection("dispbatchapprem")
                    .stream()
                    .map(e -> e.getLong("waitdisp"))
                    .collect(Collectors.toList());

            //发文附件模板是否需要审核
            boolean approvalFlag = dataEntity.getBoolean("outmsgexam");
            boolean isOutMsgTmpl = dataEntity.getBoolean("isoutmsgtmpl");
            boolean oaFlag = dataEntity.getBoolean("outmsgoa");

            //存在OA审批，又存在审批流
            if (isOutMsgTmpl && oaFlag) {
                operationKey += (approvalFlag ? "OAY" : "OA");
            } else {
                // With the template on and OA off, the key is unchanged when review is required
                // and gets "N" otherwise, e.g. "submitN"; with the template off, no suffix is
                // added.
                if (isOutMsgTmpl) {
                    operationKey += (approvalFlag ? "" : "N");
                }
            }

            //驳回重新发起之前处理
            if (approvalFlag) {
                // Bill status "G" with review required turns a "save" or "saveOAY" key into
                // "saveAFTERREJECT", plus "OAY" when OA is on, so a resubmitted rejected bill maps
                // to its own enum entry.
                String billStatus = dataEntity.getString("billstatus");
                if ("G".equals(billStatus) && ("save".equals(operationKey) || "saveOAY".equals(operationKey))) {
                    operationKey = "saveAFTERREJECT" + (oaFlag ? "OAY" : "");
                }
            }

            // 根据任免职位确定发文类型
            DynamicObjectCollection appRemList = dataEntity.getDynamicObjectCollection("dispbatchapprem");
            boolean appExists = appRemList.stream().anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("apositionname")));
            boolean remExists = appRemList.stream().anyMatch(appRem -> StringUtils.isNotEmpty(appRem.getString("rpositionname")));
            // Dispatch type is "A" when some row has an appointed position and some row has a
            // removed position, "B" for appointments only and "C" for removals only; with neither,
            // disptype is left as loaded.
            if (appExists && remExists) {
                dataEntity.set("disptype", "A");
            } else {
                if (appExists) {
                    dataEntity.set("disptype", "B");
                }
                if (remExists) {
                    dataEntity.set("disptype", "C");
                }
            }

            if (collect.contains(operationKey)) {
                // The enum constant is found by upper-casing the key, e.g. "saveAFTERREJECTOAY"
                // must match the constant SAVEAFTERREJECTOAY, or valueOf throws.
                DispOperationConvertStatusEnum statusEnum = DispOperationConvertStatusEnum.valueOf(operationKey.toUpperCase(Locale.ROOT));
                dataEntity.set("dispbillstatus", statusEnum.getDispBillStatus());

                //新单据预先生成主键
                long id = dataEntity.getLong("id");
                if (id == 0L) {
                    id = ID.genLongId();
                    dataEntity.set("id", id);
                }

                dataEntity.set("oabillstatus", statusEnum.getOAbillstatus());
                dataEntity.set("billstatus", statusEnum.getBillStatus());
                String billNo = dataEntity.getString("billno");
                LOG.info("发文提交时间002: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
                // A substring test, so "saveAFTERREJECT", "submitOA" and similar keys also match:
                // every wait-dispatch record now linked to this batch is first unlinked with batch
                // id 0, an empty bill number and the DELETE activity status. Rows removed from the
                // bill therefore stay unlinked once the current rows are relinked below.
                if (operationKey.contains("save") || operationKey.contains("submit")) {
                    List<Long> waitDispLists = waitDispQueryService.queryIdsByDispBatchIds(id);
                    if (!waitDispLists.isEmpty()) {
                        waitDispApplicationService.updateDispBatchInfoByIds(waitDispLists, 0L, "", DispOperationConvertStatusEnum.DELETE.getActivityStatus());
                    }
                }
                LOG.info("发文提交时间003: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
                // A delete key links the rows' wait-dispatch records to batch id 0 with an empty
                // bill number, instead of to this bill.
                if (operationKey.contains("delete")) {
                    id = 0L;
                    billNo = "";
                }
                // The wait-dispatch ids were read before any change to the entity, so these are
                // the ids of the bill's current entry rows.
                waitDispApplicationService.updateDispBatchInfoByIds(waitDispIds, id, billNo, statusEnum.getActivityStatus());
                LOG.info("发文提交时间004: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs operationArgs) {
        super.afterExecuteOperationTransaction(operationArgs);
        DynamicObject[] entities = operationArgs.getDataEntities();

        String operationKey = operationArgs.getOperationKey();
        // Bills that need both review and OA; only whether this list is empty is used, to decide
        // the OA call after the loop.
        List<DynamicObject> oaData = new ArrayList<>(entities.length);
        LOG.info("发文提交时间005: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        for (DynamicObject dataEntity : entities) {
            boolean flag = dataEntity.getBoolean("outmsgexam");
            boolean oaFlag = dataEntity.getBoolean("outmsgoa");

            if (flag && oaFlag) {
                oaData.add(dataEntity);
            }
            // During the "syncoa" operation each OA bill is pushed to the document system alone,
            // then its wait-dispatch date is updated.
            if (oaFlag && "syncoa".equals(operationKey)) {
                IntegrateDocSysService.getInstance().pushOutgoingMsg(Collections.singletonList(dataEntity));
                waitDispApplicationService.updateWaitDispatchDate(dataEntity);
            }
            LOG.info("发文提交时间006: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // 提交时或同步到OA后，根据发文明细更新任免信息
            if ("submit".equals(operationKey) || (oaFlag && "syncoa".equals(operationKey))) {

                DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
                List<DynamicObject> objects = new ArrayList<>(collection);

                dispMainInfoViewApplicationService.updateAppremWhenSubmitByAppremEntity(objects);
            }
            LOG.info("发文提交时间007: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }

        //提交到OA
        //存在审批流，又存在业务操作OA的，调用OA
        if (CollectionUtils.isNotEmpty(oaData) && "audit".equals(operationKey)) {
            OperationServiceHelper.executeOperate("syncoa", "soecadm_dispbatchoa", entities, OperateOption.create());
            LOG.info("发文提交时间008: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        LOG.info("发文提交时间009: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        // 获取当前操作
        String operationKey = args.getOperationKey();

        //存在审批流
        DynamicObject[] entities = args.getDataEntities();
        List<Long> ids = Lists.newArrayListWithCapacity(entities.length);
        for (DynamicObject dataEntity : entities) {
            boolean flag = dataEntity.getBoolean("outmsgexam");
            // The workflow flag mirrors outmsgexam on every bill, whatever the operation.
            dataEntity.set("isexistsworkflow", flag);
            //批量获取驳回的id列表
            long id = dataEntity.getLong("id");
            // Ids are collected only for the reject operation; for any other key the list stays
            // empty and is passed on empty.
            if (DispOperationConvertStatusEnum.REJECT.getOperateKey().equals(operationKey)) {
                ids.add(id);
            }
        }
        dispBatchApplicationService.updateDispBatchStatus(ids, DispOperationConvertStatusEnum.REJECT.getBillStatus());
        LOG.info("发文提交时间010: " + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
    }


}
