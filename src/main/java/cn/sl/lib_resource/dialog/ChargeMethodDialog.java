/*
 * Builds and shows a bottom sheet where the user picks one of two payment rows and confirms an
 * amount. Callers chain setPayCoin and setClickListener on a new instance and then call show().
 * show() inflates the layout, wires the row taps to update the highlight and mSelectPayMethod, and
 * passes that value to the listener when the amount label is tapped. The click lambdas share the
 * selection through the instance field, so the reported value is the row tapped last, or 0 if no
 * row was tapped.
 */
package cn.sl.lib_resource.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_resource.R;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class ChargeMethodDialog {
    public interface OnClickListener {
        void onClickPay( int payMethod);
    }

    /**
     * Selected row: 0 for the WeChat row and 1 for the Alipay row. The row taps write it and the
     * confirm tap reads it.
     */
    private int mSelectPayMethod;
    private Context mContext;
    /**
     * Whole-number amount printed in the confirm label; it stays 0 if setPayCoin is never called.
     */
    private int mPayCoinNum;
    private OnClickListener mListener;

    public ChargeMethodDialog(Context context){
        this.mContext = context;
        mSelectPayMethod = 0;
    }

    public ChargeMethodDialog setPayCoin(int payCoin){
        this.mPayCoinNum = payCoin;
        return this;
    }

    public ChargeMethodDialog setClickListener(OnClickListener listener){
        this.mListener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    public void show(){
        // Each call creates a new dialog and new views but does not reset mSelectPayMethod, so a
        // second show() on the same instance reports the previous choice until a row is tapped.
        ViewHolder holder = new ViewHolder(R.layout.dialog_layout_select_pay_method);
        DialogPlus payMethodDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();

        TextView chargeTV = (TextView) payMethodDialog.findViewById(R.id.chargeTV);
        ImageView selectIV1 = (ImageView) payMethodDialog.findViewById(R.id.selectIV1);
        ImageView selectIV2 = (ImageView) payMethodDialog.findViewById(R.id.selectIV2);
        TextView wechatTV = (TextView) payMethodDialog.findViewById(R.id.wechatTextView);
        TextView aliPayTV = (TextView) payMethodDialog.findViewById(R.id.aliPayTextView);
        View wechatPayBtn = payMethodDialog.findViewById(R.id.wechatPayLayout);
        View aliPayBtn = payMethodDialog.findViewById(R.id.aliPayLayout);

        // For example, setPayCoin(30) gives the label text 确认支付：30元.
        chargeTV.setText("确认支付：" + mPayCoinNum + "元");

        // The row layout and its text view both get this listener, so a tap on either selects the
        // row. It colours this row's text with the accent colour and fake bold, greys the other
        // row, swaps the check images, and stores 0.
        View.OnClickListener wechatSelect = v -> {
            wechatTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_e8320d));
            aliPayTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333d40));
            wechatTV.getPaint().setFakeBoldText(true);
            aliPayTV.getPaint().setFakeBoldText(false);
            selectIV1.setImageResource(R.drawable.img_charge_selected);
            selectIV2.setImageResource(R.drawable.img_charge_unselected);
            mSelectPayMethod = 0;
        };

        wechatPayBtn.setOnClickListener(wechatSelect);
        wechatTV.setOnClickListener(wechatSelect);

        // Mirror of wechatSelect for the second row, with the highlight reversed, storing 1.
        View.OnClickListener aliSelect = v -> {
            aliPayTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_e8320d));
            wechatTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333d40));
            wechatTV.getPaint().setFakeBoldText(false);
            aliPayTV.getPaint().setFakeBoldText(true);
            selectIV1.setImageResource(R.drawable.img_charge_unselected);
            selectIV2.setImageResource(R.drawable.img_charge_selected);
            mSelectPayMethod = 1;
        };

        aliPayBtn.setOnClickListener(aliSelect);
        aliPayTV.setOnClickListener(aliSelect);

        // The amount label doubles as the confirm button. The sheet is dismissed before the
        // listener runs, so the callback runs with the sheet already closing.
        chargeTV.setOnClickListener(v -> {
            if(payMethodDialog == null) return;
            payMethodDialog.dismiss();

            if(mListener != null){
                mListener.onClickPay(mSelectPayMethod);
            }
        });

        payMethodDialog.show();
    }
}
