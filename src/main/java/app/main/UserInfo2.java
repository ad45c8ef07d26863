/*
 * Contract for objects that report a user id and user type as strings.
 */
package app.main;

public interface UserInfo2 {
    public String getUserId();

    public String getUserType();


}
