// Stand-in for EaseUI's EaseCustomChatRowProvider (Easemob chat UI kit, not served by the registry): custom message rows, of which this stand-in shows none.
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
