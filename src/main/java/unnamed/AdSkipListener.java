/*
 * Callback with no arguments; an implementer learns only that a skip happened.
 */
package unnamed;

/**
 * Told when the user leaves a splash ad page.
 */
public interface AdSkipListener {
    void onAdSkip();
}
