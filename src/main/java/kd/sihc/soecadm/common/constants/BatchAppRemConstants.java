package kd.sihc.soecadm.common.constants;

/**
 * description: 批量任免常量
 */
public interface BatchAppRemConstants {
}
