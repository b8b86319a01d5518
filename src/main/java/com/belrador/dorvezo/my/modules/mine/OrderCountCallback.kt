/*
 * When status is 0, parses the order-count response into a map for updateOrderCountView; other
 * statuses are dropped.
 */
package com.belrador.dorvezo.my.modules.mine

import com.selnomex.basesdk.base.util.MyJsonUtil

internal class OrderCountCallback internal constructor(
    private val fragment: ZMMineFragment
) : (Int, Any?) -> Unit {
    override fun invoke(status: Int, res: Any?) {
        if (status == 0) {
            // A null res becomes the text "null" before parsing.
            val map = MyJsonUtil.toMap(res.toString())
            fragment.updateOrderCountView(map)
        }
    }
}
