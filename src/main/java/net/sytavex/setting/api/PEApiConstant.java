/*
 * Holds endpoint URLs for logout, password change, avatar edit and avatar image signing, each
 * built from the configured host when the interface initialises.
 */
package net.sytavex.setting.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface PEApiConstant {
    String LOGOUT = VVConfiguration.getHost() + "/app/login/logout";//退出登录
    String SETTING_PASSWORD = VVConfiguration.getHost()+"/app/user/changepwd";//修改密码
    String SETTING_EDIT_MYUSERAVATAR = VVConfiguration.getHost()+"/app/user/editmyuseravatar";//设置头像
    String SETTING_USERAVATAR_IMAGES_SIGNATURE = VVConfiguration.getHost()+"/core/signatureoss/useravatarsignature";//上传图片

}
