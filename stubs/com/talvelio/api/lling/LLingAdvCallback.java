package com.talvelio.api.lling;

/** Stand-in for the door-access SDK's advertising callback (not served). */
public interface LLingAdvCallback {
    void onStartSuccess();

    void onStartFail(int code);

    void onStopSuccess();

    void onStopFail();
}
