/*
 * Holds the app's server endpoints, share-link prefixes, a debug switch and input-check patterns,
 * all as public static final constants. Most endpoints are built by appending a path to BASE_URL.
 * Because BASE_URL is a string literal, each such sum is itself a compile-time constant, and the
 * Java compiler copies it into every class that reads it. A changed value here therefore takes
 * effect in a class only after that class is recompiled. Paths are grouped by prefix, such as
 * /user/action, /user/show, /index/show, /user/center, /user/space, /user/group, /user/set,
 * /user/label and /user/account.
 */
package cn.calrevan.artclient;

/**
 * 所有的url常量，用于存放App接口网址和关键字
 */
public class UrlConstants {

    /**
     * 是否开启日志
     */
    public static final boolean ISDEBUG = false;
    /**
     * URL_BUG_REPT holds its own literal instead of reusing BASE_URL, so editing BASE_URL leaves
     * this value unchanged, and the reverse is also true.
     */
    public static final String URL_BUG_REPT = "https://api.artapp.example";

    /**
     * Every BASE_URL + path constant below depends on this value. It has no trailing slash, so
     * each appended path must begin with one.
     */
    public static final String BASE_URL = "https://api.artapp.example";//上线环境
    /**
     * Each share prefix ends with ?, so callers can append query parameters directly. None of the
     * share prefixes use BASE_URL, so they must be edited separately when the server moves.
     */
    public static final String SHARE_ARTICLE = "http://artapp.example/detailArticle?";
    public static final String SHARE_ARTWORK = "http://artapp.example/detail?";


    /**  分享链接*/
    public static final String SHARE_VIDEO = "http://www.artapp.example/detailVideo?";
    public static final String SHARE_INFORMATION = "http://www.artapp.example/information/details?";

    /**
     * Each like or action endpoint has a matching remove endpoint later in the class, for example
     * ACTION_ARTICLE with CANCEL_ACTION_ARTICLE and ACTION_ARTWORK with CANCEL_ACTION_ARTWORK.
     */
    public static final String ACTION_ARTICLE = BASE_URL+"/user/action/userArticleAction"; //  点赞行为

    public static final String ACTION_ARTWORK = BASE_URL+"/user/action/userActionToPhoto"; //  点赞行为

    /**
     * This constant pairs with CANCEL_ACTION_INFROMATION on the next line, and references must use
     * the INFROMATION spelling exactly as declared.
     */
    public static final String ACTION_INFROMATION = BASE_URL+"/user/action/userInformationAction";// 提交资讯动作
    public static final String CANCEL_ACTION_INFROMATION = BASE_URL+"/user/action/removeInformationAction";// 取消资讯动作

    /**
     * Despite COMMENT in the name, this constant and its remove counterpart both sit under
     * /user/action next to the other like endpoints, not among the comment endpoints.
     */
    public static final String ACTION_HALL_PHOTO_COMMENT = BASE_URL+"/user/action/userExhibitonPhotoActionPhone"; // 展馆作品点赞接口
    public static final String DELETE_ACTION_HALL_PHOTO_COMMENT = BASE_URL+"/user/action/removeExhibitonPhotoAction"; // 展馆作品取消点赞接口

    /**
     * 广告栏网址
     */
    public static final String HOME_BANNER = BASE_URL + "/index/show/getPhotoSlide";
    /**
     * 首页文章栏
     */
    public static final String HOME_ARTICLE = BASE_URL + "/index/show/articleColumn";
    /**
     * This constant shares the /index/show prefix with the banner and article column above, so all
     * three move together if that prefix changes.
     */
    public static final String HOME_RECOMMEND_FEATURED = BASE_URL + "/index/show/featured";

    /**
     * 排行榜接口 周
     */
    public static final String RANKING_WEEK = BASE_URL + "/index/show/weekList";
    /**
     * 排行榜接口 日
     */
    public static final String RANKING_DAY = BASE_URL + "/index/show/dayList";
    /**
     * 排行榜接口 月
     */
    public static final String RANKING_MONTH = BASE_URL + "/index/show/monthList";

