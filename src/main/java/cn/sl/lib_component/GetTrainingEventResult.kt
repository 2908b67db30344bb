package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * 领取训练赛大奖结果
 */
data class GetTrainingEventResult(
    /** 道具类型：0 无奖励;1:游戏币;2:道具;4:成长卡 */
    @SerializedName("rew_type")
    val rewardType: Int,
    /** 奖励道具id */
    @SerializedName("rew_item")
    val rewardItem: Int,
    /** 奖励道具数量 */
    @SerializedName("rew_count")
    val rewardCount: Int
)
