/*
 * Event object holding one integer tab id, set when constructed and never changed.
 */
package com.ixvolio.mallsdk.common.event

class HomePageIndexEvent(val tabId: Int) {
}
