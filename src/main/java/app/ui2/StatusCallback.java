/*
 * Receives a result made of an integer total and a string.
 */
package app.ui2;

public interface StatusCallback {
	void onResult(int total, String value);
}
