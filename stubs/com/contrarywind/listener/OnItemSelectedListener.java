package com.contrarywind.listener;

/**
 * Stand-in for WheelView's OnItemSelectedListener (Android-PickerView, no registry serves it):
 * told the index of the item that stops in the middle of the wheel.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
