/*
 * Creates the shared RxJava schedulers and lets UndeliverableErrorHandler supply or swap them.
 * Each scheduler lives in its own holder class, reached through a Callable that is passed to the
 * handler's init methods. io() and computation() pass the stored scheduler through the handler's
 * hooks on every call, while single() returns its instance unchanged. Static initializers run in
 * textual order: the trampoline Callable is registered before the fields are set, and the
 * new-thread one after them.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

public final class SchedulerHolder {
    static {
        UndeliverableErrorHandler.initTrampolineScheduler(new TrampolineCallable());
    }

    public static final Scheduler IO_SCHEDULER = UndeliverableErrorHandler.initIoScheduler(new IoSchedulerCallable());
    public static final Scheduler COMPUTATION_SCHEDULER = UndeliverableErrorHandler.initComputationScheduler(new ComputationSchedulerCallable());
    /**
     * Created directly, without passing through the handler like the IO and computation
     * schedulers.
     */
    public static final Scheduler SINGLE_SCHEDULER = new SingleScheduler();

    public static Scheduler io() {
        return UndeliverableErrorHandler.onIoScheduler(IO_SCHEDULER);
    }

    public static Scheduler computation() {
        return UndeliverableErrorHandler.onComputationScheduler(COMPUTATION_SCHEDULER);
    }

    public static Scheduler single() {
        return SINGLE_SCHEDULER;
    }

    /**
     * A holder class is loaded only when its INSTANCE is first read, so the new-thread scheduler
     * is built on first access, here through call.
     */
    public static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    public static final class NewThreadHolder {
        public static final Scheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class TrampolineCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return TrampolineHolder.INSTANCE;
        }
    }

    public static final class TrampolineHolder {
        public static final Scheduler INSTANCE = TrampolineScheduler.instance();
    }

    public static final class ComputationSchedulerCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    public static final class ComputationHolder {
        public static final Scheduler INSTANCE = new ComputationScheduler();
    }

    public static final class IoHolder {
        public static final Scheduler INSTANCE = new IoScheduler();
    }

    public static final class IoSchedulerCallable implements Callable<Scheduler> {

        @Override
        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static {
        UndeliverableErrorHandler.initNewThreadScheduler(new NewThreadCallable());
    }
}
