/*
 * Holds a single mutable static string, ad, shared process-wide.
 */
package com.EldaLio.config;

public class AdConfig {
    public static String ad;
}
