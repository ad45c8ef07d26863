/*
 * Abstract Repository fixed to WebLink results, adding no members of its own.
 */
package pelnefen.toutiao;

public abstract class WebLinkRepository extends Repository<WebLink> {

}
