/* Stand-in for the GM (GroMore) mediation SDK, which is not served here: a plain ad service that lets the project run. */
package com.bytedance.msdk.api;

public class AdError {
}
