/*
 * Single-method contract that maps one byte array to another byte array.
 */
package app.main;

public interface ByteProcessor {

    byte[] transform(byte[] originData);
}
