/*
 * Declares the contract between the college detail screen and its presenter: the view supplies a
 * lifecycle owner and receives success, failure or exception callbacks for a detail request.
 */
package cn.sl.module_course.business.collegeDetail.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;

public interface CollegeDetailContract {
    interface View{

        LifecycleOwner getLifecycleOwner();

        void requestDetailInfoSuccess(CollegeDetailInfoBean bean);

        void requestDetailInfoFailed(String msg);

        void requestDetailInfoException(String msg);

    }
    interface Presenter{
        void requestDetailInfo(int id);

        void requestAddToStudy();

    }
}
