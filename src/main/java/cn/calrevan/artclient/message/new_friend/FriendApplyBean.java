package cn.calrevan.artclient.message.new_friend;

import cn.calrevan.artclient.message.contacts.FriendListBean;

/**
 * user/center/getFriendApplyList: who asks the caller to be friends.
 */
public class FriendApplyBean extends FriendListBean {
}
