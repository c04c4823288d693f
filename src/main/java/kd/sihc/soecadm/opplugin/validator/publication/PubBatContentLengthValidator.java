/*
 * Rejects any entity whose pubcontent_tag text is longer than 50000 characters, and leaves blank
 * or missing content unchecked.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc: 公示内容长度校验
 *
 *
 */
public class PubBatContentLengthValidator extends HRDataBaseValidator {

    /**
     * This bound is inclusive and is also inserted into the message text.
     */
    private static final int MAX_CONTENT_LEN = 50000;

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String contentTag = dataEntity.getDataEntity().getString("pubcontent_tag");
            // Blank or null content skips the length test. Length counts UTF-16 chars, so 50000
            // passes and 50001 fails.
            if (!StringUtils.isBlank(contentTag)) {
                if (contentTag.length() > MAX_CONTENT_LEN) {
                    this.addMessage(dataEntity, ResManager.loadKDString("公示内容不能超过%s个字符。",
                            "PubBatPlugin_3", "sihc-soecadm-formplugin", MAX_CONTENT_LEN));
                }
            }
        }
    }
}
