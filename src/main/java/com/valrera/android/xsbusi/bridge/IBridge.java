package com.valrera.android.xsbusi.bridge;

/**
 * What the game hands in to receive the SDK's answers: a type and its JSON data.
 */
public interface IBridge {
    void XSSdkCallback(String type, String data);
}
