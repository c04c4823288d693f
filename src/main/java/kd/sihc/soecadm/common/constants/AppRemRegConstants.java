package kd.sihc.soecadm.common.constants;

/**
 * description: 任免登记常量
 */
public interface AppRemRegConstants {
}
