/*
 * Names the satellite navigation constellations, plus an UNKNOWN constant.
 */
package optional.location;

public enum GnssSatelliteType {
    GPS, GLONASS, GALILEO, QZSS, BEIDOU, IRNSS, SBAS, UNKNOWN
}
