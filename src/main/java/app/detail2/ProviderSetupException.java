/*
 * Checked exception that only carries an optional, possibly null detail message.
 */
package app.detail2;

import org.jetbrains.annotations.Nullable;

public final class ProviderSetupException extends Exception {

    public ProviderSetupException(@Nullable String detailMessage) {
        super(detailMessage);
    }

}
