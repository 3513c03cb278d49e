package com.brirenix.hanju.point.model;

import com.brirenix.hanju.model2.data.parse.SvrProductBean;

/**
 * What the task centre's rows ask the screen to do.
 */
public interface TaskCallback {

    void bindMobile();

    void checkIn();

    void dailyLaunch();

    void exchangeProduct(SvrProductBean product);

    void modifyConsummate();

    void openPtMall();

    /**
     * pointCount is the amount the row offers to pick up; whether it is credited is left to the
     * screen.
     */
    void pickUpPoints(String taskCode, int pointCount);

    void playShortVideo();

    void playVideoAD();
}
