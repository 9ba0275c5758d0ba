/*
 * Constants exposed to other modules: host strings, a URL scheme, client and update type codes
 * with the same value, an account key, and SP_NAME, the preferences file that VVConfiguration
 * reads.
 */
package com.luojilab.component.basiclib.constant;

/**
 * 暴露接口
 * @project class description: 常量配置
 */
public interface ExternConstant {
    String HOST_TEST="https://apitest.edu-one.example:9898";
    String HOST="https://testloginapi.edu-two.example";
    String HOST_SCHOOL = "https://testql.edu-two.example";
    String URL_SCHEME = "vvtea://";
    String UPDATE_TYPE = "31";
    String CLIENT_TYPE = "31";
    String ACCOUNT="account";
    String SP_NAME="sp_vvtea";
}
