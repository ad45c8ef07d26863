/*
 * Turns the device's visible cell towers into a JSONArray of small objects, one per distinct cell.
 * A static initializer picks one implementation from the running SDK level, and the public static
 * method delegates to it. Below API 23 the legacy collector reads neighboring-cell records. From
 * API 23 the subclass reads getAllCellInfo and writes different keys for GSM, LTE, WCDMA and CDMA
 * entries.
 */
package app.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CellInfoCollector {
    /**
     * Declared with the legacy type so that either collector fits. It is assigned once, when the
     * class loads, and shared by every caller.
     */
    private static CellInfoLegacyCollector collector;

    static {
        // SDK 23 is Android M, matching the @TargetApi on the subclass. Older devices never load a
        // path that names API-23 cell classes.
        if (Build.VERSION.SDK_INT >= 23) {
            collector = new CellInfoApi23Collector();
        } else {
            collector = new CellInfoLegacyCollector();
        }
    }

    public static JSONArray getCellInfoJson(Context context) {
        return collector.getCellInfoJson(context);
    }

    static class CellInfoLegacyCollector {

        /**
         * A null context yields null, not an empty array. Callers must tell "no context" apart
         * from "no cells found", which gives an empty array.
         */
        public JSONArray getCellInfoJson(Context context) {
            if (context == null) {
                return null;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                JSONArray cellInfoArray = new JSONArray();
                // Returns neighboring cells only; the list may be null, which leaves the array
                // empty.
                List<NeighboringCellInfo> neighboringCellInfos = telephonyManager.getNeighboringCellInfo();
                // Holds the cell ids already written. For example, two neighbor records that both
                // have cid 1234 produce one entry, from the first record only.
                List<Object> cids = new ArrayList<>();

                if (neighboringCellInfos != null) {
                    for (int i = 0; i < neighboringCellInfos.size(); i++) {
                        // Each entry has its own try block, so a failure while reading one cell
                        // skips only that cell and the loop goes on to the next.
                        try {
                            NeighboringCellInfo cellInfo = neighboringCellInfos.get(i);

                            // getCid() returns an int that is boxed here and compared by value, so
                            // duplicates are found by number.
                            if (!cids.contains(cellInfo.getCid())) {
                                JSONObject cellInfoJson = new JSONObject();
                                cellInfoJson.put("cellId", cellInfo.getCid());
                                cellInfoJson.put("lac", cellInfo.getLac());
                                cellInfoJson.put("rssi", cellInfo.getRssi());
                                cellInfoJson.put("psc", cellInfo.getPsc());
                                cellInfoJson.put("networktype", cellInfo.getNetworkType());
                                cids.add(cellInfo.getCid());
                                cellInfoArray.put(cellInfoJson);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return cellInfoArray;
            }
        }

        private CellInfoLegacyCollector() {
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    static class CellInfoApi23Collector extends CellInfoLegacyCollector {

        @Override
        public JSONArray getCellInfoJson(Context context) {
            // Uses the same null contract as the legacy method.
            if (context == null) {
                return null;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                JSONArray cellInfoArray = new JSONArray();
                // This call sits outside the per-entry try block, so an exception thrown by
                // getAllCellInfo itself reaches the caller.
                List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                // This list stores the CellIdentity objects themselves, and contains() compares
                // them with the platform equals(). A cell reported twice with the same identity is
                // written once. Identities of different technologies never match one another, so
                // one list can serve all four branches.
                List<Object> cids = new ArrayList<>();

                if (cellInfos != null) {
                    for (int i = 0; i < cellInfos.size(); i++) {
                        try {
                            CellInfo cellInfo = cellInfos.get(i);
                            if (cellInfo instanceof CellInfoGsm) {
                                // GSM
                                CellSignalStrengthGsm signalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                                CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                                if (!cids.contains(cellIdentityGsm)) {
                                    JSONObject cellInfoJson = new JSONObject();
                                    // GSM entries carry cellId and lac together with dbm, mcc and
                                    // mnc, so readers must expect a different key set for each
                                    // technology.
                                    cellInfoJson.put("cellId", cellIdentityGsm.getCid());
                                    cellInfoJson.put("lac", cellIdentityGsm.getLac());
                                    cellInfoJson.put("dbm", signalStrengthGsm.getDbm());
                                    cellInfoJson.put("mcc", cellIdentityGsm.getMcc());
                                    cellInfoJson.put("mnc", cellIdentityGsm.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cids.add(cellIdentityGsm);
                                }
                            } else if (cellInfo instanceof CellInfoLte) {
                                // LTE
                                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                                CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                                if (!cids.contains(cellIdentityLte)) {
                                    JSONObject cellInfoJson = new JSONObject();
                                    // LTE uses the cell identity (getCi) as cellId, and puts the
                                    // tracking area code under "tac" rather than "lac".
                                    cellInfoJson.put("cellId", cellIdentityLte.getCi());
                                    cellInfoJson.put("tac", cellIdentityLte.getTac());
                                    cellInfoJson.put("dbm", signalStrengthLte.getDbm());
                                    cellInfoJson.put("mcc", cellIdentityLte.getMcc());
                                    cellInfoJson.put("mnc", cellIdentityLte.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cids.add(cellIdentityLte);
                                }
                            } else if (cellInfo instanceof CellInfoWcdma) {
                                // WCDMA
                                CellSignalStrengthWcdma signalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                                if (!cids.contains(cellIdentityWcdma)) {
                                    JSONObject cellInfoJson = new JSONObject();
                                    // WCDMA adds the primary scrambling code under "psc" to the
                                    // same keys the GSM branch writes.
                                    cellInfoJson.put("cellId", cellIdentityWcdma.getCid());
                                    cellInfoJson.put("lac", cellIdentityWcdma.getLac());
                                    cellInfoJson.put("dbm", signalStrengthWcdma.getDbm());
                                    cellInfoJson.put("psc", cellIdentityWcdma.getPsc());
                                    cellInfoJson.put("mcc", cellIdentityWcdma.getMcc());
                                    cellInfoJson.put("mnc", cellIdentityWcdma.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cids.add(cellIdentityWcdma);
                                }
                            } else if (cellInfo instanceof CellInfoCdma) {
                                // CDMA
                                CellSignalStrengthCdma signalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                                CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();
                                if (!cids.contains(cellIdentityCdma)) {
                                    JSONObject cellInfoJson = new JSONObject();
                                    // CDMA entries have no cellId, lac, mcc or mnc. They are keyed
                                    // by network, system and base-station ids, plus dbm.
                                    cellInfoJson.put("nid", cellIdentityCdma.getNetworkId());
                                    cellInfoJson.put("sid", cellIdentityCdma.getSystemId());
                                    cellInfoJson.put("bid", cellIdentityCdma.getBasestationId());
                                    cellInfoJson.put("dbm", signalStrengthCdma.getDbm());
                                    cellInfoArray.put(cellInfoJson);
                                    cids.add(cellIdentityCdma);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return cellInfoArray;
            }
        }

        /**
         * The enclosing class's static initializer can still reach this private constructor,
         * because nested classes share private access.
         */
        private CellInfoApi23Collector() {
            super();
        }
    }
}
