/*
 * Event class with no payload: receivers can only tell it apart by its type.
 */
package com.ixvolio.mallsdk.common.event

class GetUserCodeEvent {
}
