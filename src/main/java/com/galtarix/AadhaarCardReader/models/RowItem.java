/*
 * Holds one entry of the scan history: the Aadhaar id, name and tag, the city, time and date of
 * the scan, and the header the entry falls under. It also carries list flags for the header,
 * selection and animation. Its natural order compares history headers, so sorting a list of these
 * groups entries by header text. The only ID, itemUniqueId, can be set only by the full
 * constructor.
 */
package com.galtarix.AadhaarCardReader.models;

public class RowItem implements Comparable<RowItem>{
    private int itemUniqueId;
    private String userAadharId;
    private String userAadharName;
    private String userAadharTag;
    private String userScanCity;
    private String userScanAadharDataTime;
    private  String userScanDate;
    /**
     * Not set by either constructor, so it starts false until setUserHistoryItemSelected is
     * called.
     */
    private boolean userHistoryItemSelected;
    private String userHistoryHeader;
    private boolean isWithHeader;
    private String sortBy;
    /**
     * Also starts false, since neither constructor sets it.
     */
    private boolean isAnimate;

    /**
     * Leaves every string null, the flags false and itemUniqueId 0; a RowItem built this way must
     * get a header through setUserHistoryHeader before it is sorted.
     */
    public RowItem()
    {

    }

    public RowItem( int itemUniqueId,String userAadharId, String userAadharName, String userAadharTag,
                    String userScanCity, String userScanAadharDataTime,
                    String userScanDate,  boolean isWithHeader, String userHistoryHeader, String sortBy
                    ) {
        this.itemUniqueId=itemUniqueId;
        this.userAadharId = userAadharId;
        this.userAadharName = userAadharName;
        this.userAadharTag = userAadharTag;
        this.userScanCity = userScanCity;
        this.userScanAadharDataTime = userScanAadharDataTime;
        this.userScanDate = userScanDate;
        this.isWithHeader=isWithHeader;
        this.userHistoryHeader=userHistoryHeader;
        this.sortBy=sortBy;
    }

    public int getItemUniqueId() {
        // Has no setter, so the value given to the full constructor stays for the life of the
        // object.
        return itemUniqueId;
    }

    public String getUserAadharId() {
        return userAadharId;
    }

    public void setUserAadharId(String userAadharId) {
        this.userAadharId = userAadharId;
    }

    public String getUserAadharName() {
        return userAadharName;
    }

    public void setUserAadharName(String userAadharName) {
        this.userAadharName = userAadharName;
    }

    public String getUserAadharTag() {
        return userAadharTag;
    }

    public void setUserAadharTag(String userAadharTag) {
        this.userAadharTag = userAadharTag;
    }

    public String getUserScanCity() {
        return userScanCity;
    }

    public void setUserScanCity(String userScanCity) {
        this.userScanCity = userScanCity;
    }

    public String getUserScanAadharDataTime() {
        return userScanAadharDataTime;
    }

    public void setUserScanAadharDataTime(String userScanAadharDataTime) {
        this.userScanAadharDataTime = userScanAadharDataTime;
    }

    public String getUserHistoryHeader() {
        return userHistoryHeader;
    }

    public void setUserHistoryHeader(String userHistoryHeader) {
        this.userHistoryHeader = userHistoryHeader;
    }

    public boolean isUserHistoryItemSelected() {
        return userHistoryItemSelected;
    }

    public void setUserHistoryItemSelected(boolean userHistoryItemSelected) {
        this.userHistoryItemSelected = userHistoryItemSelected;
    }

    public boolean isAnimate() {
        return isAnimate;
    }

    public void setIsAnimate(boolean isAnimate) {
        this.isAnimate = isAnimate;
    }

    public String getUserScanDate() {
        return userScanDate;
    }

    public void setUserScanDate(String userScanDate) {
        this.userScanDate = userScanDate;
    }

    public boolean isWithHeader() {
        return isWithHeader;
    }

    public void setIsWithHeader(boolean isWithHeader) {
        this.isWithHeader = isWithHeader;
    }

    @Override
    public int compareTo(RowItem another) {
        // Case-sensitive lexicographic order by header, so "B" sorts before "a". A null header on
        // either side throws NullPointerException, so every sorted item needs a header.
        return this.getUserHistoryHeader().compareTo(another.getUserHistoryHeader());
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }


}
