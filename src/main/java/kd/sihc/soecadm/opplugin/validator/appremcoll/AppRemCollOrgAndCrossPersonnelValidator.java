/*
 * Rejects the whole batch, by throwing rather than adding per-row messages, when it has more than
 * 200 rows, spans more than one org, or mixes isacrpersonnel values where one of them is "1".
 */
package kd.sihc.soecadm.opplugin.validator.appremcoll;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class AppRemCollOrgAndCrossPersonnelValidator extends HRDataBaseValidator {

	/**
	 * Upper bound on rows per operation: 200 rows pass and 201 rows fail.
	 */
	private final static int MAX_SELECT_COUNT = 200;

	@Override
	public Set<String> preparePropertys() {
		// Adds the two fields read in validate(), so they are loaded on the entities.
		Set<String> fields = super.preparePropertys();
		fields.add("isacrpersonnel");
		fields.add("org");
		return fields;
	}

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		if (dataEntities.length > MAX_SELECT_COUNT) {
			throw new KDBizException(String.format(ResManager.loadKDString("最多可选择%s条数据执行。", "ActivityListCommon_0",
					"sihc-soecadm-formplugin"), MAX_SELECT_COUNT));
		}

		// Distinct org ids; entities with no org together count as one value.
		long orgCount = Arrays.stream(dataEntities)
				.map(extendedData -> extendedData.getDataEntity().get("org.id")).distinct().count();
		if (orgCount > 1) {
			throw new KDBizException(String.format(
					ResManager.loadKDString("仅相同“人事管理组织”的单据允许%s。", "AppRemCollBillList_1", "sihc-soecadm-business"),
					this.getOperationName()));
		}

		Set<String> crossPersonnel = Arrays.stream(dataEntities)
				.map(extendedData -> extendedData.getDataEntity().getString("isacrpersonnel"))
				.collect(Collectors.toSet());
		// Example: {"0","1"} fails, while {"0", null} has two values but no "1" and passes.
		if (crossPersonnel.size() > 1 && crossPersonnel.contains("1")) {
			throw new KDBizException(String.format(
					ResManager.loadKDString("仅相同“干部管理权”的单据允许%s。", "AppRemCollBillList_2", "sihc-soecadm-business"),
					this.getOperationName()));
		}
	}

}
