package unnamed;

/**
 * One row of an ad list handed to the host.
 */
public class AdItem {
}
