/*
 * Holds indicatorShowMode as one mutable static string, which stays null until some code assigns
 * it.
 */
package com.evrotia.media.apps.desks.diy.frames.screen;

public class ScreenConstants {
    public static String indicatorShowMode;
}
