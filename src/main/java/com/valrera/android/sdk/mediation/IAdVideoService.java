package com.valrera.android.sdk.mediation;

/**
 * A reward or full-screen video placement of one mediation SDK.
 */
public interface IAdVideoService {
}
