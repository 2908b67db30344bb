// Stand-in for the Laigu customer-service SDK's intent builder (outside chat service): opens the stand-in conversation screen.
package com.galtatra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galtatra.sdk.activity.LGConversationActivity;

public class LGIntentBuilder {

    private final Context context;
    private String preSendText;

    public LGIntentBuilder(Context context) {
        this.context = context;
    }

    public LGIntentBuilder setPreSendTextMessage(String text) {
        preSendText = text;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, LGConversationActivity.class);
        if (preSendText != null) {
            intent.putExtra(LGConversationActivity.EXTRA_PRE_SEND_TEXT, preSendText);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