    /**
     * ARTIST_RANKING uses the /user/center prefix, unlike the three ranking lists above, which use
     * /index/show.
     */
    public static final String ARTIST_RANKING = BASE_URL + "/user/center/getUserSubscriptionInfo";

    /**
     * 作品集列表接口("全部"或"所有艺术家作品")
     */
    public static final String ARTWORK_LIST = BASE_URL + "/user/show/photoColumnShow";
    /**
     * 您可能感兴趣的艺术家列表
     */
    public static final String ARTIST_LIST = BASE_URL + "/index/show/recommendedArtist";

    /**
     * 详细资料的标签
     */
    public static final String ARTIST_SPACE = BASE_URL + "/index/show/personalSpace";

    /**
     * 艺术家的作品列表
     */
    public static final String ARTIST_WORKS = BASE_URL + "/user/show/artistPhotoShow";

    /**
     * 艺术家的视频
     */
    public static final String ARTIST_VIDEO = BASE_URL + "/user/show/userVideoList";

    /**
     * 艺术家的文章列表
     */
    public static final String ARTIST_ARTICLE = BASE_URL + "/user/show/artistArticleShow";

    /**
     * 关注艺术家
     */
    public static final String FOLLW_ARTIST = BASE_URL + "/user/center/follow";
    /**
     * CANCEL_FOLLW_ARTIST and CANCEL_FOLLOW further down build the same path, but changing one
     * does not update the other.
     */
    public static final String CANCEL_FOLLW_ARTIST = BASE_URL + "/user/center/cancelFollow";
    /**
     * 筛选艺术家
     */
    public static final String FILTER_ARTIST = BASE_URL + "/index/show/artistSearch";
    /**
     * 筛选作品
     */
    public static final String FILTER_ARTWORK = BASE_URL + "/index/show/photoSearch";

    /**
     * 作品的详情
     */
    public static final String ARTWORK_DETAIL = BASE_URL + "/user/show/showOnePhoto";

    /**
     * 作品的评论列表
     */
    public static final String ARTWORK_COMMENTLIST = BASE_URL + "/user/show/photoCommentList";

    /**
     * This constant builds the same path as ACTION_ARTWORK near the top of the class. The two are
     * separate constants, so keep them in step when either is edited.
     */
    public static final String USER_ACTION_ARWORK = BASE_URL + "/user/action/userActionToPhoto";
    /**
     * 收藏
     */
    public static final String CUSTOMIZED_COLLECT = BASE_URL + "/user/action/userActionToCustomized";
    /**
     * 取消收藏
     */
    public static final String CUSTOMIZED_CANCEL_COLLECT = BASE_URL + "/user/action/removeCustomizedAction";
    /**
     * 获取订制列表标签
     */
    public static final String CUSTOMIZED_TAGLIST = BASE_URL + "/index/show/tagList";
    /**
     * 获取订制列表
     */
    public static final String CUSTOMIZED_RECOMMEND = BASE_URL + "/index/show/hotRecommend";
    /**
     * 获取定制频道筛选列表
     */
    public static final String CUSTOMIZED_TAGS = BASE_URL + "/index/show/typeTag";
    /**
     * 订制列表的详情
     */
    public static final String CUSTOMIZED_DETAIL = BASE_URL + "/index/show/customizedDetails";
    /**
     * 订制列表的评论列表
     */
    public static final String CUSTOMIZED_COMMENT_LIST = BASE_URL + "/index/show/getCustomizedCommentList";
    /**
     * 订制评论
     */
    public static final String CUSTOMIZED_COMMENT = BASE_URL + "/user/action/userCustomizedComment";
    /**
     * 删除订制评论
     */
    public static final String CUSTOMIZED_DELETE_COMMENT = BASE_URL + "/user/action/deleteCustomizedComment";

