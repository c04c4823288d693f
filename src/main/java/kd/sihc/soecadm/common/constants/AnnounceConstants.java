package kd.sihc.soecadm.common.constants;

/**
 * description: 任免信息录入（公告）常量，由公告操作插件实现
 */
public interface AnnounceConstants {
}
