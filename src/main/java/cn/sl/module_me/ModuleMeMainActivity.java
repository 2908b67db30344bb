/*
 * An activity that only forwards onCreate to its superclass and sets no layout or views.
 */
package cn.sl.module_me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ModuleMeMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
