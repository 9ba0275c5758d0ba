package net.calritix.vvview;

public interface VVTagListener {

    void onTagClick(VVTagParams params, boolean play);

    void onClose(VVTagParams params);
}
