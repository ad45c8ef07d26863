/*
 * Builds the Unity-side near-POI model from the location service's result. It copies the next-page
 * token and turns each point into a GMNearPoiData with its key, coordinates, properties and
 * distance. A null result gives an empty model rather than null.
 */
package com.bytedance.ttgame.unity.data.mapper;

import com.bytedance.ttgame.module.location.api.model.lbs.LatLng;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiData;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.unity.data.model.GMLatLng;
import com.bytedance.ttgame.unity.data.model.GMNearPoiData;
import com.bytedance.ttgame.unity.data.model.GMNearPoiDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The location service's near-POI result in the form that Unity reads. */
public class GMLocationMapper {
    public static GMNearPoiDataModel convert(NearPoiDataResult result) {
        GMNearPoiDataModel model = new GMNearPoiDataModel();
        if (result == null) {
            return model;
        }
        model.setNextPageToken(result.getNextPageToken());
        // When the result has no point list, setPoints is never called, so the model keeps
        // whatever GMNearPoiDataModel starts with.
        if (result.getPoints() != null) {
            List<GMNearPoiData> points = new ArrayList<>();
            for (NearPoiData data : result.getPoints()) {
                GMNearPoiData point = new GMNearPoiData();
                point.setPrimaryKey(data.getPrimaryKey());
                LatLng latLng = data.getLatLng();
                if (latLng != null) {
                    // GMLatLng's constructor is given longitude first, then latitude; a point
                    // without coordinates gets no LatLng set.
                    point.setLatLng(new GMLatLng(latLng.getLongitude(), latLng.getLatitude()));
                }
                if (data.getProperties() != null) {
                    // The properties go into a new HashMap, so later changes to the model's map
                    // don't touch the service's map.
                    Map<String, String> properties = new HashMap<>(data.getProperties());
                    point.setProperties(properties);
                }
                point.setDistance(data.getDistance());
                points.add(point);
            }
            model.setPoints(points);
        }
        return model;
    }
}
