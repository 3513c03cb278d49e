/*
 * Number to text with at most two decimals; null gives "0".
 */
package com.ixvolio.mallsdk.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtil {

    /**
     * 最多保留两位小数，去掉末尾的0：12.50 -> 12.5，3.0 -> 3
     */
    @JvmStatic
    fun getNoMoreThanTwoDigits(number: Number?): String {
        if (number == null) return "0"
        // Goes through toString, so 2.345 rounds half up to "2.35".
        return BigDecimal(number.toString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
