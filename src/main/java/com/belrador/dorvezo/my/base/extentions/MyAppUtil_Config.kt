/*
 * Fetches the app config from the server and caches its raw JSON in shared preferences under
 * my_app_config. When that config has an AndroidHotfix entry for the current version name that
 * differs from the last stored one, it asks Sophix for a new patch. getAppConfig and hasConfig
 * read only the cache, so they give null and false until one request has succeeded.
 */
package com.belrador.dorvezo.my.base.extentions

import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.taobao.sophix.SophixManager
import com.belrador.dorvezo.my.base.model.MyAppConfig
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil

fun MyAppUtil.Companion.requestAppConfig(finish: () -> Unit) {
    var para = HashMap<String, Any>()
    para.put("AppVer", MyAppUtils.getAppVersionCode())
    para.put("AppType", "2")
    para.put("appH5ZipVer", "0")
    MyRequestUtil.getOld("app/GetAppConfig", para, {err, data ->
        if (err == 0) {
            // The raw response is cached before parsing, so getAppConfig sees the new config even
            // if the hotfix check below finds nothing.
            MySharedPreferenceUtils.setValue("my_app_config", data.toString())
            var map = MyJsonUtil.toMap(data.toString())

            var version = MyAppUtils.getAppVersionName()
            if(map.containsKey("AndroidHotfix_"+version)) {
                var hotfix = map.get("AndroidHotfix_"+ version)
                //判断是否要更新hotfix
                var localHotfix = MySharedPreferenceUtils.getValue("my_hotfix_version", "")
                // The new hotfix value is stored right after the patch query starts, so the same
                // value never triggers a second query on later launches.
                if(hotfix != localHotfix){
                    //更新hotfix
                    SophixManager.getInstance().queryAndLoadNewPatch()
                    MySharedPreferenceUtils.setValue("my_hotfix_version",hotfix)
                }
            }

        }
        // finish runs whether or not err is 0, so callers go on even when the request fails.
        finish()
    })
}

fun MyAppUtil.Companion.getAppConfig() : MyAppConfig? {
    var jsonString = MySharedPreferenceUtils.getValue("my_app_config","")
    // An empty string is the default for a missing key, so an absent cache yields null.
    if (jsonString != ""){
        return jsonToModel(jsonString, MyAppConfig::class.java)
    }
    return null
}

fun MyAppUtil.Companion.hasConfig() : Boolean {
    return getAppConfig() != null
}