    /**
     * 用户新订阅的个人评论
     */
    public static final String USER_NEW_COMMENT = BASE_URL + "/index/show/userCommentDynamic";

    /**
     * This constant sits under /index/show next to USER_NEW_COMMENT, with userCommentCount in
     * place of userCommentDynamic.
     */
    public static final String USER_NEW_COMMENT_NUM = BASE_URL + "/index/show/userCommentCount";

    /**
     * 专题列表
     */
    public static final String SPECIAL_LIST = BASE_URL + "/user/show/getSubjectShow";
    /**
     * 专题列表详情
     */
    public static final String SPECIAL_DETAIL = BASE_URL + "/user/show/getOneSubjectInfo";
    /**
     * 获取用户信息
     */
    public static final String USERINFO = BASE_URL + "/user/space/getUserInfo";

    /**
     * 展览列表
     */
    public static final String EXHIBITION_LIST = BASE_URL + "/user/show/exhibitIndexShow";
    /**
     * 展览列表详情
     */
    public static final String EXHIBITION_DETAIL = BASE_URL + "/user/show/exhibitInfoShow";

    /**  资讯列表 */
    public static final String INFORMATION_LIST  = BASE_URL + "/user/show/informationAboutList";// 资讯列表

    /**
     * HOTINFO_LIST and INFORMATION_LIST are separate /user/show paths, so hot items and the
     * general list are requested from different endpoints.
     */
    public static final String HOTINFO_LIST = BASE_URL + "/user/show/getAppHotInformation"; // 热点资讯
    /**  发送验证码和注册 */
    public static final String GET_REGISTCODE  = BASE_URL + "/user/account/getRegisterCode";// 获取注册验证码
    public static final String REGIST = BASE_URL + "/user/account/register";// 注册
    /**
     * SplashActivity calls this endpoint with a GET request that carries password plus either
     * phone or email. The choice between phone and email comes from matching the username against
     * REGEX_PHONE.
     */
    public static final String LOGIN = BASE_URL + "/user/account/login";// 登录
    /**
     * GET_CODE and RESETPASSWORD form the forgotten-password pair, just as GET_REGISTCODE and
     * REGIST form the sign-up pair. Each code endpoint is separate from the endpoint that uses the
     * code.
     */
    public static final String GET_CODE = BASE_URL + "/user/account/getCode";// 获取忘记密码的验证码
    public static final String RESETPASSWORD = BASE_URL + "/user/account/resetPassword";// 就是忘记密码

    /**
     * 第三方登录参数：
     * int type 类型
     * String id 唯一标识
     */
    public static final String LOGIN_BY_UID = BASE_URL + "/user/third/AppThirdLogin";

    /**
     * Friend handling is split across several /user/center paths: one to apply, one to agree, one
     * to delete, one to move a friend into a group, and one to list pending applications.
     */
    public static final String ADD_FRIEND = BASE_URL + "/user/center/addFriendApply";


    public static final String AGREE_ADD_FRIEND = BASE_URL + "/user/center/addFriend";


    public static final String DELETE_FRIEND = BASE_URL + "/user/center/delFriend";
    public static final String ADD_FRIEND_TO_GROUP = BASE_URL + "/user/center/addFriendToGroup";
    public static final String GET_FRIEND_APPLY_LIST = BASE_URL + "/user/center/getFriendApplyList";//得到好友申请列表

    //文章详情
    public static final String ARTICLE_DETAIL = BASE_URL + "/user/show/showOneArticlePhone";
    /**
     * 视频播放详情
     */
    public static final String VIDEO_DETAIL = BASE_URL + "/user/show/showOneVideo";
    /**
     * 视频播放评论列表
     */
    public static final String VIDEO_COMMENTLIST = BASE_URL + "/user/show/videoCommentList";
    /**
     * 艺术家视频列表
     */
    public static final String VIDEO_LIST = BASE_URL + "/user/show/showArtistVideo";


