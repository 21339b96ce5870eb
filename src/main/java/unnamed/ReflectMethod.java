/*
 * Describes a method by name, parameter types and an optional return type, and calls it on objects
 * whose runtime class may or may not have it. findMethod resolves the method with Class.getMethod,
 * requires it to be public and checks that its return type fits. The invoke variants differ only
 * in how they treat absence and failure. invokeIfSupported returns null, and invokeSafely also
 * unwraps runtime exceptions. invoke throws AssertionError when the method is missing, and
 * invokeUnchecked wraps invoke the same way invokeSafely wraps invokeIfSupported.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Represents a method in a reflected class, along with a return
 * type and parameter types. This class encapsulates some boilerplate
 * based on {@link Class#getMethod} and {@link Method#invoke}.
 *
 * @param <T> a base class which defines this method.
 */
public class ReflectMethod<T> {

        /**
         * A null returnType accepts any return type.
         */
        public final Class<?> returnType;
        /**
         * A null methodName makes findMethod always return null, so isSupported is false.
         */
        public final String methodName;
        public final Class<?>[] parameterTypes;


        public ReflectMethod(Class<?> returnType, String methodName, Class<?>... parameterTypes) {
            this.returnType = returnType;
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
        }


        /**
         * target must be non-null, because getClass on null throws NullPointerException.
         */
        public boolean isSupported(T target) {
            return findMethod(target.getClass()) != null;
        }


        public Object invokeIfSupported(T target, Object... args) throws InvocationTargetException {
            Method m = findMethod(target.getClass());
            try {
                // A null result is ambiguous: it can mean the method is missing, that it returned
                // null, or that it is void.
                return m != null ? m.invoke(target, args) : null;
            } catch (IllegalAccessException ignored) {
                // If the method is not public (or enclosing class is not public), consider it not present.
                return null;
            }
        }


        public Object invokeSafely(T target, Object... args) {
            try {
                return invokeIfSupported(target, args);
            } catch (InvocationTargetException e) {
                // A RuntimeException from the method is rethrown unchanged; checked exceptions and
                // Errors are wrapped in AssertionError.
                Throwable cause = e.getTargetException();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                AssertionError error = new AssertionError("Unexpected exception");
                error.initCause(cause);
                throw error;
            }
        }


        /**
         * Unlike invokeSafely, a missing method throws AssertionError here instead of returning
         * null.
         */
        public Object invokeUnchecked(T target, Object... args) {
            try {
                return invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();
                if (targetException instanceof RuntimeException) {
                    throw (RuntimeException) targetException;
                } else {
                    AssertionError error = new AssertionError("Unexpected exception");
                    error.initCause(targetException);
                    throw error;
                }
            }
        }

        /**
         * Invokes the method on the specified target. This will fail if the method is not supported.
         *
         * @throws AssertionError when the method is not supported for the target.
         * @throws InvocationTargetException if invoking the method throws an exception.
         */
        public Object invoke(T target, Object... args) throws InvocationTargetException {
            Method m = findMethod(target.getClass());
            if (m == null) {
                throw new AssertionError("Method " + methodName + " not supported for object " + target);
            }
            try {
                return m.invoke(target, args);
            } catch (IllegalAccessException e) {
                AssertionError error = new AssertionError("Unexpectedly could not call: " + m);
                error.initCause(e);
                throw error;
            }
        }


        public final Method findMethod(Class<?> targetClass) {
            if (methodName == null) {
                return null;
            }
            // getMethod also finds inherited public methods, and the parameter types must match
            // exactly.
            Method m = getPublicMethod(targetClass, methodName, parameterTypes);
            if (m == null) {
                return null;
            }
            if (returnType == null) {
                return m;
            }

            // Check return type.
            if (!returnType.isAssignableFrom(m.getReturnType())) {
                return null;
            }
            return m;
        }

        public static Method getPublicMethod(Class<?> targetClass, String methodName, Class<?>[] parameterTypes) {
            final Method method;
            try {
                // A NoSuchMethodException is turned into null, so callers test for absence instead
                // of catching.
                method = targetClass.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                return null;
            }

            final int modifiers = method.getModifiers();
            if ((modifiers & Modifier.PUBLIC) != 0) {
                return method;
            }
            return null;
        }
}
