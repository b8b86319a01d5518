/*
 * Stores the like-count text from a response on the fragment, then refreshes the user view.
 */
package com.belrador.dorvezo.my.modules.mine

import com.selnomex.basesdk.base.util.MyJsonUtil

internal class LikeCountCallback internal constructor(
    private val fragment: ZMMineFragment
) : (Int, Any) -> Unit {
    override fun invoke(status: Int, res: Any) {
        // Any non-zero status is ignored, leaving likeCountDes unchanged.
        if (status == 0) {
            val map = MyJsonUtil.toMap(res.toString())
            // A missing or non-String value falls back to "0"; "12" is kept.
            fragment.likeCountDes = map["likeCountDesc"] as? String ?: "0"
            fragment.updateUserView()
        }
    }
}
