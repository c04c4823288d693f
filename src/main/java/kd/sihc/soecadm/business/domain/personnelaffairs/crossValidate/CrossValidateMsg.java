/*
 * Immutable message of a cross validation: a type, such as the "error" used by the registration
 * check, plus its display text.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

/**
 * description: 交叉校验消息，类型 error 不允许继续
 */
public class CrossValidateMsg {

    private final String msgType;

    private final String msgInfo;

    public CrossValidateMsg(String msgType, String msgInfo) {
        this.msgType = msgType;
        this.msgInfo = msgInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgInfo() {
        return msgInfo;
    }
}
