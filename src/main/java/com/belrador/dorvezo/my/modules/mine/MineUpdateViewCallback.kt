/*
 * On result code 0, hands the response, parsed into a hash map, to updateView along with the
 * stored content map and code; other codes are ignored.
 */
package com.belrador.dorvezo.my.modules.mine

import com.belrador.dorvezo.my.utils.MyAppUtil
import kotlin.jvm.internal.Lambda

 class MineUpdateViewCallback(private val contentDic:Map<String, Any>,private val code:String,private val fragment: ZMMineFragment) : Lambda<Unit>(2), Function2<Int, Any, Unit> {
    override fun invoke(resultCode: Int, res: Any) {
        if(resultCode == 0){
            fragment.updateView(contentDic, code,MyAppUtil.jsonToHashMap(res.toString()))
        }
    }

}
