// Stand-in for the OneWay SDK (not available here).
package mobi.oneway.sdk;

public enum OnewaySdkError {
    INVALID_ARGUMENT
}
