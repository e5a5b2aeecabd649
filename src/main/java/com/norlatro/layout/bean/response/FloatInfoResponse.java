package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.FloatItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The float info saved on the device: the menu's items in menu order.
 */
public class FloatInfoResponse implements Serializable {
    private final ArrayList<FloatItemInfo> floatBallAnother;

    public FloatInfoResponse(ArrayList<FloatItemInfo> floatBallAnother) {
        this.floatBallAnother = floatBallAnother;
    }

    public ArrayList<FloatItemInfo> getFloatBallAnother() {
        return floatBallAnother;
    }
}