    /**
     * 展览作品详情
     */
    public static final String DISPLAY_HALL_PHOTO = BASE_URL + "/user/show/exhibitionPhotoShow";


    /**
     * DISPLAY_HALL_LIST returns every hall, while DISPLAY_HALL_INFO below is keyed by a hall id,
     * according to the comments on each line.
     */
    public static final String DISPLAY_HALL_LIST = BASE_URL + "/user/show/exhibitionIndexShow";//获取所有展馆信息

    public static final String DISPLAY_HALL_INFO = BASE_URL + "/user/show/exhibitionInfoShow";//根据展馆id获取展馆信息

    public static final String ARTICLE_COMMENTLIST = BASE_URL + "/user/show/articleCommentList";//获取文章评论列表

    public static final String COMMENT_ARTICLE = BASE_URL + "/user/action/userArticleComment";//评论文章
    public static final String GET_INFROMATION_DETAIL = BASE_URL + "/user/show/getOneInformationPhone";//获取资讯详情

    public static final String DELETE_ARTICLE_COMMENT = BASE_URL + "/user/action/deleteArticleComment";// 删除文章评论

    public static final String COMMENT_VIDEO = BASE_URL + "/user/action/userVideoComment";// 视频评论
    public static final String INFO_COMMENTLIST = BASE_URL + "/user/show/getInformationCommentList";  // 获取资讯评论列表
    public static final String DELETE_INFO_COMMENT = BASE_URL + "/user/action/deleteInformationComment";  // 删除资讯评论
    public static final String COMMENT_INFO = BASE_URL + "/user/action/userInformationComment";  // 提交资讯评论

    public static final String  DELETE_VIDEO_COMMENT=BASE_URL+"/user/action/deleteVideoComment";// 删除视频评论
    public static final String COMMENT_ARTWORK = BASE_URL + "/user/action/userPhotoComment";//评论作品
    public static final String  DELETE_PHOTO_COMMENT=BASE_URL+"/user/action/deletePhotoComment";// 删除作品评论

    public static final String DELETE_HALL_COMMENT = BASE_URL + "/user/action/deleteExhibitionComment";//删除展馆详情评论
    /**
     * The path ends in _1 and must be sent exactly as written; its list and delete partners sit on
     * the lines around it.
     */
    public static final String DISPLAY_HALL_COMMENT = BASE_URL + "/user/action/userExhibitionComment_1";//展馆评论
    public static final String DISPLAY_HALL_COMMENT_LIST = BASE_URL + "/user/show/exhibitionCommentList";//展馆评论列表

    //功能版块
    public static final String CHECK_VERSION = BASE_URL + "/user/show/VersionCheck";//检查是否有版本更新
    /**
     * The group write endpoints live under /user/group, but the detail, hot, created and joined
     * lookups use /user/space. The prefix alone therefore does not show which service area a group
     * call belongs to.
     */
    public static final String SETGROUP = BASE_URL + "/user/group/setGroup";//新增群组
    public static final String ADDGROUP = BASE_URL + "/user/group/addGroup";//新增群成员
    public static final String UPDATE_GROUP = BASE_URL + "/user/group/updateGroup";//转让群组
    public static final String DELETE_GROUP = BASE_URL + "/user/group/deleteGroup";//删除群组
    public static final String GET_GROUP_DETAIL = BASE_URL + "/user/space/getGroup";//获取群组详情
    public static final String JOIN_GROUP = BASE_URL + "/user/group/joinGroup";	//申请加入群组
    public static final String ADD_GROUP_USER = BASE_URL + "/user/group/addGroupUser";//添加群成员
    public static final String DELE_GROUP_MEMBER = BASE_URL + "/user/group/deleteGroupUser";//删除群成员
    public static final String GET_MEMBERS = BASE_URL + "/user/group/getGroupUser";//获取群成员
    public static final String GET_OUT_GROUP = BASE_URL + "/user/group/getOutGroup";//获取已经退出群组
    public static final String HOT_GROUP = BASE_URL + "/user/space/getHotGroup";//获取热门群组信息
    public static final String GET_MYGROUP = BASE_URL + "/user/space/getUserGroup";//获取我创建的群组
    public static final String GET_GROUPID = BASE_URL + "/user/group/getGroupId";//获取本地和环信的群ID
    public static final String GET_JOIN_GROUP_USER = BASE_URL + "/user/group/getJoinGroupUser";//得到自己加入的群列表
    public static final String GET_JOINGROUP = BASE_URL + "/user/space/getJoinGroup";//获取已加入群组
    /**
     * SETPASSWORD shares the /user/set prefix with SETBASEINFO, GETBASEINFO and SET_USERICON
     * further down.
     */
    public static final String SETPASSWORD=BASE_URL+"/user/set/setPassword";//设置密码
    public static final String GET_USER_NEW_ACT = BASE_URL + "/user/space/getUserNewAct";//获取用户最新动态

