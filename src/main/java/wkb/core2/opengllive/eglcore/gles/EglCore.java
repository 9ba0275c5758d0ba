package wkb.core2.opengllive.eglcore.gles;

/**
 * The live capture's name for net.calritix.gles.EglCore.
 */
public class EglCore extends net.calritix.gles.EglCore {
}
