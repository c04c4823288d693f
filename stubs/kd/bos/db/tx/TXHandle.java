/*
 * Stand-in for the platform's transaction handle. A handle that began its own transaction keeps a
 * snapshot of the in-memory store and puts it back on close when the transaction was marked for
 * rollback; a handle that joined one marks the one it joined.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

import host.Store;

public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private final TXHandle joined;

    private final Object snapshot;

    private boolean rollback;

    TXHandle(boolean requiresNew) {
        TXHandle current = get();
        this.joined = requiresNew || current == null ? null : current.owner();
        this.snapshot = joined == null ? Store.snapshot() : null;
        OPEN.get().push(this);
    }

    /** The innermost handle open on this thread, or null outside a transaction. */
    public static TXHandle get() {
        return OPEN.get().peek();
    }

    public void markRollback() {
        owner().rollback = true;
    }

    public boolean isRollback() {
        return owner().rollback;
    }

    @Override
    public void close() {
        OPEN.get().remove(this);
        if (joined == null && rollback) {
            Store.restore(snapshot);
        }
    }

    private TXHandle owner() {
        return joined == null ? this : joined;
    }
}
