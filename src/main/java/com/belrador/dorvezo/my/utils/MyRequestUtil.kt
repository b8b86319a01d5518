/*
 * Sends HTTP requests to the app's backend and reports each result to a callback as a status code
 * and a payload. The convenience methods only pick the HTTP method and the host, and all of them
 * end in the full request overload. That overload builds the URL, adds the auth and app-version
 * headers, and passes the call to MyRequestManger. Its response handler posts results to the
 * main-thread handler, turns a 401 into a logout, and writes an HTML-formatted log entry. cancel
 * passes the same target object to MyRequestManger.
 */
package com.belrador.dorvezo.my.utils

import android.os.Handler
import android.os.Looper
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MyLogUtil
import com.selnomex.basesdk.module.request.MyRequestManger
import com.selnomex.basesdk.module.request.RequestMethodType
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.logout2
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.utils.Utils
import okhttp3.Headers
import okhttp3.Response

class MyRequestUtil {

    companion object {
        /**
         * The handler is bound to the main looper, so callbacks posted through it run on the main
         * thread.
         */
        val handler = Handler(Looper.getMainLooper())

        fun getOld(path: String, params: HashMap<String, Any>? = null, callback: (Int, Any?) -> Unit) {
            request(true, RequestMethodType.GET, path, params, callback)
        }

        fun postOld(path: String, params: HashMap<String, Any>? = null, callback: (Int, Any?) -> Unit) {
            request(true, RequestMethodType.POST, path, params, callback)
        }

        fun exRequest(path: String, params: HashMap<String, Any>? = null, method: String, isOldApi: Boolean, callback: (Int, Any?) -> Unit) {
            // The method string must match exactly in lowercase; any other value, such as "GET" or
            // "Post", falls back to GET.
            val requestMethodType = when (method) {
                "get" -> RequestMethodType.GET
                "post" -> RequestMethodType.POST
                "delete" -> RequestMethodType.DELETE
                "put" -> RequestMethodType.PUT
                "patch" -> RequestMethodType.PATCH
                else -> RequestMethodType.GET
            }

            val myParams = HashMap<String, Any>()
            params?.let { myParams.putAll(it) }

            request(isOldApi, requestMethodType, path, params, callback)
        }

        fun get(path: String, params: HashMap<String, Any>? = null, callback: (Int, Any?) -> Unit) {
            request(false, RequestMethodType.GET, path, params, callback)
        }

        fun post(path: String, params: HashMap<String, Any>, callback: (Int, Any?) -> Unit) {
            request(false, RequestMethodType.POST, path, params, callback)
        }

        fun delete(path: String, params: HashMap<String, Any>, callback: (Int, Any?) -> Unit) {
            request(false, RequestMethodType.DELETE, path, params, callback)
        }

        fun put(path: String, params: HashMap<String, Any>, callback: (Int, Any?) -> Unit) {
            request(false, RequestMethodType.PUT, path, params, callback)
        }

        fun patch(path: String, params: HashMap<String, Any>, callback: (Int, Any?) -> Unit) {
            request(false, RequestMethodType.PATCH, path, params, callback)
        }

        fun request(config: MyRequestConfig) {
            request(config.isOldApi, config.methodType, config.path, config.params, config.callback, config.target, config.otherUrl)
        }

        /**
         * target is passed with the request to MyRequestManger, and cancel(target) must receive
         * the same object to stop the request.
         */
        fun request(isOldApi: Boolean = false, methodType: RequestMethodType, path: String, requestParams: HashMap<String, Any>? = null, callback: (Int, Any?) -> Unit, target: Any? = "", otherUrl: String = "") {

            val params = requestParams ?: HashMap()

            var finalPath = path

            // For POST and PATCH the params stay out of the path and reach MyRequestManger only as
            // the params argument.
            if (methodType == RequestMethodType.GET || methodType == RequestMethodType.DELETE || methodType == RequestMethodType.PUT) {
                finalPath += MyRequestManger.formatRequestPath(params)
            }


            var requestUrl = MyApplication.sharedInstance().serverHost_UGC + finalPath
            if (isOldApi) {
                requestUrl = MyApplication.sharedInstance().serverHost + finalPath
            }

            // A non-empty otherUrl replaces the host and path completely, including any query
            // string built from params above.
            if (otherUrl.isNotEmpty()) {
                requestUrl = otherUrl
            }

            val token = MyUserManager.userToken

            val tmpHeaders = HashMap<String, String>()
            // The Authorization header is added only when a non-empty token exists, so requests
            // made before login carry no credentials.
            if (!token.isNullOrEmpty()) {
                tmpHeaders["Authorization"] = "Bearer $token"
            }
            tmpHeaders["apptype"] = "android"

            val version = Utils.getVersion(DorvezoApp.getInstance())
            tmpHeaders["appver"] = version

            val versionCode = Utils.getVersionCode(DorvezoApp.getInstance())
            tmpHeaders["appVersionCode"] = "$versionCode"


            val headers = Headers.of(tmpHeaders)


            // MyRequestManger reports code 0 when a response arrived; any other code is handled as
            // a transport failure.
            MyRequestManger.request(methodType, requestUrl, headers, params, target) { code: Int, response: Response?  ->


                if (code == 0 ) {   //没出错

                    // When the response or its body is null, no callback is invoked and nothing is
                    // logged.
                    if (response != null){

                        if (response.body() != null){

                            var logString = "<font color=\"black\"><b>RequestUrl:</b>${requestUrl}</font><br/>"

                            logString += "<font color=\"green\"><b>RequestParam:</b>${MyAppUtil.mapToJson(params)}</font><br/>"

                            // An OkHttp body can be read only once, so this single string is
                            // reused for the log, the success callback and the error parsing.
                            val bodyStr = response.body()!!.string()

                            // Only 200 and 204 count as success; other 2xx codes, such as 201,
                            // take the error branch.
                            if (response.code() == 200 || response.code() == 204 || bodyStr == null) {

                                var resultStr = bodyStr

                                // A 1000-character body is logged as its first 300 characters plus
                                // "...", but the callback still receives the full bodyStr.
                                if (resultStr.length > 300) {
                                    resultStr = resultStr.substring(0, 300) + "..."
                                }
                                logString += "<font color=\"blue\"><b>RequestResult:</b>$resultStr</font><br/>"

                                handler.post { callback(0, bodyStr) }

                            }else {
                                logString += "<font color=\"blue\"><b>RequestResult:</b>请求失败</font><br/>"

                                // The callback fires with the status and the error message, if any, unless
                                // the status is 401; a 401 logs out and opens login, as ZMRequestUtil does.
                                var msg = ""
                                // The message comes from a top-level "error" object, so
                                // {"error":{"message":"x"}} yields "x"; without that field, msg
                                // stays "".
                                if (MyJsonUtil.toMap(bodyStr).containsKey("error")) {
                                    val error = MyJsonUtil.toMap(bodyStr)["error"] as Map<*, *>
                                    msg = error["message"] as? String ?: ""
                                }

                                if (response.code() != 401) {
                                    handler.post { callback(response.code(), msg) }
                                } else {
                                    // The isLogining check keeps several 401 responses from
                                    // starting logout again while a login is already in progress.
                                    handler.post { if (!MyLoginUtil.instance.isLogining) MyAppUtil.logout2() }
                                }
                            }

                            MyLogUtil.writeLog(logString)

                        }


                    }
                } else {

                    // This callback is called directly rather than through handler, so it runs on
                    // whatever thread MyRequestManger uses for its callback.
                    callback(-1, "")

                    var logString = "<font color=\"black\"><b>RequestUrl:</b>${requestUrl}</font><br/>"
                    logString += "<font color=\"green\"><b>RequestParam:</b>${MyAppUtil.mapToJson(params)}</font><br/>"
                    logString += "<font color=\"blue\"><b>RequestResult:</b>请求失败</font><br/>"

                    MyLogUtil.writeLog(logString)

                }
            }

        }


        fun cancel(target: Any) {
            MyRequestManger.cancel(target)
        }

    }
}
