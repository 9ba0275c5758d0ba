// Stand-in for MMKV (com.tencent.mmkv): log level given at start-up.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelInfo
}
