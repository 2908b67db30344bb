// Stand-in for EaseUI's EaseNotifier (Easemob chat UI kit, not served by the registry): this stand-in posts no new-message notices.
package com.easemob.easeui.model;

public class EaseNotifier {

    /** Clears the new-message notices; there are none to clear. */
    public void reset() {
    }
}
