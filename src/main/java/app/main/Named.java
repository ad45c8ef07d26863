/*
 * Declares a single accessor for an object's name as a string.
 */
package app.main;

public interface Named {
	public String getName();
}
