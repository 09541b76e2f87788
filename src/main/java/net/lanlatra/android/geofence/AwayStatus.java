/*
 * Away outcomes of a region state change, passed around as their name strings.
 */
package net.lanlatra.android.geofence;

public enum AwayStatus {
    STARTED_AWAY, ENDED_AWAY, NO_CHANGE, STILL_HOME, DR_EVENT
}
