package net.sytavex.media.bean;

/**
 * An audio or video explanation kept by the record fragments; they only hold it.
 */
public class AudioAndVideoBean {
}
