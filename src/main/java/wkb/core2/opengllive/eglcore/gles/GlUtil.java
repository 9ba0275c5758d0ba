package wkb.core2.opengllive.eglcore.gles;

/**
 * The live capture's name for net.calritix.gles.GlUtil.
 */
public class GlUtil extends net.calritix.gles.GlUtil {
}
