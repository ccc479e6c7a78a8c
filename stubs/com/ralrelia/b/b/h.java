package com.ralrelia.b.b;

/** Stand-in for the door-access SDK's key record (not served): three text fields. */
public class h {
    private String a;
    private String c;
    private String d;

    public void a(String value) {
        a = value;
    }

    public void c(String value) {
        c = value;
    }

    public void d(String value) {
        d = value;
    }
}
