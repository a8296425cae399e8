/*
 * Holds two static boolean flags shared across the app; both start false until assigned.
 */
package apps.fortuneappsdev.babynurseryrhymes1.model;

public class Variables {
    public static boolean isSplash;
    public static boolean isAdmob;
}
