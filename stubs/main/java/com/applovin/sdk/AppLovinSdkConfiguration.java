// Stand-in for AppLovin MAX (see README).
package com.applovin.sdk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AppLovin SDK configuration: the consent dialog state is APPLIES when the
 * device locale's country is in the EEA, the UK or Switzerland, DOES_NOT_APPLY otherwise.
 */
public class AppLovinSdkConfiguration {
    /** EU members, the other EEA states (IS, LI, NO), the UK and Switzerland. */
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GB", "CH"));

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(String country) {
        consentDialogState = CONSENT_COUNTRIES.contains(country)
                ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }
}
