/*
 * Gson data classes for an order-detail response: the top level holds one booking record and a
 * list of tutors, each with their own courses. SerializedName maps the JSON keys to these property
 * names, and unannotated fields use keys equal to their names. Gson fills fields by reflection, so
 * a missing key can leave null even in a non-null Kotlin property.
 */
package cn.sl.lib_component

import com.google.gson.annotations.SerializedName

/**
 * Both properties are non-null types, yet if "book" or "tutor_courses" is absent they still end up
 * null after parsing.
 */
data class OrderInfoNewBean(
    @SerializedName("book")
    val info: Info,

    @SerializedName("tutor_courses")
    val courseInfoList: List<CourseInfo>
){
    //订单详情
    data class Info(
        val id: Int,
        @SerializedName("user_id")
        val userId: Int,
        @SerializedName("book_no")
        val bookingNum : String?,
        @SerializedName("stat")
        val state: Int,
        @SerializedName("created_at")
        val createTime: String?,
        @SerializedName("updated_at")
        val updateTime: String?,
        @SerializedName("uncoins")
        val unPayCoins: Int,
        @SerializedName("coins")
        val payedCoins: Int,
        @SerializedName("rest_seconds")
        val remainSeconds:Long,
        @SerializedName("stime")
        val payTime:String,
        @SerializedName("uc_price")
        val couponCostPrice:Int,
        @SerializedName("detail_price")
        val courseTotalPrice:Int,
        @SerializedName("refunding")
        val refundInfo:Refund?
    )
    /**
     * Refund is used only through Info.refundInfo, which is null when "refunding" is missing or
     * null.
     */
    data class Refund(
        @SerializedName("stime")
        val time:String?,
        @SerializedName("remarks")
        val content:String?
    )
    //课程信息
    data class CourseInfo(
        @SerializedName("tutor_name")
        val teacherName : String?,
        @SerializedName("courses")
        val courses : List<Detail>
    ){
        /**
         * The prices are nullable Ints and must be null-checked, while starNums and avg arrive as
         * strings and need parsing before any arithmetic.
         */
        data class Detail(
            val id: Int,
            @SerializedName("typeid")
            val typeId : Int?,
            val title : String?,
            @SerializedName("image")
            val imageUrl : String?,//图片
            @SerializedName("book_price")
            val nowPrice: Int?, //课程价格
            @SerializedName("show_price")
            val originalPrice : Int?,//课程原价
            val keyword : String?,
            @SerializedName("sumView")
            val watchingNum:Int,//观看数量
            @SerializedName("username")
            val userName : String?, //发布者
            val lineName : String?,
            val score : Int,//★★★★★课程评分
            @SerializedName("tags")
            val courseTags: List<String>?,
            val typeName: String?,
            @SerializedName("stars")
            val starNums: String?,
            val avg: String?,
            @SerializedName("rest_seconds")
            val remainSeconds:Long
        )
    }
}
