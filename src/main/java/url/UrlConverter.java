package url;

/**
 * Converts links before they are loaded or shared: encode is the first step and decode the second.
 */
public interface UrlConverter {

    String encode(String url);

    String decode(String url);
}
