/*
 * The radio technology of a mobile connection.
 */
package unnamed;

public enum MobileSubtype {
    UNKNOWN, GPRS, EDGE, UMTS, HSPA, LTE, NR
}
