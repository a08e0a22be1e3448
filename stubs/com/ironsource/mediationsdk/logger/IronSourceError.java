// Stand-in for the ironSource mediation SDK (not available here).
package com.ironsource.mediationsdk.logger;

/**
 * The real class carries an error code and message; this one carries none.
 */
public class IronSourceError {
}
