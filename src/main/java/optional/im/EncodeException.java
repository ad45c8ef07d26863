/*
 * Checked exception that carries an integer error code from encoding.
 */
package optional.im;

public class EncodeException extends Exception {
	private final int errorCode;

	public EncodeException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
