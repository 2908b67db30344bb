package cn.calrevan.artclient.detail.fragment;

import android.content.Context;
import android.os.Bundle;

import cn.calrevan.artclient.base.BaseFragment;

/**
 * The content of a DetailActivity page (artwork, article, news, special): it sends the comment the
 * activity's box holds and tells the activity when its data or a comment arrived.
 */
public abstract class BaseDetailFragment extends BaseFragment {

    protected OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onCommentSuccess();

        /** share holds the keys title, text, url and imageurl. */
        void onFillDataSuccess(int praise, int collect, boolean isPraise, boolean isCollect, Bundle share);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public abstract void sendComment(String content);

    public abstract void onKeybordOpen();

    public abstract void onKeybordClose();
}
