/*
 * Mutable holder for one consent state, starting at UNKNOWN until setState changes it.
 */
package app.consent;

public class ConsentStore {

    private ConsentState state = ConsentState.UNKNOWN;

    public ConsentState getState() {
        return state;
    }

    public void setState(ConsentState state) {
        this.state = state;
    }
}
