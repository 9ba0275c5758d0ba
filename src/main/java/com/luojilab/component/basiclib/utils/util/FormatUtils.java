package com.luojilab.component.basiclib.utils.util;

import java.text.DecimalFormat;

/**
 * Display formats.
 */
public final class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count as text with its unit, e.g. "1536" gives "1.50KB".
     */
    public static String renderFileSize(String fileSize) {
        double size = Double.parseDouble(fileSize);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) size + UNITS[0];
        }
        return new DecimalFormat("0.00").format(size) + UNITS[unit];
    }
}
