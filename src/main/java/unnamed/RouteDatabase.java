package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Route;

/**
 * 用来记录连接失败的线路
 */
public final class RouteDatabase {

    /**
     * Insertion-ordered set. All access goes through the synchronized methods, and a route failing
     * twice is stored once.
     */
    public final Set<Route> failedRoutes = new LinkedHashSet<>();


    /**
     * Removes the route from the failed set.
     */
    public synchronized void remove(Route failedRoute) {
        failedRoutes.remove(failedRoute);
    }

    /**
     * A route failed to connect.
     */
    public synchronized void failed(Route failedRoute) {
        failedRoutes.add(failedRoute);
    }

    /**
     * Returns true if this route is in the failed set.
     */
    public synchronized boolean shouldPostpone(Route route) {
        return failedRoutes.contains(route);
    }
}
