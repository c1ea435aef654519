// Stand-in for Play Core (MissingSplitsManager): not served by any registry here.
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    boolean disableAppIfMissingRequiredSplits();
}
