package kd.sihc.soecadm.common.enums.personnelaffairs;

/**
 * description: 任免类型：任职、免职
 */
public enum AppRemTypeEnum {
    APPOINT,
    REMOVE
}
