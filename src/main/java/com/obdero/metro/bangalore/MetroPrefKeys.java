/*
 * Mutable public static strings grouped for use as keys elsewhere; nothing here reads them.
 */
package com.obdero.metro.bangalore;

public class MetroPrefKeys {
    public static String cityKey="bangluru_metro";
    public static String srcKey="metro_src";
    public static String dstKey="metro_dst";
    public static String srcKey1="metro_src1";
    public static String dstKey1="metro_dst1";

}
