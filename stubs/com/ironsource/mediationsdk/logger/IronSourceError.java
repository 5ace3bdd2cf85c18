// Stand-in for the IronSource SDK's error, which no registry serves.
package com.ironsource.mediationsdk.logger;

/**
 * Holds only a message; the SDK's error also carries an error code.
 */
public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorMessage:" + errorMessage;
    }
}
