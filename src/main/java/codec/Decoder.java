package codec;

/**
 * The app's hidden strings are not decoded here: decode returns its argument unchanged.
 */
public class Decoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
