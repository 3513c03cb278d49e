/*
 * Each invocation reports false to the wrapped callback unconditionally.
 */
package com.ixvolio.mallsdk.live

internal class EditRoomDescCallback(private val callback: (Boolean) -> Unit) : () -> Unit {

    override operator fun invoke() = callback(false)
}
