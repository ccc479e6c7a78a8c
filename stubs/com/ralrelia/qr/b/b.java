package com.ralrelia.qr.b;

import java.math.BigInteger;

/** Stand-in for the door-access SDK's code helper (not served): a binary string as hex. */
public class b {
    public static String b(String binary) {
        int digits = (binary.length() + 3) / 4;
        String hex = new BigInteger(binary.isEmpty() ? "0" : binary, 2).toString(16).toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
