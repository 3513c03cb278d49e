/*
 * Event object holding a Long goods id, set when constructed and never changed.
 */
package com.ixvolio.mallsdk.common.event

class OpenGoodsDetailEvent(val goodsId: Long) {
}
