/*
 * Lets the user pick optional materials (type extra 1) or tools (type extra 2) for the course
 * being built in ActivityCourseNew, reading and writing its static category, materials and tools
 * fields directly. A grid is filled from a web-service list for the category, and tapping a grid
 * item or the add icon appends a ModelMaterialTool to the shared list shown in lv_add_cailiao. On
 * the materials step the top-right button opens a second instance of this screen for tools. On the
 * tools step it prunes incomplete entries and closes this screen and two entries of activityList.
 * Touches outside a focused EditText hide the soft keyboard.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterAddMaterialTool;
import com.zalrozo.app.adapter.AdapterGridCailiao;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelMaterial;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCourseMaterialTool extends ActivityFrame {

    private TextView tv_back, tv_title, tv_top_right;
    private ImageView iv_add;
    private ListView lv_add_cailiao;
    private MyGridView gv_cailiao;
    private Intent intent;
    private AdapterAddMaterialTool adapterAddMaterialTool;
    private AdapterGridCailiao adapterGridCailiao;
    /**
     * Options fetched for the grid; for both types the rows are parsed as ModelMaterial, and grid
     * click positions index into this list.
     */
    private List<ModelMaterial> materials;
    private int type;  // 1 材料   2工具

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_cailiao);
        initView();
        bindData();
        bindListener();
    }

    private void bindListener() {
        tv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        gv_cailiao.setOnItemClickListener(new MyOnItemClickListener());
    }

    private void bindData() {
        materials = new ArrayList<ModelMaterial>();
        intent = getIntent();
        type = intent.getIntExtra("type", 0);
        tv_back.setText("上一步");
        if (type == 1) { // 材料
            tv_title.setText("选择材料(可选)");
            tv_top_right.setText("下一步");
            // The adapter is bound to the shared static list, so rows added on this screen stay in
            // ActivityCourseNew.materials after it closes.
            adapterAddMaterialTool = new AdapterAddMaterialTool(this, ActivityCourseNew.materials, lv_add_cailiao);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("categoryId", ActivityCourseNew.category);
            // The request is asynchronous and the grid adapter is only created in the callback, so
            // the grid stays empty until a successful reply; an auth failure opens the login
            // screen and any other failure shows the server's error text.
            Utils.wsReq("materialAdvList", map, this, new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        materials.addAll(Utils.wsConvertResults(ret, ModelMaterial.class));
                        adapterGridCailiao = new AdapterGridCailiao(ActivityCourseMaterialTool.this, materials);
                        gv_cailiao.setAdapter(adapterGridCailiao);
                    }else if(ret.isAuthFail()){
                        openActivity(ActivityCourseMaterialTool.this, ActivityLogin.class);
                    }else{
                        showMsg(ret.getErrorMessage());
                    }
                }
            });

        } else if (type == 2) { // 工具
            tv_title.setText("选择工具(可选)");
            tv_top_right.setText("确定");
            adapterAddMaterialTool = new AdapterAddMaterialTool(this, ActivityCourseNew.tools, lv_add_cailiao);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("categoryId", ActivityCourseNew.category);
            // Same flow as the materials branch but against toolAdvList; the results still land in
            // materials, which on this step holds tool options.
            Utils.wsReq("toolAdvList", map, this, new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    if (ret.isSucess()) {
                        materials.addAll(Utils.wsConvertResults(ret, ModelMaterial.class));
                        adapterGridCailiao = new AdapterGridCailiao(ActivityCourseMaterialTool.this, materials);
                        gv_cailiao.setAdapter(adapterGridCailiao);
                    }else if(ret.isAuthFail()){
                        openActivity(ActivityCourseMaterialTool.this, ActivityLogin.class);
                    }else{
                        showMsg(ret.getErrorMessage());
                    }
                }
            });
        } else if (type == 0) {
            tv_title.setText("");
        }
        // Attaches the selected-items adapter for whichever type was chosen and sizes the list
        // view for its current rows.
        lv_add_cailiao.setDividerHeight(0);
        lv_add_cailiao.setAdapter(adapterAddMaterialTool);
        setListViewHeightBasedOnChildren(lv_add_cailiao);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_add_cailiao = (ListView) findViewById(R.id.lv_add_cailiao);
        gv_cailiao = (MyGridView) findViewById(R.id.gv_cailiao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_top_right:
                if (type == 1) {
                    Intent intent = new Intent(this, ActivityCourseMaterialTool.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    // Drops every entry whose name or remark is empty; i-- re-checks the index the
                    // next element shifted into, e.g. for [A, blank, C] removing index 1 moves C
                    // to 1, i goes back to 0 and the loop's increment tests C.
                    for (int i = 0; i < ActivityCourseNew.materials.size(); i++) {
                        if (ActivityCourseNew.materials.get(i).getName().equals("") || ActivityCourseNew.materials.get(i).getRemark().equals("")) {
                            ActivityCourseNew.materials.remove(i);
                            i--;
                        }
                    }
                } else {
                    // Same pruning for the tools list before this step closes.
                    for (int i = 0; i < ActivityCourseNew.tools.size(); i++) {
                        if (ActivityCourseNew.tools.get(i).getName().equals("") || ActivityCourseNew.tools.get(i).getRemark().equals("")) {
                            ActivityCourseNew.tools.remove(i);
                            i--;
                        }
                    }
                    // Finishes the activities third- and second-from-last in activityList, then
                    // this one; with five entries, indexes 2 and 3 are finished, so the list needs
                    // at least three entries here.
                    activityList.get(activityList.size() - 3).finish();
                    activityList.get(activityList.size() - 2).finish();
                    finish();
                }
                // Set after either branch, once the pruning has run.
                ActivityCourseNew.isSave = true;
                break;
            case R.id.iv_add:
                if (type == 1) {
                    // Adds a blank row for the user to fill in; if it is still blank when the
                    // top-right button is pressed, the pruning removes it.
                    ActivityCourseNew.materials.add(new ModelMaterialTool("", ""));
                } else if (type == 2) {
                    ActivityCourseNew.tools.add(new ModelMaterialTool("", ""));
                }
                // Refreshes the rows and re-sizes the list so the new entry shows.
                adapterAddMaterialTool.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(lv_add_cailiao);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Returns true only when view is an EditText and the touch lies strictly outside its window
     * rectangle; a null or non-EditText view gives false. Example: left 100, top 200, width 300,
     * height 50 gives right 400 and bottom 250, so a touch at (50, 220) returns true and one at
     * (150, 220) false; a touch exactly on an edge counts as outside.
     */
    public boolean isClickEt(View view, MotionEvent event) {
        boolean isClick = false;
        if (view != null && view instanceof EditText) {
            int locations[] = new int[2];

            view.getLocationInWindow(locations);
            int left = locations[0];
            int top = locations[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // touch outside the focused EditText
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                isClick = true;
            }
        }
        return isClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view may be null or not an EditText; isClickEt then returns false, so v
            // is only dereferenced when it is a non-null EditText.
            View v = getCurrentFocus();
            boolean isClick = isClickEt(v, ev);
            if (isClick) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events still go through the normal activity dispatch after the keyboard check.
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window's view hierarchy, falling back to the
            // activity's onTouchEvent when no view consumes them.
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return ret;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the fetched options in materials; the chosen name is copied with an
            // empty remark, and an entry whose remark is still empty is dropped when the top-right
            // button prunes the list.
            String name = materials.get(position).getName();
            if (type == 1) {
                ActivityCourseNew.materials.add(new ModelMaterialTool(name, ""));
            } else if (type == 2) {
                ActivityCourseNew.tools.add(new ModelMaterialTool(name, ""));
            }
            adapterAddMaterialTool.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(lv_add_cailiao);
        }

    }
}
