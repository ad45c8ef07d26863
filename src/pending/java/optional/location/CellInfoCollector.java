/*
 * Gathers a snapshot of the cellular cells around the device into a CellInfoResult.
 * collectCellInfo first reads the network operator's MCC and MNC as fallbacks. On API 17 and up it
 * converts every CellInfo through fillFromCellInfo and treats the first entry as the serving cell.
 * On older devices it uses the legacy CellLocation and fills only the serving cell. Fields are
 * copied as reported, except MCC and MNC, where the framework's "unavailable" marker is replaced
 * by the operator fallback.
 */
package optional.location;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CellInfoCollector {
    /**
     * This may be null if the service is unavailable; collectCellInfo then returns a result with
     * nothing filled in.
     */
    private final TelephonyManager telephonyManager;
    public CellInfoCollector(Context context) {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Android reports an unknown integer field as Integer.MAX_VALUE, and this swaps that marker
     * for the fallback. For example, MAX_VALUE with default 123 gives 123, while 0 stays 0.
     */
    private static int valueOrDefault(int i, int defValue) {
        return i == Integer.MAX_VALUE ? defValue : i;
    }

    /**
     * Used for the string MCC and MNC of NR and TD-SCDMA cells. Null, empty or non-numeric text
     * yields the default; for example "01" gives 1 and "ab" gives the default.
     */
    private static int parseIntOrDefault(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The legacy path fills only the serving cell. A null location or any other CellLocation
     * subtype leaves servingCell untouched.
     */
    private void fillFromCellLocation(CellInfoResult result, CellLocation cellLocation) {
        if(cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            result.servingCell.radioType = "gsm";
            result.servingCell.cid = gsmCellLocation.getCid();
            result.servingCell.lac = gsmCellLocation.getLac();
            result.servingCell.psc = gsmCellLocation.getPsc();
        } else if(cellLocation instanceof CdmaCellLocation){
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
            result.servingCell.radioType = "cdma";
            result.servingCell.baseStationId = cdmaCellLocation.getBaseStationId();
            result.servingCell.baseStationLatitude = cdmaCellLocation.getBaseStationLatitude();
            result.servingCell.baseStationLongitude = cdmaCellLocation.getBaseStationLongitude();
            result.servingCell.networkId = cdmaCellLocation.getNetworkId();
            result.servingCell.systemId = cdmaCellLocation.getSystemId();
        }
    }

    /**
     * Splits an operator numeric string into the first three digits and the rest; for example
     * "31026" gives {310, 26} and "3102" gives {310, 2}. Strings of three characters or fewer, or
     * with non-digits such as "abc12", return null.
     */
    public static int[] parseMccMnc(final String mNumeric) {
        if(TextUtils.isEmpty(mNumeric) || mNumeric.length() <= 3) {
            return null;
        }
        try {
            return new int[] {Integer.parseInt(mNumeric.substring(0, 3)), Integer.parseInt(mNumeric.substring(3, mNumeric.length()))};
        } catch(NumberFormatException e) {
            return null;
        }
    }

    /**
     * Without a telephony service, servingCell and allCells stay null. Otherwise both are
     * non-null, though they may be empty.
     */
    public CellInfoResult collectCellInfo() throws SecurityException {
        CellInfoResult result = new CellInfoResult();
        if(telephonyManager == null)
            return result;

        // Integer.MAX_VALUE is also the per-cell "unknown" marker, so if the operator string can't
        // be parsed, the fallback is still "unknown".
        int defMcc = Integer.MAX_VALUE;
        int defMnc = Integer.MAX_VALUE;
        try {
            int[] parse = parseMccMnc(telephonyManager.getNetworkOperator());
            if(parse != null) {
                defMcc = parse[0];
                defMnc = parse[1];
            }
        } catch(Exception e) {
            // keep the defaults
        }

        // These are created only after the null-manager check, so callers can tell "no telephony"
        // (null fields) from "no cells seen" (empty fields).
        result.servingCell = new CellInfoItem();
        result.allCells = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= 17) {
            // getAllCellInfo returns null when location permission is missing, so an early empty
            // result also covers that case.
            final List<CellInfo> allCellInfo = LocationInfoCollector.getAllCellInfo(telephonyManager);
            if(allCellInfo == null || allCellInfo.isEmpty()) {
                return result;
            }
            //服务小区
            fillFromCellInfo(result.servingCell, allCellInfo.get(0), defMcc, defMnc);
            // The first entry is filled again here, so the serving cell appears both in
            // servingCell and as allCells' first element.
            for(CellInfo item : allCellInfo) {
                CellInfoItem cellInfoItem = new CellInfoItem();
                fillFromCellInfo(cellInfoItem, item, defMcc, defMnc);
                result.allCells.add(cellInfoItem);
            }
        } else {
            // On this pre-17 path allCells stays empty.
            final CellLocation cellLocation = LocationInfoCollector.getCellLocation(telephonyManager);
            fillFromCellLocation(result, cellLocation);
        }
        return result;
    }

    /**
     * Dispatches on the concrete CellInfo subclass and copies that technology's identity and
     * signal fields. An unrecognised subclass, or a newer type on an older API level, leaves the
     * item unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void fillFromCellInfo(CellInfoItem cellInfoItem, CellInfo anInfo, int defMcc, int defMnc) {
        if (anInfo instanceof CellInfoGsm) {
            CellIdentityGsm identityGsm = ((CellInfoGsm) anInfo)
                    .getCellIdentity();
            CellSignalStrengthGsm cssGsm = ((CellInfoGsm) anInfo)
                    .getCellSignalStrength();
            cellInfoItem.radioType = "gsm";
            cellInfoItem.lac = identityGsm.getLac();
            cellInfoItem.cid = identityGsm.getCid();
            cellInfoItem.psc = identityGsm.getPsc();
            cellInfoItem.dbm = cssGsm.getDbm();
            cellInfoItem.mcc = valueOrDefault(identityGsm.getMcc(), defMcc);
            cellInfoItem.mnc = valueOrDefault(identityGsm.getMnc(), defMnc);
        } else if (anInfo instanceof CellInfoCdma) {
            CellIdentityCdma identityCdma = ((CellInfoCdma) anInfo)
                    .getCellIdentity();
            CellSignalStrengthCdma cssCdma = ((CellInfoCdma) anInfo)
                    .getCellSignalStrength();
            cellInfoItem.radioType = "cdma";
            cellInfoItem.baseStationId = identityCdma.getBasestationId();
            cellInfoItem.baseStationLatitude = identityCdma.getLatitude();
            cellInfoItem.baseStationLongitude = identityCdma.getLongitude();
            cellInfoItem.networkId = identityCdma.getNetworkId();
            cellInfoItem.systemId = identityCdma.getSystemId();
            cellInfoItem.dbm = cssCdma.getDbm();
            // CellIdentityCdma exposes no MCC or MNC, so the operator fallbacks are used directly.
            cellInfoItem.mcc = defMcc;
            cellInfoItem.mnc = defMnc;

        } else if (anInfo instanceof CellInfoLte) {
            CellIdentityLte identityLte = ((CellInfoLte) anInfo)
                    .getCellIdentity();
            CellSignalStrengthLte cssLte = ((CellInfoLte) anInfo)
                    .getCellSignalStrength();
            // The bandwidth and EARFCN getters exist only from API 28 and API 24; on older devices
            // those fields keep whatever the item held.
            if (Build.VERSION.SDK_INT >= 28) {
                cellInfoItem.bandwidth = identityLte.getBandwidth();
            }
            cellInfoItem.ci = identityLte.getCi();
            if (Build.VERSION.SDK_INT >= 24) {
                cellInfoItem.earfcn = identityLte.getEarfcn();
            }
            cellInfoItem.radioType = "lte";
            cellInfoItem.pci = identityLte.getPci();
            cellInfoItem.tac = identityLte.getTac();
            cellInfoItem.dbm = cssLte.getDbm();
            cellInfoItem.mcc = valueOrDefault(identityLte.getMcc(), defMcc);
            cellInfoItem.mnc = valueOrDefault(identityLte.getMnc(), defMnc);
        } else if (Build.VERSION.SDK_INT >= 18 && anInfo instanceof CellInfoWcdma) {
            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) anInfo)
                    .getCellIdentity();
            CellSignalStrengthWcdma cssWcdma = ((CellInfoWcdma) anInfo)
                    .getCellSignalStrength();
            cellInfoItem.radioType = "wcdma";
            cellInfoItem.cid = identityWcdma.getCid();
            cellInfoItem.lac = identityWcdma.getLac();
            cellInfoItem.psc = identityWcdma.getPsc();
            cellInfoItem.dbm = cssWcdma.getDbm();
            cellInfoItem.mcc = valueOrDefault(identityWcdma.getMcc(), defMcc);
            cellInfoItem.mnc = valueOrDefault(identityWcdma.getMnc(), defMnc);
        } else if (Build.VERSION.SDK_INT >= 29 && anInfo instanceof CellInfoNr) {
            // CellInfoNr.getCellIdentity is declared to return the base CellIdentity type, hence
            // the cast.
            CellIdentityNr identityNr = (CellIdentityNr) ((CellInfoNr) anInfo)
                    .getCellIdentity();
            cellInfoItem.radioType = "nr";
            cellInfoItem.tac = identityNr.getTac();
            cellInfoItem.pci = identityNr.getPci();
            cellInfoItem.nci = identityNr.getNci();
            cellInfoItem.mcc = parseIntOrDefault(identityNr.getMccString(), defMcc);
            cellInfoItem.mnc = parseIntOrDefault(identityNr.getMncString(), defMnc);
        } else if (Build.VERSION.SDK_INT >= 29 && anInfo instanceof CellInfoTdscdma) {
            CellIdentityTdscdma identityTdscdma = ((CellInfoTdscdma) anInfo)
                    .getCellIdentity();
            cellInfoItem.radioType = "wcdma";
            cellInfoItem.lac = identityTdscdma.getLac();
            cellInfoItem.cid = identityTdscdma.getCid();
            cellInfoItem.cpid = identityTdscdma.getCpid();
            cellInfoItem.mcc = parseIntOrDefault(identityTdscdma.getMccString(), defMcc);
            cellInfoItem.mnc = parseIntOrDefault(identityTdscdma.getMncString(), defMnc);
        }
    }
}
