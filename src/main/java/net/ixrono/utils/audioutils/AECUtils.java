/*
 * Attaches the platform's echo canceler, noise suppressor and automatic gain control to one audio
 * session, then disables and releases them later. Call initAEC with the session id before
 * destroyAEC. An effect is kept only if the device reports it as available and create returns
 * non-null.
 */
package net.ixrono.utils.audioutils;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * Function:回声消除算法
 */
public class AECUtils {

    private AcousticEchoCanceler aec = null;
    private NoiseSuppressor nc = null;
    private AutomaticGainControl agc = null;

    /**
     * The three effects are set up independently, so if one is unavailable or cannot be created,
     * the others are still enabled.
     */
    public void initAEC(int audioSession) {
        if (AcousticEchoCanceler.isAvailable()) {
            aec = AcousticEchoCanceler.create(audioSession);
            if (aec != null) {
                aec.setEnabled(true);// 启用AEC
            }
        }

        if (NoiseSuppressor.isAvailable()) {
            nc = NoiseSuppressor.create(audioSession);
            if (nc != null) {
                nc.setEnabled(true);// 启用NS
            }
        }
        if (AutomaticGainControl.isAvailable()) {
            agc = AutomaticGainControl.create(audioSession);
            if (agc != null) {
                agc.setEnabled(true);// 启用AGC
            }
        }
    }

    /**
     * Each held effect is disabled, released and its field nulled, so calling this again does
     * nothing.
     */
    public void destroyAEC() {
        if (aec != null) {
            aec.setEnabled(false);
            aec.release();
            aec = null;
        }
        if (nc != null) {
            nc.setEnabled(false);
            nc.release();
            nc = null;
        }

        if (agc != null) {
            agc.setEnabled(false);
            agc.release();
            agc = null;
        }
    }
}
