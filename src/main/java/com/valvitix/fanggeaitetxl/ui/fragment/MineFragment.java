/*
 * A holder class with one public static LatLng field.
 */
package com.valvitix.fanggeaitetxl.ui.fragment;

import com.baidu.mapapi.model.LatLng;

public class MineFragment {
    /** The user's last uploaded location (set by LocalUpLoad). */
    public static LatLng latlng;
}
