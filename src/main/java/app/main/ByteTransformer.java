/*
 * Declares a mapping from an input byte array to an output byte array.
 */
package app.main;

public interface ByteTransformer {
    byte[] transform(byte[] data);
}
