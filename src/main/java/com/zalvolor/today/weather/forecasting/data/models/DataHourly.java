/*
 * Mutable holder for one hourly forecast entry: an int value, an icon phrase and id, and an hour,
 * each read and written through plain getters and setters.
 */
package com.zalvolor.today.weather.forecasting.data.models;

public class DataHourly {

    /**
     * Stored as an int, so a fractional value must be converted before setValue.
     */
    private int Value;

    private String iconPhrase;

    private int iconId;

    private int currentHour;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int Value) {
        this.Value = Value;
    }

    public String getIconPhrase() {
        return iconPhrase;
    }

    public void setIconPhrase(String iconPhrase) {
        this.iconPhrase = iconPhrase;
    }
}
