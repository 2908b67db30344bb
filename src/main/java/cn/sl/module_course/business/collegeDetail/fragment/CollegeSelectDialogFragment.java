/*
 * Shows a full-screen, bottom-aligned dialog listing a college's courses for multi-selection. The
 * course entities come from a BaseBundleData in the arguments and are copied into a list that the
 * adapter displays. A select-all toggle flips the selection of every course the user has not
 * bought. The add button collects the ids of the selected courses, passes them to the registered
 * ClickListener and closes the dialog. Tapping the placeholder area or cancel only dismisses the
 * dialog.
 */
package cn.sl.module_course.business.collegeDetail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sl.lib_base.base.BaseBundleData;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.module_course.R;
import cn.sl.module_course.business.collegeDetail.adapter.CollegeSelectCourseDialogAdapter;
import cn.sl.module_course.business.collegeDetail.adapter.itemEntity.CollegeCourseEntity;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CollegeSelectDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, with getActivity as a fallback in onCreate; used for the layout manager,
     * the adapter and toasts.
     */
    public Context mContext;

    /**
     * Filled once in onCreate; the select-all loop edits these entities in place before refreshing
     * the adapter.
     */
    private List<CollegeCourseEntity> courseEntityList = new ArrayList<>();

    /**
     * Optional; if it is never set, the add button does nothing once at least one course is
     * selected.
     */
    private ClickListener mClickListener;
    public void setClickListener(ClickListener mClickListener){
        this.mClickListener = mClickListener;
    }

    /**
     * Starts false on each new instance, so the first select-all tap selects courses.
     */
    private boolean bIsSelectedAll;


    /**
     * The BaseBundleData must wrap a List of CollegeCourseEntity, because onCreate casts it
     * without checking.
     */
    public static CollegeSelectDialogFragment newInstance(BaseBundleData data){
        CollegeSelectDialogFragment diaFragment = new CollegeSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        diaFragment.setArguments(bundle);
        return diaFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundleData data = (BaseBundleData) getArguments().getSerializable("data");
        // Unchecked cast; any other payload type fails here or later when elements are read.
        List<CollegeCourseEntity> entityList = (List<CollegeCourseEntity>)data.getData();
        courseEntityList.addAll(entityList);

        // No frame, with a custom style that supplies the window animation.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.cache_pop_window_anim_style);

        if (mContext == null){
            mContext = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background combined with the no-title feature leaves only the
        // inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//显示位置
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//设置 padding
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Filling the whole screen lets the placeholder view cover the area outside the list, so
        // taps there dismiss the dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        View contentView = inflater.inflate(R.layout.layout_fragment_dialog_college_catalog,container);

        View selectAllLayout = contentView.findViewById(R.id.selectAllLayout);

        View cancelView = contentView.findViewById(R.id.cancelTV);

        View addToOrder = contentView.findViewById(R.id.addToOrderBtn);

        View placeHolderView = contentView.findViewById(R.id.placeHolderView);

        ImageView selectAllIconIV = (ImageView) contentView.findViewById(R.id.selectAllIconIV);

        RecyclerView catalogRecyclerView = (RecyclerView) contentView.findViewById(R.id.catalogRV);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        catalogRecyclerView.setLayoutManager(linearLayoutManager);

        CollegeSelectCourseDialogAdapter mAdapter = new CollegeSelectCourseDialogAdapter(mContext,courseEntityList);
        catalogRecyclerView.setAdapter(mAdapter);

        // Each tap flips the flag and its icon, then sets every unbought course to match. Already
        // bought courses keep their state. For example, with three courses where the second is
        // bought, the first tap selects courses one and three.
        selectAllLayout.setOnClickListener(v -> {
            bIsSelectedAll = !bIsSelectedAll;
            if (bIsSelectedAll){
                selectAllIconIV.setImageResource(R.drawable.img_college_course_selected);
            }else {
                selectAllIconIV.setImageResource(R.drawable.img_college_course_unselect);
            }

            for (int i = 0; i<courseEntityList.size(); i++){
                CollegeCourseEntity entity = courseEntityList.get(i);
                if (!entity.getCourseDetailBean().isUserAlreadyBuy()){
                    entity.setSelected(bIsSelectedAll);
                }
            }
            // A full refresh is used because any number of rows may have changed.
            mAdapter.notifyDataSetChanged();
        });

        placeHolderView.setOnClickListener(v -> {
            dismiss();
        });


        cancelView.setOnClickListener(v -> {
            dismiss();
        });

        // Nothing is sent unless at least one course is selected; otherwise a toast asks the user
        // to choose courses.
        addToOrder.setOnClickListener(v -> {
            Logger.e("加入订单");
            List<CollegeCourseEntity> entityList = mAdapter.getData();
            boolean isSelectCourse = false;
            // Stops at the first selected entity, because only the existence of a selection
            // matters here.
            for (CollegeCourseEntity entity : entityList){
                if (entity.isSelected()){
                    isSelectCourse = true;
                    break;
                }
            }
            if (!isSelectCourse){
                UIUtil.showToast(CollegeSelectDialogFragment.this.mContext,"请选择加入学习的课程");
            }else {
                // With no listener the dialog stays open and the selection is discarded.
                if (mClickListener != null){
                    List<Integer> addToStudyCollegeIdList = new ArrayList<>();
                    // Ids are collected in list order, one per selected entity.
                    for (int i=0; i <entityList.size(); i++){
                        if (entityList.get(i).isSelected()){
                            addToStudyCollegeIdList.add(entityList.get(i).getCourseDetailBean().getId());
                        }
                    }
                    mClickListener.onClickAddToStudy(addToStudyCollegeIdList);
                    // Dismisses only after the listener has received the ids.
                    dismiss();
                }

            }
        });




        return contentView;
    }


    /**
     * Callback through which the host receives the selected course ids when the user confirms.
     */
    public interface ClickListener{
        void onClickAddToStudy(List<Integer> addToStudyCollegeIdList);
    }
}
