package com.valrera.android.sdk.mediation;

/**
 * An interstitial placement of one mediation SDK.
 */
public interface IAdInterService {
}
