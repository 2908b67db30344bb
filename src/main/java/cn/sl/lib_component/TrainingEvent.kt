/*
 * Mutable record of one training camp and the user's progress in it; start and end times stay as
 * raw strings.
 */
package cn.sl.lib_component

data class TrainingEvent(
    var id: Int,
    /**
     * 训练营的名字
     */
    var act_title: String,

    /**
     * 训练营的状态
     */
    var act_stat: Int,

    /**
     * 训练营开始的时间
     */
    var act_stime: String,

    /**
     * 训练营结束的时间
     */
    var act_etime: String,

    /**
     * 训练营的备注
     */
    var act_remark: String,

    /**
     * 训练营的图片
     */
    var act_image: String,

    /**
     * 这个就是训练营的 进度了 第几天
     */
    var act_days: Int,

    var act_days_type: Int,

    var act_show_stat: Int,

    var act_user_stat: Int,

    /**
     * 计划的天数 一共多少天的计划
     */
    var act_user_days: Int,
    /**
     * 是否开启下一期的报名按钮
     */
    var act_limited: Boolean
)
