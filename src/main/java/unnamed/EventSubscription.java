/*
 * Describes one event bus subscriber method with its event type, thread mode, priority and sticky
 * flag. Equality compares a lazily built string of declaring class, method name and event type,
 * while hashCode uses the Method itself.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class EventSubscription {
    public final Method method;
    public final ThreadMode threadMode;
    public final Class<?> eventType;
    public final int priority;

    public final boolean sticky;

    /**
     * Used for efficient comparison
     */
    public String methodString;

    public EventSubscription(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized so two threads comparing the same subscription build the string only once;
     * later calls return at the null check.
     */
    public final synchronized void buildMethodString() {
        if (methodString == null) {

            StringBuilder stringBuilder = new StringBuilder(64);
            stringBuilder.append(method.getDeclaringClass().getName());
            stringBuilder.append('#').append(method.getName());
            stringBuilder.append('(').append(eventType.getName());
            methodString = stringBuilder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof EventSubscription) {
            // Both sides need their strings built before comparing, since either one may never
            // have been compared before.
            buildMethodString();
            EventSubscription otherSubscription = (EventSubscription) other;
            otherSubscription.buildMethodString();
            return methodString.equals(otherSubscription.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
