/*
 * Two static lookups: one turns a subject name into a color resource id, and the other turns a
 * lowercase file extension, given without its dot, into a mipmap icon id. Each falls back to a
 * default id for anything it does not match.
 */
package com.luojilab.component.basiclib.utils.util;

import com.luojilab.component.basiclib.R;

public class CommonUtils {


    /**
     * Matching is exact, and "其他" shares its color id with every unlisted subject. A null section
     * throws NullPointerException, because a switch on a String calls hashCode.
     */
    public static int getSectionColor(String section) {
        switch (section) {
            case "语文":
                return R.color.color_98f9;
            case "大语文":
                return R.color.color_8d51;
            case "数学":
                return R.color.color_6d66;
            case "奥数":
                return R.color.color_afda;
            case "思想品德":
                return R.color.color_70ad;
            case "生物":
                return R.color.color_93ea;
            case "物理":
                return R.color.color_cfad;
            case "化学":
                return R.color.color_c8d4;
            case "英语":
                return R.color.color_bb42;
            case "地理":
                return R.color.color_607e;
            case "政治":
                return R.color.color_7adc;
            case "历史":
                return R.color.color_4453;
            case "多维特色":
                return R.color.color_cd4a;
            case "其他":
                return R.color.color_be56;
            default:
                return R.color.color_be56;
        }
    }


    /**
     * Case and the dot matter: "PDF" or ".pdf" gets the default icon. "doc" and "docx" share one
     * icon, as do "ppt" and "pptx", and a null extension throws NullPointerException.
     */
    public static int getDrawableByExtension(String fileExtension) {
        switch (fileExtension) {
            case "doc":
            case "docx":
                return R.mipmap.classfile_word;
            case "ppt":
            case "pptx":
                return R.mipmap.classfile_ppt;
            case "pdf":
                return R.mipmap.classfile_pdf;
            case "mp4":
                return R.mipmap.classfile_mp4;
            default:
                return R.mipmap.classfile_default;
        }
    }


}
