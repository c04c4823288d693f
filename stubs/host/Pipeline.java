/*
 * The host's part: runs one entity operation the way the platform does. It creates the op plugins
 * and validators the metadata binds to the operation, lets the plugins prepare fields and add
 * validators, runs the validators (a row with a message is dropped; a thrown exception fails the
 * whole operation), then the hooks before, in and after the transaction with the built-in action
 * of a standard key in the transaction, and reports the result.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateResult;

public final class Pipeline {

    private static final Map<String, String> STANDARD_NAMES = new HashMap<>();

    static {
        STANDARD_NAMES.put("save", "保存");
        STANDARD_NAMES.put("submit", "提交");
        STANDARD_NAMES.put("audit", "审核");
        STANDARD_NAMES.put("delete", "删除");
    }

    private Pipeline() {
    }

    public static OperationResult execute(String opKey, String entity, DynamicObject[] rows, OperateOption given) {
        OperationResult result = new OperationResult();
        OperateOption option = given == null ? OperateOption.create() : given;
        String prefix = entity + "." + opKey;
        try {
            List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
            for (String name : Metadata.list(prefix + ".plugins")) {
                AbstractOperationServicePlugIn plugin = create(name);
                plugin.initialize(option, result);
                plugins.add(plugin);
            }
            PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
            plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
            AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
            Metadata.list(prefix + ".validators").forEach(name -> validators.addValidator(create(name)));
            plugins.forEach(plugin -> plugin.onAddValidators(validators));

            String name = Metadata.get(prefix + ".name");
            name = name != null ? name : STANDARD_NAMES.getOrDefault(opKey, opKey);
            List<DynamicObject> passed = validate(opKey, name, option, rows, validators.getValidators(), result);
            if (passed.isEmpty()) {
                result.setSuccess(false);
                return result;
            }
            DynamicObject[] data = passed.toArray(new DynamicObject[0]);
            BeforeOperationArgs before = new BeforeOperationArgs(opKey, data);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beforeExecuteOperationTransaction(before);
                if (before.isCancel()) {
                    fail(result, before.getCancelMessage());
                    return result;
                }
            }
            try (TXHandle tx = TX.required()) {
                try {
                    BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(opKey, data);
                    plugins.forEach(plugin -> plugin.beginOperationTransaction(begin));
                    // an operation of a standard type under its own key acts as that type
                    String type = Metadata.get(prefix + ".type");
                    builtIn(type != null ? type : opKey, entity, data);
                    EndOperationTransactionArgs end = new EndOperationTransactionArgs(opKey, data);
                    plugins.forEach(plugin -> plugin.endOperationTransaction(end));
                } catch (RuntimeException e) {
                    tx.markRollback();
                    throw e;
                }
            }
            Arrays.stream(data).forEach(row -> result.getSuccessPkIds().add(row.getPkValue()));
            AfterOperationArgs after = new AfterOperationArgs(opKey, data);
            plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(after));
        } catch (RuntimeException e) {
            fail(result, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return result;
    }

    private static List<DynamicObject> validate(String opKey, String name, OperateOption option,
            DynamicObject[] rows, List<AbstractValidator> validators, OperationResult result) {
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(rows));
        for (AbstractValidator validator : validators) {
            if (passed.isEmpty()) {
                break;
            }
            ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[passed.size()];
            for (int i = 0; i < dataEntities.length; i++) {
                dataEntities[i] = new ExtendedDataEntity(passed.get(i));
            }
            validator.initialize(opKey, name, option, dataEntities);
            validator.preparePropertys();
            validator.validate();
            ValidateResult validateResult = validator.getValidateResult();
            validateResult.getErrors().forEach((dataEntity, messages) -> {
                result.getMessages().addAll(messages);
                passed.remove(dataEntity.getDataEntity());
            });
            // a validator that fails as a whole, with no row of its own, stops every row
            if (!validateResult.isSuccess() && validateResult.getErrors().isEmpty()) {
                if (validateResult.getMessage() != null) {
                    result.getMessages().add(validateResult.getMessage());
                }
                passed.clear();
            }
        }
        return passed;
    }

    /** What a standard operation key does by itself: save stores, submit and audit set the bill status and store. */
    private static void builtIn(String opKey, String entity, DynamicObject[] data) {
        for (DynamicObject row : data) {
            switch (opKey) {
                case "submit":
                    row.set("billstatus", "B");
                    Store.save(entity, row);
                    break;
                case "audit":
                    row.set("billstatus", "C");
                    Store.save(entity, row);
                    break;
                case "save":
                    Store.save(entity, row);
                    break;
                case "delete":
                    Store.delete(entity, row.getLong("id"));
                    break;
                // Any other key, such as unsubmit or unaudit, changes no data in this stub, while
                // the platform's own operations of those types also change the bill status.
                default:
                    break;
            }
        }
    }

    private static void fail(OperationResult result, String message) {
        result.setSuccess(false);
        result.setMessage(message);
        if (message != null) {
            result.getMessages().add(message);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
