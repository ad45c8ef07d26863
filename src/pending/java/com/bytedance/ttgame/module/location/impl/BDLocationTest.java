/*
 * Turns a coordinate pair into a readable summary. It first registers a mock BDLocation at those
 * coordinates with BDLocationConfig, then geocodes a second location with the same coordinates
 * through BaseLocate. The result string holds country, city, province, country code and the
 * disputed flag, or null comes back when geocoding throws or finds nothing.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.bdlocation.client.BDLocationConfig;

public class BDLocationTest {
    public static String testGetCountryCode(double latitude, double longitude) {
        BDLocation mockLocation = new BDLocation("Mock", "Mock");
        mockLocation.setLatitude(latitude);
        mockLocation.setLongitude(longitude);
        // The mock is set in static configuration, and this method does not clear it, so it stays
        // in effect after the call returns.
        BDLocationConfig.setMockLocation(mockLocation);

        try {
            BDLocation inputLocation = new BDLocation("Android", "Android");
            inputLocation.setLatitude(latitude);
            inputLocation.setLongitude(longitude);
            BDLocation result = null;
            try {
                // An exception here is printed and leaves result null, which leads to the null
                // return.
                result = BaseLocate.getGeocodeResult(inputLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                String country = result.getCountry();
                String countryCode = result.getCountryCode();
                String province = result.getAdministrativeArea();
                String city = result.getCity();
                boolean mIsDisputed = result.getIsDisputed();
                return "country: " + country + "   city: " + city + "     province: " + province + "  countryCode: " + countryCode + " mIsDisputed: " + mIsDisputed;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
