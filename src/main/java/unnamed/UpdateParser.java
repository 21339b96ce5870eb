package unnamed;

/**
 * Turns the body of the version url into the version it describes.
 */
public interface UpdateParser {

    UpdateInfo parse(String response) throws Exception;
}
