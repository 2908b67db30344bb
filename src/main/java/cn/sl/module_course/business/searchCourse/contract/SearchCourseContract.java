/*
 * Sets out the course-search contract. The presenter fetches hot words and search results and
 * reports each outcome back through View callbacks. The view's LifecycleOwner decides how long
 * each request stays alive.
 */
package cn.sl.module_course.business.searchCourse.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.SearchResultBean;

import java.util.List;
import java.util.Map;

public interface SearchCourseContract {

    interface View {
        void onRequestHotSearchWordsSuccess(List<String> hotWordList);

        void onRequestSearchSuccess(SearchResultBean resultBean);

        void onRequestSearchCourseFailed();

        void onRequestSearchCourseException(String msg);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void requestHotSearchWords();

        void requestCourseByWords(Map<String, Object> map);
    }
}
