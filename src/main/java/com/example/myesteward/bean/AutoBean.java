/*
 * Serializable wrapper that holds a list of AutoBean_child in allbean, which stays null until
 * setAllbean is called.
 */
package com.example.myesteward.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoBean implements Serializable {
    private ArrayList<AutoBean_child> allbean;

    public ArrayList<AutoBean_child> getAllbean() {
        return allbean;
    }

    public void setAllbean(ArrayList<AutoBean_child> allbean) {
        this.allbean = allbean;
    }
}
