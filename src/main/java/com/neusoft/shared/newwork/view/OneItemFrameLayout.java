package com.neusoft.shared.newwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.intface.CollectLayout;

/**
 * Row of the collected-news list: a tap opens the item, or in edit mode marks it for deletion with
 * the tick image collect_del_img.
 */
public class OneItemFrameLayout extends FrameLayout {

    private String collectId;
    private CollectLayout collectLayout;
    // Edit mode shows the tick; canDel is the row's selection in that mode.
    private boolean editing;
    private boolean canDel;

    public OneItemFrameLayout(Context context) {
        this(context, null);
    }

    public OneItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showImg();
    }

    public void setCollectId(String collectId) {
        // A recycled row bound to another item drops the old item's selection.
        if (collectId == null ? this.collectId != null : !collectId.equals(this.collectId)) {
            canDel = false;
            showImg();
        }
        this.collectId = collectId;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectLayout(CollectLayout collectLayout) {
        this.collectLayout = collectLayout;
    }

    /** Enters edit mode: the tick shows, not yet selected. */
    public void setScrollThis() {
        editing = true;
        showImg();
    }

    /** Leaves edit mode and clears the selection. */
    public void closedImg() {
        editing = false;
        canDel = false;
        showImg();
    }

    public boolean isCanDel() {
        return canDel;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (editing) {
            canDel = !canDel;
            showImg();
        } else if (collectLayout != null) {
            collectLayout.doSomeThing();
        }
        return true;
    }

    private void showImg() {
        ImageView img = (ImageView) findViewById(R.id.collect_del_img);
        if (img != null) {
            img.setVisibility(editing ? View.VISIBLE : View.GONE);
            img.setImageResource(canDel ? R.mipmap.collect_duihao_green : R.mipmap.collect_duihao);
        }
    }
}
