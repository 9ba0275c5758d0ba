package wkb.core2.opengllive.eglcore.gles;

/**
 * The live capture's name for net.calritix.gles.OpenGlUtils.
 */
public class OpenGlUtils extends net.calritix.gles.OpenGlUtils {
}
