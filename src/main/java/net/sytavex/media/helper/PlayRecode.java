package net.sytavex.media.helper;

/**
 * The play record the server opens on playnew; its serialid closes it on playcomplete.
 */
public class PlayRecode {
    private String serialid;

    public String getSerialid() {
        return serialid;
    }

    @Override
    public String toString() {
        return "PlayRecode{serialid=" + serialid + "}";
    }
}
