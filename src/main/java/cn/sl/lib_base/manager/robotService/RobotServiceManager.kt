/*
 * Throttles an automatic message per key. Recording a visit stores the current time for the key. A
 * later check allows sending only if no time is stored or at least ten whole minutes have passed.
 * All callers share one instance, and one map, through impl.
 */
package cn.sl.lib_base.manager.robotService

import android.util.Log

class RobotServiceManager {

    private object Holder {
        val instance = RobotServiceManager()
    }

    companion object {
        val impl: RobotServiceManager
            get() = Holder.instance
    }

    private val mVisitMap = mutableMapOf<String, Long>()


    fun isAllowVisitRobotServiceAutoSendMessage(key: String): Boolean {
        return if (mVisitMap.containsKey(key)) {
            val oldTime = mVisitMap[key]
            if (oldTime == null) {
                true
            } else {
                val newTime = System.currentTimeMillis()
                //计算两次访问时间间隔
                val diffInMin = (newTime - oldTime) / 60000
                Log.e("RobotServiceManager", "两次访问时间间隔:${diffInMin}")
                if (diffInMin < 10) {
                    false
                } else {
                    true
                }
            }
        } else {
            true
        }
    }

    fun visitRobotServiceAndAutoSendMessage(key: String) {
        mVisitMap[key] = System.currentTimeMillis()
        Log.e("RobotServiceManager", "$key - ${mVisitMap[key]}")
    }
}
