package com.talvelio.ddkm.LKeeloq;

/**
 * Stand-in for the door-access SDK's KeeLoq cipher (not served): the KeeLoq block cipher (32-bit
 * blocks, 64-bit key, 528 rounds). encrypt reads its data and key as the hex text that its caller
 * passes, takes the data in 4-byte blocks and writes the ciphertext to out as upper-case hex text,
 * len characters of it.
 */
public class LKeeloqUtils {
    private static final int NLF = 0x3A5C742E;

    public static int encryptBlock(int block, long key) {
        int x = block;
        for (int r = 0; r < 528; r++) {
            int index = ((x >>> 1) & 1) | ((x >>> 9) & 1) << 1 | ((x >>> 20) & 1) << 2 | ((x >>> 26) & 1) << 3 | ((x >>> 31) & 1) << 4;
            int bit = (x ^ (x >>> 16) ^ (NLF >>> index) ^ (int) (key >>> (r % 64))) & 1;
            x = (x >>> 1) | (bit << 31);
        }
        return x;
    }

    public static void encrypt(byte[] data, int len, byte[] key, byte[] out) {
        data = fromHex(data);
        key = fromHex(key);
        long k = 0;
        for (int i = 0; i < 8; i++) {
            k = (k << 8) | (i < key.length ? key[i] & 0xFF : 0);
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length; i += 4) {
            int block = 0;
            for (int j = 0; j < 4; j++) {
                block = (block << 8) | (i + j < data.length ? data[i + j] & 0xFF : 0);
            }
            hex.append(String.format("%08X", encryptBlock(block, k)));
        }
        byte[] text = hex.toString().getBytes();
        System.arraycopy(text, 0, out, 0, Math.min(len, Math.min(text.length, out.length)));
    }

    private static byte[] fromHex(byte[] text) {
        byte[] bytes = new byte[text.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(new String(text, 2 * i, 2), 16);
        }
        return bytes;
    }
}
