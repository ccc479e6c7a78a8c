package com.talvelio.api.lling.utils;

import android.util.Log;

/** Stand-in for the door-access SDK's logger (not served). */
public class h {
    public static void a(String msg) {
        Log.d("LLing", msg);
    }

    public static void c(String msg) {
        Log.e("LLing", msg);
    }
}
