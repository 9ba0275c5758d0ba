// Stand-in for the jcodec-based recoverable muxer's ADTS header (com.junheng.jcode.muxer): the AAC stream parameters the muxer keeps for recovery.
package com.junheng.jcode.muxer;

public class Header {
    public int profile;
    public int samplingIndex;
    public int chanConfig;
}
