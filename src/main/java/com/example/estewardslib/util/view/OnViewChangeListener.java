/*
 * Callback interface reporting a view switch as an int argument.
 */
package com.example.estewardslib.util.view;

/**
 * 视图切换回调
 */
public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
