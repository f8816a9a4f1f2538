/*
 * Stands in for net.wellerex.utils.utils of the Wellerex CounterTap library (not in the tree), with
 * the two helpers net.wellerex.crypto.KeyExchange uses: hex text to bytes, and the current time as
 * the 8-byte (big-endian milliseconds) timestamp of its SA token.
 */
package net.wellerex.utils;

import java.nio.ByteBuffer;

public class utils {

    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] getDateAsBytes() {
        return ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array();
    }
}
