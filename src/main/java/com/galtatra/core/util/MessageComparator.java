/*
 * Orders LGMessage objects by creation time, oldest first, for sorting through the raw Comparator
 * interface.
 */
package com.galtatra.core.util;

import com.galtatra.core.bean.LGMessage;

import java.util.Comparator;

/**
 * 消息的 comparator
 *
 */
public class MessageComparator implements Comparator {

    /**
     * 根据消息创建时间比较消息的顺序
     */
    public int compareCreatedOn(LGMessage m1, LGMessage m2) {
        return m1.getCreated_on() < m2.getCreated_on() ? -1 : (m1.getCreated_on() > m2.getCreated_on() ? 1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any argument that is not an LGMessage throws ClassCastException here.
        return compareCreatedOn((LGMessage) o1, (LGMessage) o2);
    }
}
