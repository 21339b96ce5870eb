/*
 * Static pass-throughs to RxJavaPlugins. Errors go to its onError, and the init and on scheduler
 * hooks return whichever scheduler RxJavaPlugins picks for the default they are given. Only the
 * trampoline scheduler is built here directly, by calling the supplied factory.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The Rx hooks the library copies go through: errors nobody can receive and the default
 * schedulers, all handed to RxJavaPlugins.
 */
public final class UndeliverableErrorHandler {

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    public static Scheduler initIoScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initIoScheduler(defaultScheduler);
    }

    public static Scheduler initComputationScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initComputationScheduler(defaultScheduler);
    }

    public static Scheduler initNewThreadScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initNewThreadScheduler(defaultScheduler);
    }

    /**
     * RxJava has no hook for the trampoline scheduler, so the default one is created as it is.
     */
    public static Scheduler initTrampolineScheduler(Callable<Scheduler> defaultScheduler) {
        try {
            return defaultScheduler.call();
        } catch (Exception e) {
            // A checked exception from the factory is rethrown unchecked, so the method needs no
            // throws clause and callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onIoScheduler(scheduler);
    }

    public static Scheduler onComputationScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onComputationScheduler(scheduler);
    }
}
