/*
 * Score progress for the draw tip, along with its text.
 */
package com.valrera.android.xsbusi.gamemodule;

public class LuckydrawTip {
    public int scoreMaxValue;
    public int scoreValue;
    public String tipText;
}
