/*
 * Stand-in for the platform's transaction starter: required joins the open transaction or begins
 * one, requiresNew always begins one.
 */
package kd.bos.db.tx;

public class TX {

    private TX() {
    }

    public static TXHandle required() {
        return new TXHandle(false);
    }

    public static TXHandle required(String name) {
        return required();
    }

    public static TXHandle requiresNew() {
        return new TXHandle(true);
    }
}
