/*
 * Three-way consent answer: not yet known, applies, or does not apply.
 */
package app.consent;

public enum ConsentState {
    UNKNOWN,
    APPLIES,
    DOES_NOT_APPLY
}
