package com.brirenix.hanju.model2.lifecycle.topic

/**
 * Where a load of the topic list stands.
 */
enum class DatumStatus {
    /**
     * In TopicViewModel, LOADING is set only on a refresh or a tab switch, and FAILURE on any
     * failed page.
     */
    LOADING, SUCCESS, FAILURE
}
