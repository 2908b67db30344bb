// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): this device's chat settings.
package com.easemob.chat;

import java.util.List;

/** The groups whose new messages post no notice (none until set). */
public class EMChatOptions {

    private List<String> receiveNoNotifyGroup;

    public List<String> getReceiveNoNotifyGroup() {
        return receiveNoNotifyGroup;
    }

    public void setReceiveNotNoifyGroup(List<String> groupIds) {
        receiveNoNotifyGroup = groupIds;
    }
}
