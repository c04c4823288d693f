/*
 * Maps appointment and removal to the code stored in appremtype.
 */
package kd.sihc.soecadm.common.enums.personnelaffairs;

/**
 * description: 任免类型：任职、免职
 */
public enum AppRemTypeEnum {
    /**
     * EnumUtils.getEnumByCode can resolve these codes because the enum exposes a public getNumber.
     */
    APPOINT("1"),
    REMOVE("2");

    private final String number;

    AppRemTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
