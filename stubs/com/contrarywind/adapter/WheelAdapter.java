package com.contrarywind.adapter;

/**
 * Stand-in for WheelView's WheelAdapter (Android-PickerView, no registry serves it): the items a
 * WheelView shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
