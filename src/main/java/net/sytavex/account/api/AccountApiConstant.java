/*
 * Holds the login endpoint URL, built by appending a fixed path to the configured host.
 */
package net.sytavex.account.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface AccountApiConstant {
    String API_LOGIN = VVConfiguration.getHost() + "/app/login/login";
}
