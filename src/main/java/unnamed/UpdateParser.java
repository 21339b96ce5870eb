package unnamed;

/**
 * Turns the body of the version url into the version it describes.
 */
public interface UpdateParser {

    ChatMessage parse(String response) throws Exception;
}
