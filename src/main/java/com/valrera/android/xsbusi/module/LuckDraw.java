/*
 * A draw answer; the drawn reward sits in data.
 */
package com.valrera.android.xsbusi.module;

public class LuckDraw {
    public LuckDrawReward data;
}
