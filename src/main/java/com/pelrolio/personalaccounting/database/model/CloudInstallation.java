package com.pelrolio.personalaccounting.database.model;

/**
 * One device signed in to the cloud account: its installation id and the device's name and type.
 */
public class CloudInstallation {

    private String installationId;
    private String deviceName;
    private String deviceType;

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
