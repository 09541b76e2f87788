/*
 * Holds what buildResult chose: the away flag, null when unchanged, and the message, null for an
 * unknown state.
 */
package net.lanlatra.android.geofence;

class TransitionResult {
    final BaseTransitionHandler owner;
    public Boolean away;
    public String message;

    public TransitionResult(BaseTransitionHandler owner, Boolean away, String message) {
        this.owner = owner;
        this.away = away;
        this.message = message;
    }
}
