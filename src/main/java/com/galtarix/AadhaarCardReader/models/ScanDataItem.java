/*
 * Holds one tag/value pair shown as a row of the scan data list. Its editable flag decides which
 * layout ScanDataAdapter uses and whether an edit button appears. Its value is replaced when that
 * row's dialog is submitted.
 */
package com.galtarix.AadhaarCardReader.models;

public class ScanDataItem {

    private String scanDataTag;
    private String scanDataValue;
    /**
     * Package-private; getEditable and isEditable both return it.
     */
    boolean isEditable;
    /**
     * Carried with the pair; ScanDataAdapter does not read it.
     */
    private int uniqueId;


    public ScanDataItem(String scanDataTag, String scanDataValue, boolean isEditable, int uniqueId) {
        this.scanDataTag=scanDataTag;
        this.scanDataValue=scanDataValue;
        this.isEditable=isEditable;
        this.uniqueId=uniqueId;
    }

    public String getScanDataTag() {
        return scanDataTag;
    }

    public void setScanDataTag(String scanDataTag) {
        this.scanDataTag = scanDataTag;
    }

    public String getScanDataValue() {
        return scanDataValue;
    }

    public void setScanDataValue(String scanDataValue) {
        this.scanDataValue = scanDataValue;
    }

    public boolean getEditable() {
        return isEditable;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}
