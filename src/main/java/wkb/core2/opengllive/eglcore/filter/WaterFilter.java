package wkb.core2.opengllive.eglcore.filter;

/**
 * The live capture's name for net.calritix.filter.WaterFilter.
 */
public class WaterFilter extends net.calritix.filter.WaterFilter {

    public WaterFilter(int width, int height) {
        super(width, height);
    }
}
