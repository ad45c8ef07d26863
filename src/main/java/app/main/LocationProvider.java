/*
 * Supplies the GPS country and city that RequestParams puts into its intl_info parameter.
 */
package app.main;

public interface LocationProvider {
    String getCountry();

    String getCity();
}
