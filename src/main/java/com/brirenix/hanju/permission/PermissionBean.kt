package com.brirenix.hanju.permission

/**
 * One entry of the permission explanation dialog: what is asked for and why.
 */
class PermissionBean {
    /**
     * Both may be null; the adapter then shows empty text.
     */
    var title: String? = null
    var content: String? = null
}
