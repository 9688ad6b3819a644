/*
 * Holds one recognized beacon sighting as a mutable value: display name, formatted recognition
 * time, MAC address and RSSI, with plain accessors and a conversion to CSV columns.
 */
package com.welbera.positioningengine.model.beaconMgr;

// 인식된 Beacon Data 기준
public class LMBeaconRecord {
    private String  m_strName;         // 이름
    private String  m_strTime;         // 인식된 시간
    private String  m_strBeaconMac;    // Beacon Mac Address
    private int     m_nRSSI;           // 신호세기

    public String getBeaconMac() {
        return m_strBeaconMac;
    }

    public int getBeaconRSSI() {
        return m_nRSSI;
    }

    public String getName() {
        return m_strName;
    }

    public String getTimeString() {
        return m_strTime;
    }

    public void setBeaconMac(String strMac) {
        m_strBeaconMac = strMac;
    }

    public void setBeaconRSSI(int nRSSI) {
        m_nRSSI = nRSSI;
    }

    public void setName(String strName) {
        m_strName = strName;
    }

    public void setTimeString(String strTime) {
        m_strTime = strTime;
    }

    /**
     * Returns a new four-element array in time, name, MAC, RSSI order, the same column order as
     * the header LMBeaconRecorder writes. RSSI becomes its decimal text, and unset string fields
     * stay null.
     */
    public String[] toArrayForCSV() {
        String[] strArray = new String[4];

        strArray[0] = m_strTime;
        strArray[1] = m_strName;
        strArray[2] = m_strBeaconMac;
        strArray[3] = Integer.toString(m_nRSSI);

        return strArray;
    }
}
