/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a plain ad service that lets the project run. */
package com.anythink.core.api;

public class AdError {
}
