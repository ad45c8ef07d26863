/*
 * Keeps one process-wide user creation time string, empty until set and stored without parsing or
 * validation.
 */
package app.main;

/**
 * 用户创建时间记录
 */
public class UserCreateTimeHolder {
    
    private static String userCreateTime = "";
    
    public static String getUserCreateTime() {
        return userCreateTime;
    }
    
    public static void setUserCreateTime(String userCreateTime) {
        UserCreateTimeHolder.userCreateTime = userCreateTime;
    }
}
