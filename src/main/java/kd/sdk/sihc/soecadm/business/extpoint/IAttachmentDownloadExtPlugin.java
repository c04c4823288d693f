/*
 * Extension point that supplies extra attachment rows, each a map of values, for a list of
 * registration ids.
 */
package kd.sdk.sihc.soecadm.business.extpoint;

import java.util.List;
import java.util.Map;

/**
 * description: 附件下载扩展，提供任免登记的额外附件
 */
public interface IAttachmentDownloadExtPlugin {

    List<Map<String, Object>> beforeLoadPageGetExtraAttachments(List<Long> appRemRegIds);
}
