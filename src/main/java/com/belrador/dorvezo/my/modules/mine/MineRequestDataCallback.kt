/*
 * Handles the user-info response for the mine fragment. Any code other than 0 stops here. On
 * success it stores the parsed user model, refreshes the user view, then starts three follow-up
 * requests with their own callbacks. It also loads the banner, with or without coordinates, and
 * the collection and browse lists.
 */
package com.belrador.dorvezo.my.modules.mine

import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.utils.MyLocationUtil
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import kotlin.jvm.internal.Lambda

 /**
  * Has arity 2, so an instance can be handed straight to a request call as its (code, response)
  * callback.
  */
 class MineRequestDataCallback(private val fragment: ZMMineFragment) : Lambda<Unit>(2), Function2<Int, Any, Unit> {

    override fun invoke(code: Int, res: Any) {
        if(code != 0){
            return
        }
        // The model is assigned before updateUserView so the view reads the new data.
        fragment.userModel = MyAppUtil.jsonToModel(res.toString(), MyUserModel::class.java)
        fragment.updateUserView()
        val p = hashMapOf("userid" to MyUserManager.userID)
        MyRequestUtil.get("ugc/moment/person/PublicInfo", p, requestCallback1(this))
        MyRequestUtil.get("account/curUserWalletInfo", HashMap<String,String>(), requestCallback2(this))
        MyRequestUtil.getOld("Order/GetUserOrderListCountByUserID", hashMapOf("UserID" to MyUserManager.userID), requestCallback3(this))
        // -1 means location is unavailable, so the banner is loaded without coordinates
        MyLocationUtil.instance.checkEnable2 { state: Int ->
            if(state != -1){
                // Location needs the fragment's context; nothing is started once the fragment is detached.
                val ctx = fragment.context ?: return@checkEnable2
                // Coordinates arrive asynchronously, so the banner loads only after a location
                // fix.
                MyLocationUtil.instance.startLocation(ctx){
                    val lat2 = it.latitude
                    val lon2 = it.longitude
                    fragment.getBanner(lat2,lon2)
                }
            }else{
                fragment.getBanner(0.0,0.0)
            }
        }
        // These start at once and do not wait for location or the banner.
        fragment.getCollection()
        fragment.getBrowser()
    }
}
