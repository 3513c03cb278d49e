package com.brirenix.hanju.pay

/**
 * What starts a query of the order's state: the result page opening, or the user's refresh button.
 */
enum class PaymentQueryEvent {
    EVENT_AUTO_QUERY,
    /**
     * A manual query shows the loading dialog while it runs.
     */
    EVENT_MANUAL_QUERY
}