    //标签
    public static final String GETLABEL_SKILL=BASE_URL+"/user/label/getSkill";//获取用户擅长领域
    /**
     * Each label lookup is a separate /user/label path, so a new label type needs its own constant
     * here.
     */
    public static final String GETLABEL_LOCAL=BASE_URL+"/user/label/getRegion";//获取地区
    public static final String GETLABEL_SCHOOL=BASE_URL+"/user/label/getCollege";//获取用户院校
    public static final String GETLABEL_IDENTITY=BASE_URL+"/user/label/getIdentity";//获取用户类型
    public static final String GET_ARTIST_CERTITY=BASE_URL+"/user/label/getArtistCertify";//获取艺术家认证
    public static final String GET_OCCUPATION=BASE_URL+"/user/label/getOccupation";//获取职业信息

    public static final String SETBASEINFO=BASE_URL+"/user/set/setBaseInfo";//设置用户基本信息
    public static final String GETBASEINFO=BASE_URL+"/user/set/getBaseInfo";//获取用户基本信息
    /**
     * SET_USERICON under /user/set and UPLOAD_USERICON under /user/space are distinct endpoints
     * with different paths.
     */
    public static final String SET_USERICON=BASE_URL+"/user/set/setFace";//设置用户头像
    public static final String DISCOVER_FRIEND=BASE_URL+"/user/center/getFriendDynamic";//获取好友动态
    public static final String DISCOVER_ATTATION =BASE_URL+"/user/center/getFollowDynamic";//获取关注动态


    public static final String FRIENDLIST = BASE_URL + "/user/center/userFriendList";//获取好友列表
    public static final String FIND_MESSAGE = BASE_URL + "/user/center/findMessage";//获取信息详情

    public static final String GET_LETTER = BASE_URL + "/user/center/getMessage";//得到送给自己的私信

    public static final String GET_ATTENTION=BASE_URL+"/user/center/getFollow";//获取我关注的人的信息
    public static final String GET_FANS=BASE_URL+"/user/center/getFan";//获取我的粉丝信息

    /**
     * CANCEL_COLLET removes a collection entry under /user/center, separately from
     * CUSTOMIZED_CANCEL_COLLECT, which works under /user/action.
     */
    public static final String CANCEL_COLLET=BASE_URL+"/user/center/cancelCollect";//取消收藏
    public static final String CANCEL_FOLLOW=BASE_URL+"/user/center/cancelFollow";//取消关注
    public static final String GET_COLLECT=BASE_URL+"/user/center/getCollect";//获取自己的收藏列表
    public static final String GET_COLLECT_SEARCH=BASE_URL+"/user/center/getCollectSearch";//获取自己的收藏列表（收藏搜索）

    /**
     * SEARCH and HOT_SEARCH_WORDS use /index/show, while SEARCH_GROUP uses /user/space.
     */
    public static final String SEARCH=BASE_URL+"/index/show/globalSearchOne";//根据关键词搜索
    public static final String SEARCH_GROUP = BASE_URL + "/user/space/searchGroupPhone";//查询群组，根据关键字

