// Stand-in for the YouAppi SDK (not available here).
package com.youappi.ai.sdk;

public enum YAErrorCode {
    INVALID_AD_UNIT
}
