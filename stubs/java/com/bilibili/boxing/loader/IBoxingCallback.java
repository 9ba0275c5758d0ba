// Stand-in for Boxing (com.bilibili.boxing): outcome of IBoxingMediaLoader.displayRaw.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
