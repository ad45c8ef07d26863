/*
 * Extends the basic user profile with one more string of detail ext info. The constructor passes
 * the first three arguments to the parent and keeps the fourth. The overridden getters only
 * delegate to the parent, so they return the same values.
 */
package com.bytedance.ttgame.module.im.api.model;

public class IMDetailUserInfo extends IMBasicUserInfo {

    private String detail_ext_info;  //详细扩展信息

    public IMDetailUserInfo(String nick_name, String portrait, String basic_ext_info, String detail_ext_info) {
        super(nick_name, portrait, basic_ext_info);
        this.detail_ext_info = detail_ext_info;
    }

    @Override
    public String getBasic_ext_info() {
        return super.getBasic_ext_info();
    }

    public String getDetail_ext_info() {
        return this.detail_ext_info;
    }

    @Override
    public String getNick_name() {
        return super.getNick_name();
    }

    @Override
    public String getPortrait() {
        return super.getPortrait();
    }

    @Override
    public String toString() {
        // Parent fields are read through the super getters because they are private in
        // IMBasicUserInfo.
        return "IMDetailUserInfo{" +
                "nick_name='" + super.getNick_name() + '\'' +
                ", portrait='" + super.getPortrait() + '\'' +
                ", basic_ext_info='" + super.getBasic_ext_info() + '\'' +
                ", detail_ext_info='" + detail_ext_info + '\'' +
                '}';
    }

}
