/*
 * Stand-in for Luban's (top.zibin.luban) compression filter, which no registry serves. Written
 * from FabuActivity's call.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    /** True when the image at path is to be compressed; false returns it as it is. */
    boolean apply(String path);
}
