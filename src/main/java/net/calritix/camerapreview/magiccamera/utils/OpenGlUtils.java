package net.calritix.camerapreview.magiccamera.utils;

/**
 * The camera preview's name for net.calritix.gles.OpenGlUtils.
 */
public class OpenGlUtils extends net.calritix.gles.OpenGlUtils {
}
