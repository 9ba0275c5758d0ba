package wkb.core2.opengllive.eglcore.filter;

/**
 * The live capture's name for net.calritix.filter.CropFilter.
 */
public class CropFilter extends net.calritix.filter.CropFilter {

    public CropFilter(int width, int height) {
        super(width, height);
    }
}
