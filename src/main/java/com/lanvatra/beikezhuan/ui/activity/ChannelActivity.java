/*
 * Lets the user reorder a list of tag strings by dragging them in a grid, then returns the new
 * order to the caller. The list arrives in the "strings" intent extra, and "isChange" is read
 * alongside it for the adapter. The save button puts the adapter's current list back under
 * "strings" with RESULT_OK. Dragging starts in long-press mode and switches to touch mode when a
 * non-fixed item is long-pressed.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.doujia.myzq.R;
import com.huxq17.handygridview.HandyGridView;

import java.util.ArrayList;

import unnamed.ChannelAdapter;
import com.huxq17.handygridview.listener.OnItemCapturedListener;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.DisplayUtil;

// 菜单编辑
public class ChannelActivity extends BaseCompatActivity implements View.OnClickListener{

    /**
     * The same list object is handed to the adapter, so initData refills it in place instead of
     * replacing it.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<Integer> changedIndexes ;
    private HandyGridView gridView;//标签
    private ChannelAdapter channelAdapter;//适配器

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));


        Button btnChannelSave = findViewById(R.id.btn_channel_save);
        btnChannelSave.setOnClickListener(this);


        gridView = findViewById(R.id.grid_tips);
        channelAdapter = new ChannelAdapter(this, tags,changedIndexes);
        gridView.setAdapter(channelAdapter);
        // 设置拖拽模式为长按模式
        switchDragMode( HandyGridView.MODE.LONG_PRESS);
        // 关闭GridView的自动优化
        gridView.setAutoOptimize(false);
        gridView.setScrollSpeed(750);

        // 长时间的点击 拖拽的行为
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // Switching applies only when neither touch nor none mode is active; a long press
                // on a fixed item returns false and keeps the current mode.
                if (!gridView.isTouchMode()&&!gridView.isNoneMode()) {

                    if (!channelAdapter.isFixed(position)) {
                        switchDragMode(HandyGridView.MODE.TOUCH);
                        return true;
                    }
                }
                return false;
            }
        });
        // 点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        gridView
                .setOnItemCapturedListener(new OnItemCapturedListener() {

                    @Override
                    public void onItemReleased(View view, int position) {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                    @Override
                    public void onItemCaptured(View view, int position) {
                        // The captured item is enlarged to 1.2 and set back to 1 when it is
                        // released.
                        view.setScaleX(1.2f);
                        view.setScaleY(1.2f);
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (null!=intent){
            ArrayList<String> array = intent.getStringArrayListExtra("strings");
            changedIndexes = intent.getIntegerArrayListExtra("isChange");
            // An empty list leaves nothing to edit, so the screen reports failure and closes.
            if (!array.isEmpty()) {
                tags.clear();
                tags.addAll(array);
            } else {
                ToastUtils.showShortToast("获取标签失败");
                finish();
            }

        }
    }

    /**
     * 切换拖拽方式
     *
     * @param mode
     */
    private void switchDragMode(HandyGridView.MODE mode) {
        gridView.setMode(mode);
        // A mode change and an adapter refresh always go together here, including the initial
        // long-press setup.
        channelAdapter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_channel_save:
                Intent intent = new Intent();
                ArrayList<String> newArray = channelAdapter.getData();
                // An empty result is not returned; the screen stays open with a failure toast and
                // no result set.
                if (!newArray.isEmpty()){
                   intent.putStringArrayListExtra("strings",newArray);
                   setResult(RESULT_OK,intent);
                   finish();
                }else{
                   ToastUtils.showShortToast("保存失败!");
                }
                break;

        }
    }
}
