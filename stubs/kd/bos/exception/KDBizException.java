/*
 * Stand-in for the platform's business exception: thrown by a validator, it fails the whole operation.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
