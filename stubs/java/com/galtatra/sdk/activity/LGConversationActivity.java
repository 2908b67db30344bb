// Stand-in for the Laigu customer-service chat screen (outside chat service): shows the message prepared for sending.
package com.galtatra.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LGConversationActivity extends Activity {

    public static final String EXTRA_PRE_SEND_TEXT = "preSendText";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.TOP | Gravity.START);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(getIntent().getStringExtra(EXTRA_PRE_SEND_TEXT));
        setContentView(textView);
    }
}
