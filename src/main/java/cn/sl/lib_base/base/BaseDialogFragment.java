/*
 * Dialog fragment whose show first sets two private DialogFragment fields, mDismissed and
 * mShownByMe, to false through reflection. It then adds itself to the manager in a transaction
 * committed with commitAllowingStateLoss.
 */
package cn.sl.lib_base.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    /**
     * 重写show方法，以commitAllowingStateLoss提交事务, 避免在状态保存之后显示时抛出异常
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            // If the class or either field cannot be found, the exception is printed and showing
            // still goes ahead.
            Class c = Class.forName("android.support.v4.app.DialogFragment");

            Object dialogFragment = this;

            Field mDismissedField = c.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(dialogFragment, false);

            Field mShownByMeField = c.getDeclaredField( "mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(dialogFragment, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // A commit that allows state loss may be dropped if the host's saved state is restored
        // later.
        ft.commitAllowingStateLoss();
    }
}
