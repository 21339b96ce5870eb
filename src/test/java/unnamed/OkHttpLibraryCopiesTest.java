/*
 * Exercises RouteDatabase and Dispatcher. RouteDatabase must remember a failed route, so that an
 * equal route built again is postponed while a route to another host is not. It must forget the
 * route after remove. Dispatcher gets four async calls whose bodies block on one shared latch, so
 * its limits can be checked while calls hold their slots and again after everything drains and the
 * idle callback fires.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.SocketFactory;

import org.junit.Test;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Protocol;
import okhttp3.Route;

/** The renamed OkHttp copies in unnamed: failed-route memory and the async call limits. */
public class OkHttpLibraryCopiesTest {

    /**
     * Builds a fresh Route on every call, so the postpone checks pass only if RouteDatabase
     * matches routes by equality rather than identity. The address is plain HTTP/1.1 over
     * cleartext, with no proxy and an unresolved socket address.
     */
    private static Route route(String host) {
        Address address = new Address(host, 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
                Authenticator.NONE, null, Collections.singletonList(Protocol.HTTP_1_1),
                Collections.singletonList(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault());
        return new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved(host, 80));
    }

    @Test
    public void failedRouteIsPostponedUntilItConnects() {
        RouteDatabase db = new RouteDatabase();
        db.failed(route("a.test"));
        assertTrue(db.shouldPostpone(route("a.test")));
        assertFalse(db.shouldPostpone(route("b.test")));
        db.remove(route("a.test"));
        assertFalse(db.shouldPostpone(route("a.test")));
    }

    @Test
    public void dispatcherKeepsToTotalAndPerHostLimits() throws Exception {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.maxRequests = 2;
        dispatcher.maxRequestsPerHost = 1;
        CountDownLatch gate = new CountDownLatch(1), started = new CountDownLatch(2);
        CountDownLatch idle = new CountDownLatch(1);
        // The idle callback tells the test that both queues have drained, so it can wait on a
        // latch instead of polling.
        dispatcher.idleCallback = idle::countDown;
        AtomicInteger running = new AtomicInteger(), maxRunning = new AtomicInteger();
        AtomicInteger runningOnA = new AtomicInteger(), maxOnA = new AtomicInteger(), finished = new AtomicInteger();
        for (String host : new String[]{"a", "a", "b", "c"}) {
            boolean onA = host.equals("a");
            // Each body records the peak number of calls running in total and on host "a". It then
            // blocks on gate for up to five seconds, so admitted calls keep their slots until the
            // test releases them.
            dispatcher.enqueue(new RealCall(dispatcher, host, false).new AsyncCall(() -> {
                maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
                if (onA) maxOnA.accumulateAndGet(runningOnA.incrementAndGet(), Math::max);
                started.countDown();
                try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                if (onA) runningOnA.decrementAndGet();
                running.decrementAndGet();
                finished.incrementAndGet();
            }));
        }
        // "a" and "b" run; the second "a" waits for its host, "c" for a free slot.
        assertEquals(2, dispatcher.runningCallsCount());
        assertEquals(2, dispatcher.readyAsyncCalls.size());

        // started reaches zero only once both admitted calls are inside their bodies. Opening gate
        // then lets them finish, and the two waiting calls are promoted and run in turn.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        gate.countDown();
        assertTrue(idle.await(5, TimeUnit.SECONDS));
        assertEquals(4, finished.get());
        assertEquals(2, maxRunning.get());
        assertEquals(1, maxOnA.get());
    }
}
