/*
 * An error callback that swallows failures of the recommended-course request and leaves the list
 * unchanged.
 */
package cn.sl.module_course.business.trainingDetail.activity

import io.reactivex.functions.Consumer

object RecommendCourseErrorConsumer : Consumer<Throwable>{
    // 请求失败时不做处理
    override fun accept(t: Throwable?) {
    }
}
