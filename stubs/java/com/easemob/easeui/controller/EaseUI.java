// Stand-in for EaseUI's EaseUI (Easemob chat UI kit, not served by the registry): holds the notifier.
package com.easemob.easeui.controller;

import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
