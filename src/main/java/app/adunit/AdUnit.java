/*
 * Tracks one ad unit's lifecycle state and decides whether load and show may proceed. The state
 * starts UNLOADED and lives in an AtomicReference. load moves it from UNLOADED to LOADING and show
 * moves it from LOADED to SHOWING, each with compare-and-set, so only one concurrent caller wins
 * each move. Callers that lose get false and a warning that names the state they found. Moving to
 * LOADED, or back to an earlier state, happens only through setState, which writes without any
 * check.
 */
package app.adunit;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.atomic.AtomicReference;

public final class AdUnit {

    public final String adUnitId;

    public final AtomicReference<AdState> state;

    public AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
        this.state = new AtomicReference<AdState>(AdState.UNLOADED);
    }

    /**
     * When the swap fails, the state is read again, so the warning describes that later read. An
     * UNLOADED result falls to the default branch and logs nothing.
     */
    public final boolean load() {
        if (state.compareAndSet(AdState.UNLOADED, AdState.LOADING)) {
            return true;
        }
        String idString = "AdUnit with adUnitId: " + adUnitId;
        AdState currentState = state.get();
        if (currentState == null) {
            return false;
        }
        switch (currentState) {
            case LOADED:
                Logger.warning(idString + " has already loaded.");
                break;
            case SHOWING:
                Logger.warning("You cannot call load on a currently showing ad. " + idString + " is currently showing.");
                break;
            case LOADING:
                Logger.warning("You cannot call load on a currently loading ad. " + idString + " is currently being loaded.");
                break;
            default:
        }
        return false;
    }

    /**
     * Only LOADED can become SHOWING, and a failed swap returns false after the warning.
     */
    public final boolean show() {
        if (state.compareAndSet(AdState.LOADED, AdState.SHOWING)) {
            return true;
        }
        String idString = "Ad with adUnitId: " + adUnitId;
        AdState currentState = state.get();
        if (currentState == null) {
            return false;
        }
        switch (currentState) {
            case UNLOADED:
                Logger.warning("Must load AdUnit before showing. " + idString + " is currently not loaded.");
                break;
            case LOADING:
                Logger.warning("Cannot show a loading ad unit. " + idString + " is currently loading.");
                break;
            case SHOWING:
                Logger.warning(idString + " is already showing. You cannot call show on it again.");
                break;
            default:
        }
        return false;
    }

    public final void setState(AdState state) {
        this.state.set(state);
    }
}
