package unnamed;

/**
 * Posted to stop the periodic update task that MainActivity started.
 */
public class StopUpdateTaskEvent {
}
