/*
 * Marker interface with no members, usable to tag model types.
 */
package com.ixvolio.mallsdk.customview.rv

interface BaseModel
