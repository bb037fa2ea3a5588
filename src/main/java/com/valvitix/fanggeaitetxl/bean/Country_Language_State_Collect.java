/*
 * Holds one entry of a language list. The name and language code are fixed at construction. The
 * selected flag starts false and is the only field that changes, through setState.
 */
package com.valvitix.fanggeaitetxl.bean;

/**
 * A language row: shown name, language code (e.g. "zh_HK") and whether it is selected.
 */
public class Country_Language_State_Collect {

    private String name;
    private String language;
    private boolean state;

    public Country_Language_State_Collect(String name, String language) {
        this.name = name;
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public String getLanuage() {
        return language;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