    public static final String HOT_SEARCH_WORDS = BASE_URL + "/index/show/indexHotSearchWords";//获取热门搜索关键词


    /**
     * Articles and works each have separate create, edit and delete paths under /user/action.
     */
    public static final String ADDARTICLE = BASE_URL + "/user/action/createNewArticleOne";//添加文章
    public static final String EDITARTICLE = BASE_URL + "/user/action/editArticleDo";//编辑文章
    public static final String DELETARTICLE = BASE_URL + "/user/action/delArticle";//删除文章
    public static final String ADDPHOTO = BASE_URL + "/user/action/userAddPhoto";//添加作品
    public static final String EDITPHOTO=BASE_URL+"/user/action/editPhotoDo";//编辑作品
    public static final String DELETEPHOTO=BASE_URL+"/user/action/delPhoto";//删除作品
    /**
     * GETUPLOADIMG and UPLOAD_IMG are two separate /user/space paths, one labelled as getting the
     * upload path and one as performing the upload.
     */
    public static final String GETUPLOADIMG = BASE_URL + "/user/space/getUploadUrl";//获取上传艺术家图片路径
    public static final String UPLOAD_IMG = BASE_URL+"/user/space/uploadImage";//上传艺术家图片

    public static final String UPLOAD_VIDEO = BASE_URL + "/user/space/uploadVideo";//上传视频

    /**
     * A single path is documented as serving add, change and delete for videos, whereas articles
     * and works above use separate paths for each.
     */
    public static final String ADD_VIDEO = BASE_URL + "/user/action/addVideo";//添加视频，修改视频，删除视频

    //动作接口地址
    public static final String ACTION_VIDEO = BASE_URL+"/user/action/userActionToVideo";


    public static final String UPLOAD_USERICON=BASE_URL+"/user/space/uploadHeadImage";//上传用户头像
    //取消接口
    public static final String CANCEL_ACTION_ARTICLE = BASE_URL + "/user/action/removeArticleAction";
    /**
     * CANCEL_ACTION_ARTWORK removes what ACTION_ARTWORK or USER_ACTION_ARWORK records, and
     * CANCLE_VIDEO_ACTION below does the same for ACTION_VIDEO.
     */
    public static final String CANCEL_ACTION_ARTWORK = BASE_URL + "/user/action/removePhotoAction";

    //取消视频动作
    public static final String CANCLE_VIDEO_ACTION = BASE_URL+"/user/action/removeVideoAction";

    /**
     * HOME_FOLLOW sits under /index/show with the other home-page reads, not under /user/center
     * with the follow actions.
     */
    public static final String HOME_FOLLOW = BASE_URL + "/index/show/homeFollow";

    /**
     * Sending and deleting private messages use sibling paths under /user/center, alongside
     * GET_LETTER and FIND_MESSAGE.
     */
    public static final String SEND_PRIVATE_MSG = BASE_URL+"/user/center/sendMessage";//发送私信

    public static final String DELETE_PRIVATE_MSG = BASE_URL+"/user/center/deleteMessage";//删除私信

    /**
     * ARTIST_CERTIFY uses /user/show, while GET_ARTIST_CERTITY in the label group uses
     * /user/label.
     */
    public static final String ARTIST_CERTIFY = BASE_URL + "/user/show/artistCertify"; // 艺术家认证
    
    // 正则表达式用于检查输入的手机号码和邮箱
    public static final String REGEX_EMAIL = "^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";  
    public static final String REGEX_PHONE = "(1[3-9]\\d)\\d{8}";    
    /**
     * REGEX_QQ accepts 5 to 15 digits with no leading zero, so 10000 passes, while 01234 and 1234
     * fail.
     */
    public static final String REGEX_QQ = "[1-9][0-9]{4,14}";
}
