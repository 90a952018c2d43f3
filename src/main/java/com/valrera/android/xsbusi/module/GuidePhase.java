package com.valrera.android.xsbusi.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The phases of a guide bubble, 0 to 5; see WithdrawServiceV5.getGuideBubblesText and
 * getFruitTipText for what each one means there.
 */
public class GuidePhase {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Phase {
    }
}
