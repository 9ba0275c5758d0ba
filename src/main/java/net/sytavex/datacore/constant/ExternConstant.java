/*
 * Holds shared string constants, including the two base hosts that ApiAddress joins with paths to
 * build each request URL.
 */
package net.sytavex.datacore.constant;

/**
 * Here we write some data of the library,
 */
public interface ExternConstant {
    String SP_NAME = "sp_vvtea";
    String ACCOUNT = "account";
    String HOST = "https://orglogin.example";
    String HOST_SCHOOL = "https://school.example";
    String URL_SCHEME = "vvtea://";
    String CLIENT_TYPE = "31";
    String UPDATE_TYPE = "1";
    String HOST_TEST = "https://apitest.example:9898";
    String HOST_CHECK="https://adminweb.example";



}
