/*
 * Stand-in for the sibling product's SDK argument of the appointment editor: the person of a
 * registration.
 */
package kd.sdk.sihc.soebs.business.extpoint.appointeditor.args;

public class Person {

    private final long appRemRegId;

    private final long employeeId;

    private final long appRemPerId;

    public Person(long appRemRegId, long employeeId, long appRemPerId) {
        this.appRemRegId = appRemRegId;
        this.employeeId = employeeId;
        this.appRemPerId = appRemPerId;
    }

    public long getAppRemRegId() {
        return appRemRegId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public long getAppRemPerId() {
        return appRemPerId;
    }
}
