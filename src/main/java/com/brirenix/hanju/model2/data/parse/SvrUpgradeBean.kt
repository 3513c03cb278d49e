package com.brirenix.hanju.model2.data.parse

import java.io.Serializable

// Placeholder: the MODEL part writes this bean; only the members StarUpgradeDialogFragment reads.
class SvrUpgradeBean : Serializable {
    val level: Int get() = TODO("MODEL")
    val starName: String get() = TODO("MODEL")
    val title: String get() = TODO("MODEL")
    val upgradeIcon: String get() = TODO("MODEL")
}
