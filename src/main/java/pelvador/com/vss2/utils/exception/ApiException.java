/*
 * Checked exception that carries an integer error code next to its message, read back through
 * getCode.
 */
package pelvador.com.vss2.utils.exception;

public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
