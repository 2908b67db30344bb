/*
 * An activity that only runs the superclass onCreate and sets no content view.
 */
package cn.sl.module_main_page;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ModuleMainPageActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
