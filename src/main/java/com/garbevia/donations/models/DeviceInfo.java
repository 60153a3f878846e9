package com.garbevia.donations.models;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.garbevia.donations.utils.GeneralUtilities;
import com.garbevia.donations.utils.XMLParser;

import java.io.Serializable;

/**
 * Device identity written into each transaction's XML. It is built either from the running device
 * or from stored XML.
 */
public class DeviceInfo implements Serializable {
    private String serialNumber = null;
    private String deviceID = null;
    private String macAddress = null;
    private String availableMemory = null;
    private String softwareVersion = null;
    private transient XMLParser xmlParser = null;

    /**
     * DeviceInfo constructor. Obtains information about the current device and configures the DeviceInfo object to contain that information.
     */
    public DeviceInfo(Context context) {
        queryDevice(context);
    }

    /**
     * DeviceInfo constructor. Configures the DeviceInfo object from the device information contained in the given XML.
     *
     * @param xmlData The XML String containing a DeviceInfo element.
     */
    public DeviceInfo(String xmlData) {
        // Each field is looked up only inside the DeviceInfo element.
        this.xmlParser = XMLParser.getInstance();
        String deviceInfo = xmlParser.getTagValue("DeviceInfo", xmlData, true);

        this.serialNumber = xmlParser.getTagValue("SerialNumber", deviceInfo, true);
        this.deviceID = xmlParser.getTagValue("DeviceID", deviceInfo, true);
        this.macAddress = xmlParser.getTagValue("MacAddress", deviceInfo, true);
        this.availableMemory = xmlParser.getTagValue("AvailableMemory", deviceInfo, true);
        this.softwareVersion = xmlParser.getTagValue("SoftwareVersion", deviceInfo, true);
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    /**
     * Overwrites all five fields from the running device.
     */
    public void queryDevice(Context context) {

        //grab the serial number of the device
        this.serialNumber = Build.SERIAL;
        this.deviceID = Build.ID;

        //get the Mac Address
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String physicalAddress = wifiInfo.getMacAddress();
        // A missing MAC becomes "NOT AVAILABLE", so the XML never shows "null" for it.
        if (physicalAddress == null) {
            physicalAddress = "NOT AVAILABLE";
        }
        macAddress = physicalAddress;

        //grab the available memory for the device
        this.availableMemory = GeneralUtilities.getAvailableMemory(context);

        // A fixed value, not read from the installed package.
        this.softwareVersion = "1.1.1";
    }

    /**
     * Null fields are written as the text "null" by string concatenation.
     */
    public String toXMLString() {

        String sn = "\t<SerialNumber>" + this.serialNumber + "</SerialNumber>\n";
        String di = "\t<DeviceID>" + this.deviceID + "</DeviceID>\n";
        String ma = "\t<MacAddress>" + this.macAddress + "</MacAddress>\n";
        String am = "\t<AvailableMemory>" + this.availableMemory + "</AvailableMemory>\n";
        String sv = "\t<SoftwareVersion>" + this.softwareVersion + "</SoftwareVersion>\n";

        return "<DeviceInfo>\n" + sn + di + ma + am + sv + "</DeviceInfo>\n";
    }

}
