/*
 * User profile holding a nickname, a portrait and a JSON string of custom ext fields. All three
 * are set once by the constructor and are read through getters, with no setters. IMDetailUserInfo
 * extends it with one more field.
 */
package com.bytedance.ttgame.module.im.api.model;

public class IMBasicUserInfo {

    /**
     * 昵称
     */
    private String nick_name;

    /**
     * 头像
     */
    private String portrait;

    private String basic_ext_info; //ext里自定义字段信息，格式为json字符串

    public IMBasicUserInfo(String nick_name, String portrait, String basic_ext_info) {
        this.nick_name = nick_name;
        this.portrait = portrait;
        this.basic_ext_info = basic_ext_info;
    }

    public String getBasic_ext_info() {
        return this.basic_ext_info;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public String getPortrait() {
        return this.portrait;
    }


    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null field prints as 'null'.
        return "IMDetailUserInfo{" +
                "nick_name='" + nick_name + '\'' +
                ", portrait='" + portrait + '\'' +
                ", basic_ext_info='" + basic_ext_info + '\'' +
                '}';
    }

}
