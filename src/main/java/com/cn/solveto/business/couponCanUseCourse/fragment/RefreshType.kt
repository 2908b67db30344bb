package com.cn.solveto.business.couponCanUseCourse.fragment

/**
 * Invalid is only the starting value, so that no real type matches it on the first refresh.
 */
enum class RefreshType{
    /**未初始化*/
    Invalid,
    /**最热*/
    Hot,
    /**最多*/
    Most_Sell,
    /**由低到高*/
    Price_Up,
    /**由高到低*/
    Price_Down
}
