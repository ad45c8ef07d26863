/*
 * Converts a list of ConnectInfoData to and from one string for Room. Each item is written as Gson
 * JSON and the items are joined with semicolons; parsing splits on semicolons and decodes each
 * piece.
 */
package app.main;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ConnectInfoConverter {


    @TypeConverter
    public static List<ConnectInfoData> fromConnectInfoString(String value) {
        // Null and empty input both give a new empty list.
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        List<ConnectInfoData> connectInfoDatas = new ArrayList<>();
        String[] connectInfoStringList = value.split(";");
        for (int i = 0; i < connectInfoStringList.length; i++) {
            try {
                connectInfoDatas.add(new Gson().fromJson(connectInfoStringList[i], ConnectInfoData.class));
            } catch (Exception e) {
                Timber.tag("gsdk_converter").d(e);
            }
        }
        return connectInfoDatas;
    }

    @TypeConverter
    public static String toConnectInfoString(List<ConnectInfoData> value) {

        // A null or empty list becomes an empty string, which the reader turns back into an empty
        // list. Two items A and B become "jsonA;jsonB", with no trailing separator.
        if (value == null || value.size() < 1) {
            return "";
        }
        StringBuilder connectInfoString = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            if (i == value.size() - 1) {
                connectInfoString.append(new Gson().toJson(value.get(i)));
            } else {
                connectInfoString.append(new Gson().toJson(value.get(i)));
                connectInfoString.append(";");
            }
        }
        return connectInfoString.toString();
    }

}
