/*
 * Describes one Wi-Fi network. SSID, BSSID, the capabilities string, frequency and signal level
 * come from a string-keyed map, while the display name and the checked and current flags are set
 * only through setters. Equality and hashing use name, SSID, BSSID, capabilities and frequency.
 * Two entries that differ only in level, checked or current therefore compare equal and hash
 * alike.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

import java.io.Serializable;
import java.util.Map;

public class SmartWifiInfo implements NoProguard,Serializable
{


    private String		SSID;
    private String		BSSID;
    private String		capabilities;
    private int frequency;
    private int level;

    private String name;

    private boolean checked;
    private boolean current;

    public SmartWifiInfo(Map<String, Object> map)
    {
        this.SSID = (String) map.get("SSID");
        this.BSSID = (String) map.get("BSSID");
        this.capabilities = (String) map.get("capabilities");

        // Frequency and level share one try block. If frequency is missing or not an Integer, the
        // exception skips the level read, so both stay 0.
        try{
            this.frequency = (Integer) map.get("frequency");
            this.level = (Integer) map.get("level");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getBSSID() {
        return BSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getSSID() {
        return SSID;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        SmartWifiInfo that = (SmartWifiInfo) o;

        // Compares the primitive frequency first. The string fields then treat two nulls as equal,
        // and null against non-null as different.
        if (frequency != that.frequency)
        {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if (SSID != null ? !SSID.equals(that.SSID) : that.SSID != null)
        {
            return false;
        }
        if (BSSID != null ? !BSSID.equals(that.BSSID) : that.BSSID != null)
        {
            return false;
        }
        return !(capabilities != null ? !capabilities.equals(that.capabilities) : that.capabilities != null);

    }

    @Override
    public int hashCode()
    {
        // Folds the same five fields that equals compares, using the factor 31 and counting null
        // strings as 0. For example, with all strings null and frequency 2412, the steps give 0,
        // 0, 0, 0 and then 31 * 0 + 2412 = 2412.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (SSID != null ? SSID.hashCode() : 0);
        result = 31 * result + (BSSID != null ? BSSID.hashCode() : 0);
        result = 31 * result + (capabilities != null ? capabilities.hashCode() : 0);
        result = 31 * result + frequency;
        return result;
    }


}
