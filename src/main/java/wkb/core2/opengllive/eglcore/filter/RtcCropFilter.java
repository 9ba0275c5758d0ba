package wkb.core2.opengllive.eglcore.filter;

/**
 * Crop given by its edges, 0..1 texture coordinates: left, right, top, bottom.
 */
public class RtcCropFilter extends net.calritix.filter.CropFilter {

    public RtcCropFilter(int width, int height) {
        super(width, height);
    }

    @Override
    public void crop(float left, float right, float top, float bottom) {
        super.crop(left, top, right - left, bottom - top);
    }
}
