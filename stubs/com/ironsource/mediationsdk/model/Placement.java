// Stand-in for the ironSource mediation SDK (not available here).
package com.ironsource.mediationsdk.model;

/**
 * The real class carries a reward name and amount; this one carries none.
 */
public class Placement {
}
