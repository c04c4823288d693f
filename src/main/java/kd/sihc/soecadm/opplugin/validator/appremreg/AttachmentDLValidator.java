/*
 * Blocks an attachment download when the single selected registration record has no attachments.
 * It first gathers the record's own attachments from the download service. It then asks any
 * IAttachmentDownloadExtPlugin extension for extra ones, converts those through the same service
 * and merges them. The row is flagged only if the combined list is empty. Selections of zero or
 * several rows are not checked at all.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sdk.sihc.soecadm.business.extpoint.IAttachmentDownloadExtPlugin;
import kd.sdk.sihc.soecadm.business.internal.ServiceFactory;
import kd.sihc.soecadm.business.application.service.allattachmentdownload.AllAttachmentDownloadApplicationService;

/**
 * 附件下载校验：已选人员无附件时不允许下载
 */
public class AttachmentDLValidator extends HRDataBaseValidator {

	private static final Log LOG = LogFactory.getLog(AttachmentDLValidator.class);
	
	@SuppressWarnings("unchecked")
	@Override
	public void validate() {
		AllAttachmentDownloadApplicationService attService = ServiceFactory.getService(AllAttachmentDownloadApplicationService.class);
		ExtendedDataEntity[] dataEntities = getDataEntities();
		if (dataEntities.length == 1) {
			ExtendedDataEntity extendedDataEntity = dataEntities[0];
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();
			long appRemRegId = dataEntity.getLong("id");
			List<Map<String, Object>> appRemRegAtt = attService.getAppRemRegAtt(appRemRegId, false);
			//额外业务的附件
			HRPluginProxy<IAttachmentDownloadExtPlugin> proxy = HRPlugInProxyFactory.create(null,
					IAttachmentDownloadExtPlugin.class,
					"kd.sdk.sihc.soecadm.business.extpoint.IAttachmentDownloadExtPlugin#beforeLoadPageGetExtraAttachments",null);
			// Only the first element of the returned list is used, and only when it is non-null;
			// the lambda yields null when no plugin is supplied.
			List<List<Map<String, Object>>> lists = proxy
					.callReplace(plugin -> {
						if (plugin != null) {
							return plugin.beforeLoadPageGetExtraAttachments(
									Collections.singletonList(appRemRegId));
						}
						return null;
					});
			if (!lists.isEmpty() && lists.get(0) != null){
				List<Map<String, Object>> extraAttachments = lists.get(0);
				List<Map<String, Object>> maps = attService.generateListMapOfExtraAttachments(extraAttachments);
				if (!maps.isEmpty()){
					// Extra attachments are appended to the record's own list, so attachments from
					// either source alone are enough for the row to pass.
					appRemRegAtt.addAll(maps);
				}
			}
			if(appRemRegAtt.size() == 0) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("已选人员暂无附件，无法下载。", "AppRemRegButtonPlugin_0", "sihc-soecadm-opplugin"));
			}
		}

	}
	
}
