/*
 * Activity that only runs the base creation step and sets no content view.
 */
package cn.sl.module_course;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ModuleCourseMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
