/*
 * Converts dB to an amplitude factor; 0 gives 1, and -20 gives 0.1.
 */
package cn.velvero.channel.util;

public class AudioHelper {
    public static float db2factor(float dB) {
        return (float) Math.pow(10, dB / 20);
    }
}
