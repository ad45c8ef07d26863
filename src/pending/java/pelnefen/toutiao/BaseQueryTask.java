/*
 * Abstract Repository typed to UserProfile2, adding no members of its own.
 */
package pelnefen.toutiao;

public abstract class BaseQueryTask extends Repository<UserProfile2> {
}
