/*
 * Keeps the signed-in user's access token and a five-field profile in shared preferences, and
 * mirrors the profile in one in-memory MyUserModel on the shared instance. Reads go through user,
 * which loads the stored JSON into that cache on first access. setUserModel and requestUserInfo
 * replace the cache with a full server model, and the update helpers rewrite the stored JSON and
 * then patch the cache. Login state depends only on the stored token, so saveUserToken must run
 * before requestUserInfo can fetch anything, and clearUser removes token, profile and cache
 * together.
 */
package com.belrador.dorvezo.my.base.common

import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.belrador.dorvezo.my.base.define.Api
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil

class MyUserManager {
    /**
     * Cached profile, null until fillUser or setUserModel fills it and reset by clearUser;
     * customerType is never written to storage, so after a reload from storage isVip depends on a
     * new setUserModel call.
     */
    var userInfo : MyUserModel? = null
    companion object {
        /**
         * Single instance whose userInfo every companion member reads and writes.
         */
        val shared : MyUserManager = MyUserManager()

        /**
         * True for any non-empty stored token; the profile is not checked.
         */
        val isLogin : Boolean
            get() = userToken.length>0
        /**
         * Changing either key strands data already saved under the old one.
         */
        private const val kUserInfoKey = "userInfo_User3"
        private const val kUserTokenKey = "spKeyUserToken2"
        fun clearUser() {
            shared.userInfo = null
            MySharedPreferenceUtils.remove(kUserInfoKey)
            MySharedPreferenceUtils.remove(kUserTokenKey)
        }
        /**
         * Falls back to "0" when no profile is cached or stored.
         */
        val userID : String
            get() = user?.userID?.toString()?:"0"
        val isVip : Boolean
            get() {
                // A missing user or a null type both end in false.
                val vipType = user?.customerType?:return false
                // Codes 2, 4, 5 and 8 count as VIP; 0, 1 and 3 do not.
                return vipType == VipType.CustomerTypeVIP.num||vipType == VipType.CustomerTypeVIP199.num || vipType == VipType.CustomerTypeVIP599.num || vipType == VipType.CustomerTypeVIPNormal.num
            }
        fun showPartner(): Boolean {
            return user?.showPartner ?: false
        }
        /**
         * Does nothing when no user JSON is stored. Rewriting through saveUser keeps only its five
         * fields; a cached user is updated in place, otherwise fillUser loads the cache.
         */
        fun updatePhone(phone:String){
            val userInfoString : String = MySharedPreferenceUtils.getValue(kUserInfoKey, "")
            if (userInfoString.length>0) {
                // The cast lets the parsed map be edited before it is saved again.
                val dic = MyAppUtil.jsonToHashMap(userInfoString) as MutableMap<String, Any>
                dic.put("mobile",phone)
                saveUser(dic)
                val cached = shared.userInfo
                // Patching the cache keeps fields that exist only in a full server model, which a
                // reload from storage would drop.
                if (cached != null) cached.mobile = phone else fillUser()
            }
        }
        /**
         * Same flow as updatePhone, applied to avatarUrl.
         */
        fun updateUserPhoto(photo:String){
            val userInfoString : String = MySharedPreferenceUtils.getValue(kUserInfoKey, "")
            if (userInfoString.length>0) {
                val dic = MyAppUtil.jsonToHashMap(userInfoString) as MutableMap<String, Any>
                dic.put("avatarUrl", photo)
                saveUser(dic)
                val cached = shared.userInfo
                if (cached != null) cached.avatarUrl = photo else fillUser()
            }
        }
        val phone : String
            get() = MyUserManager.user?.mobile ?:""
        /**
         * When nothing is stored, userInfo stays null and every read tries the load again.
         */
        val user : MyUserModel?
            get() {
                if (shared.userInfo == null) {
                    fillUser()
                }
                return shared.userInfo
            }
        val userPhoto : String
            get() = user?.avatarUrl ?: ""
        /**
         * Keys that are missing get defaults, so {nickName: "A"} is saved with userID "0", empty
         * mobile and avatarUrl, and showPartner false; all other keys are dropped.
         */
        fun saveUser(dic:Map<String,Any>){
            val tempModel : MutableMap<String,Any ?> = HashMap()
            // userID is stored as text, so a numeric 42 becomes "42".
            tempModel.put("userID",(dic["userID"]?:0).toString())
            tempModel.put("mobile",dic["mobile"]?:"")
            tempModel.put("nickName",dic["nickName"]?:"")
            tempModel.put("showPartner",dic["showPartner"]?:false)
            tempModel.put("avatarUrl",dic["avatarUrl"]?:"")
            MySharedPreferenceUtils.setValue(kUserInfoKey, MyAppUtil.mapToJson(tempModel))
        }
        /**
         * Saves the user like saveUser, and caches the full model (VIP fields included).
         */
        fun setUserModel(dic:Map<String,Any>): MyUserModel {
            saveUser(dic)
            // Round-trips the input map through JSON so the model parser builds the cached object.
            val model = MyAppUtil.jsonToModel(MyAppUtil.mapToJson(dic), MyUserModel::class.java)
            shared.userInfo = model
            return model
        }
        /**
         * Leaves userInfo untouched when no JSON is stored.
         */
        private fun fillUser(){
            val userInfoString : String = MySharedPreferenceUtils.getValue(kUserInfoKey, "")
            if (userInfoString.length > 0) {
                shared.userInfo = MyAppUtil.jsonToModel(userInfoString,MyUserModel::class.java)
            }
        }
        /**
         * While logged out, or when the request fails, the callback is never invoked.
         */
        fun requestUserInfo(callback : () -> Unit)
        {
            if (isLogin)
            {
                MyRequestUtil.get(Api.getUserInfo,null) { isSuccess, res ->
                    // 0 means the request succeeded
                    if (isSuccess == 0) {
                        setUserModel(MyJsonUtil.toMap(res.toString()))
                        callback.invoke()
                    }
                }
            }
        }
        val userToken : String
            get() = MySharedPreferenceUtils.getValue(kUserTokenKey,"")
        /**
         * Requires map["accessToken"] to be a nested map; without an access_token key the stored
         * token stays as it was.
         */
        fun saveUserToken(map : Map<String,Any>){
            val result = map["accessToken"] as Map<String,Any>
            if(result.containsKey("access_token")){
                MySharedPreferenceUtils.setValue(kUserTokenKey, result["access_token"] as String)
            }
        }
    }
}
