/*
 * Abstract Repository fixed to ProfileInfo results, adding no members of its own.
 */
package pelnefen.toutiao;

public abstract class ProfileRepository extends Repository<ProfileInfo> {

}
