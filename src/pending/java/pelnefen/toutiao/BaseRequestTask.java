/*
 * Abstract Repository typed to UserProfile, adding no members of its own.
 */
package pelnefen.toutiao;

public abstract class BaseRequestTask extends Repository<UserProfile> {
}
