/*
 * Abstract Repository typed to PermissionResult, declaring no members of its own.
 */
package pelnefen.toutiao;

public abstract class PermissionTask extends Repository<PermissionResult> {
}
