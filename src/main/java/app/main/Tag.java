/*
 * Annotation carrying a single string value, retained at runtime for reflection.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
	public String value();
}
