/*
 * Starts the real application and then installs the synchronous test WorkManager.
 */
package com.solnenia.imagensatelitalargentina;

import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * The app's application for Robolectric, plus the WorkManager that the manifest's startup provider
 * gives a device (Robolectric runs no provider): MainActivity schedules the notices worker at start.
 * With the test WorkManager (WorkManagerTestInitHelper's default SynchronousExecutor) one-time work
 * without constraints or delay runs at once, inside enqueue, and so does the first period of
 * periodic work: the notices worker's first run happens within MainActivity's onCreate. Later
 * periods run only when a test calls the TestDriver's setPeriodDelayMet.
 */
public class AplicacionDePrueba extends AnalyticsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before any activity starts, so the work MainActivity
        // enqueues at launch finds WorkManager initialized.
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
    }
}
