package cn.calrevan.artclient.message.group;

import cn.calrevan.artclient.me.fans.FansBean;

/**
 * user/group/getGroupUser: a circle's members, its owner first.
 */
public class MembersBean extends FansBean {
}
