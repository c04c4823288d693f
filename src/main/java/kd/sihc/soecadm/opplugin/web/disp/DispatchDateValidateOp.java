/*
 * Declares the header and entry fields the dispatch-complete effective-date operation loads; it
 * registers no validator of its own.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 发文完成-生效日期校验.
 */
public final class DispatchDateValidateOp extends HRDataBaseOp {


    /**
     * 声明操作需要加载的字段.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The listed keys are loaded so that effective dates, entry identity and bill status are
        // available when the operation runs.
        e.getFieldKeys().add("planeffectdate");
        e.getFieldKeys().add("actuallyeffectdate");
        e.getFieldKeys().add("dispbatchapprem");
        e.getFieldKeys().add("dispbatchapprem.isacrpersonnel");
        e.getFieldKeys().add("dispbatchapprem.waitdisp");
        e.getFieldKeys().add("dispbatchapprem.appremid");
        e.getFieldKeys().add("dispbatchapprem.isaddrecord");
        e.getFieldKeys().add("dispbillstatus");
        e.getFieldKeys().add("billno");
        e.getFieldKeys().add("disptxt_tag");
        e.getFieldKeys().add("oabillstatus");
        e.getFieldKeys().add("outmsgexam");
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Only calls the base class, so the validators in effect are whatever HRDataBaseOp adds.
        super.onAddValidators(e);
    }
}
