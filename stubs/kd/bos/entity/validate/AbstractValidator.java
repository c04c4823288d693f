/*
 * Stand-in for the platform's validator base: the rows, the operation it runs on, and the messages
 * that reject a row.
 */
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities;

    private String operateKey;

    private String operationName;

    private OperateOption option;

    private ValidateResult validateResult = new ValidateResult();

    /** Called by the pipeline before validate(). */
    public void initialize(String operateKey, String operationName, OperateOption option,
            ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.operationName = operationName;
        this.option = option;
        this.dataEntities = dataEntities;
        this.validateResult = new ValidateResult();
    }

    public abstract void validate();

    /** The fields the validator needs loaded; a subclass adds to the set it gets from here. */
    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public OperateOption getOption() {
        return option;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.addError(dataEntity, message);
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.addError(dataEntity, message);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.addError(dataEntity, message);
    }
}
