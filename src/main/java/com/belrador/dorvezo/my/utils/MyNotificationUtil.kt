/*
 * Keeps a process-wide registry of callbacks keyed by event name plus the target's toString(), so
 * each target holds one callback per name. Callers go through the shared instance, register per
 * target and unregister when the target is done, or the stored lambdas stay in the map.
 */
package com.belrador.dorvezo.my.utils

class MyNotificationUtil {

    companion object {
        // 定义一个全局的 static 对象
        var instance  = MyNotificationUtil()

    }

    var methodList = HashMap<String, (Any) -> Unit>()

    fun register(name: String, target :Any, method : (Any) -> Unit) {
        // Registering the same name and target again replaces the earlier callback.
        methodList[name + target.toString()] = method
    }

    fun call(name: String) {
        // Keys are copied first, so a callback can register or unregister while the loop runs
        // without a ConcurrentModificationException. Matching is by prefix, so call("load") also
        // fires a key made from "loadMore" and its target. This form passes an empty string.
        for (key in methodList.keys.toMutableList()) {
            if (key.startsWith(name)) {
                methodList[key]?.invoke("")
            }
        }
    }
    fun call(name: String, param: Any) {
        for (key in methodList.keys.toMutableList()) {
            if (key.startsWith(name)) {
                methodList[key]?.invoke(param)
            }
        }
    }

    fun unregister(name: String, target: Any) {
        methodList.remove(name + target.toString())
    }

    fun unregisterAll() {
        methodList.clear()
    }

    @Synchronized
    fun unregister(target: Any) {
        val keys = methodList.keys
        // 每次遍历前都把所有Key转为list
        for (mKey in keys.toMutableList()) {
            // Matches by substring, so any key whose name or target text contains this target's
            // toString() is removed.
            if (mKey.contains(target.toString())) {
                methodList.remove(mKey)
            }
        }
    }

}
