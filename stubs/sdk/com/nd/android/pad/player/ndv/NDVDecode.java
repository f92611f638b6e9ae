/* Stand-in for the NDV media-protection library (com.nd.android.pad.player.ndv, not served by any
 * registry), which decrypts a downloaded course video in place before playing and encrypts it again
 * after. The stand-in keeps downloaded files plain, so both calls leave the file as it is. */
package com.nd.android.pad.player.ndv;

public final class NDVDecode {
    private NDVDecode() {
    }

    /** Makes the file at path playable (it already is). */
    public static void decode(String path) {
    }

    /** Protects the file at path again (the stand-in keeps it plain). */
    public static void encode(String path) {
    }
}
