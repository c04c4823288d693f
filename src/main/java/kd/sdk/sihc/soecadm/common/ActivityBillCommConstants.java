package kd.sdk.sihc.soecadm.common;

/**
 * description: 活动单常量
 */
public interface ActivityBillCommConstants {

    /** 加锁等待毫秒数 */
    long MS_TIMEOUT = 5000L;
}
