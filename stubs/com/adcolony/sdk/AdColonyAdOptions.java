// Stand-in for the AdColony SDK, written for this project. It does only what our adapter code
// calls.
package com.adcolony.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options sent with an ad request: string options and the two reward dialog flags. Everything set
 * can be read back.
 */
public class AdColonyAdOptions {

    private final Map<String, String> options = new LinkedHashMap<>();
    private boolean confirmationDialogEnabled;
    private boolean resultDialogEnabled;

    public AdColonyAdOptions setOption(final String key, final String value) {
        options.put(key, value);
        return this;
    }

    /**
     * Enables or disables the confirmation dialog shown before a rewarded ad.
     */
    public AdColonyAdOptions enableConfirmationDialog(final boolean enabled) {
        confirmationDialogEnabled = enabled;
        return this;
    }

    /**
     * Enables or disables the result dialog shown after a rewarded ad.
     */
    public AdColonyAdOptions enableResultsDialog(final boolean enabled) {
        resultDialogEnabled = enabled;
        return this;
    }

    public String getOption(final String key) {
        return options.get(key);
    }

    public Map<String, String> getOptions() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(options));
    }

    public boolean isConfirmationDialogEnabled() {
        return confirmationDialogEnabled;
    }

    public boolean isResultDialogEnabled() {
        return resultDialogEnabled;
    }
}
