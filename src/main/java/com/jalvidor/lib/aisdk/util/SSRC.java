package com.jalvidor.lib.aisdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sample-rate conversion of little-endian PCM, done by the constructor: reads up to length bytes of
 * sfrq Hz audio (bps bytes a sample, nch channels) and writes it at dfrq Hz (dbps bytes a sample),
 * by linear interpolation. att is an attenuation in dB (0: none); dither and twopass are accepted
 * for the classic SSRC signature and do not change this converter.
 */
public class SSRC {
    public SSRC(InputStream in, OutputStream out, int sfrq, int dfrq, int bps, int dbps, int nch, int length,
                double att, int dither, boolean twopass) throws IOException {
        if (bps != 2 || dbps != 2 || sfrq <= 0 || dfrq <= 0 || nch <= 0) {
            throw new IOException("only 16-bit PCM is converted");
        }
        double gain = Math.pow(10, -att / 20);
        int frameBytes = 2 * nch;
        byte[] frame = new byte[frameBytes];
        short[] prev = null;
        short[] cur = new short[nch];
        double step = (double) sfrq / dfrq;  // input frames per output frame
        double pos = 0;                       // position of the next output frame, in input frames
        long inFrame = -1;                    // index of cur
        long read = 0;
        while (read + frameBytes <= length && readFully(in, frame)) {
            read += frameBytes;
            prev = prev == null ? null : cur.clone();
            for (int c = 0; c < nch; c++) {
                cur[c] = (short) ((frame[2 * c] & 0xff) | (frame[2 * c + 1] << 8));
            }
            inFrame++;
            if (prev == null) {
                prev = cur.clone();
            }
            while (pos <= inFrame) {
                double t = pos - (inFrame - 1);
                for (int c = 0; c < nch; c++) {
                    double v = (inFrame == 0 ? cur[c] : prev[c] + (cur[c] - prev[c]) * t) * gain;
                    int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
                    out.write(s & 0xff);
                    out.write((s >> 8) & 0xff);
                }
                pos += step;
            }
        }
        out.flush();
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }
}
