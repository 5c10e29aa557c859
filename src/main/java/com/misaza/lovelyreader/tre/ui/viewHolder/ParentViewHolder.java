/*
 * Binds one top-level category row: it picks the icon and status arrow from the bean's level,
 * colors the row by selection, and in edit mode shows either an action button or the
 * rename/delete/add panel. Tapping the row flips the bean's expand flag and reports the change
 * through ItemDataClickListener. The edit buttons forward to the OnOptionListener inherited from
 * BaseViewHolder. Which row's panel is open lives in two static fields shared by every
 * ParentViewHolder, so isSetting and the listener must be set on the holder before bindView runs.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CategoryBean;

public class ParentViewHolder extends BaseViewHolder {


    /**
     * Views are looked up once here and reused on every rebind; the field declarations appearing
     * below the constructor does not affect this.
     */
    public ParentViewHolder(View itemView) {
        super(itemView);

        // The background comes from llBackgroundNew, unlike the child layout's llBackground id.
        llBackground = itemView.findViewById(R.id.llBackgroundNew);
        ivIconL1 = itemView.findViewById(R.id.ivIconL1);
        tvCategoryL1 = itemView.findViewById(R.id.tvCategoryL1);

        tvCategoryAdd = itemView.findViewById(R.id.iv_main_category_item_add);
        view_right_line = itemView.findViewById(R.id.view_right_line);

        ivModify = itemView.findViewById(R.id.iv_main_category_item_rename);
        ivDelete = itemView.findViewById(R.id.iv_main_category_item_delete);
        ivAction = itemView.findViewById(R.id.iv_main_category_item_action);
        ivStatus = itemView.findViewById(R.id.iv_main_category_item_status);
    }

    private LinearLayout llBackground;
    private ImageView ivIconL1;
    private TextView tvCategoryL1;
    private ImageView ivModify;
    private ImageView ivDelete;
    private ImageView ivAction;
    private TextView tvCategoryAdd;
    private View view_right_line;
    /**
     * Static and shared by all ParentViewHolder instances, and separate from ChildViewHolder's own
     * pair; ivAction sets them, and a row tap clears showPos.
     */
    private static int currentPos;
    private static boolean showPos;
    private ImageView ivStatus;

    /**
     * Called on each rebind of a recycled holder, so visibility and listeners for the edit
     * controls are set again on every path rather than carried over from the previous row.
     */
    public void bindView(final Context mContext, final CategoryBean categoryBean, final int position, final ItemDataClickListener itemDataClick) {

        // This writes level 13 into the bean itself, so the default category keeps that level for
        // later binds and for the level checks below.
        if (CategoryBean.CATEGORY_DEFAULT_ID.equals(categoryBean.getCategoryId())) {
            categoryBean.setLevel(13);
        }
        tvCategoryL1.setVisibility(View.GONE);
        // Only level 21 shows the status arrow here; 13 and 14 get their own icons, and every
        // other level gets the recent icon. Each case makes the name visible again after it was
        // hidden above.
        switch (categoryBean.getLevel()) {
            case 13://默认
                ivStatus.setVisibility(View.GONE);
                ivIconL1.setVisibility(View.VISIBLE);
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_default));
                tvCategoryL1.setText(categoryBean.getCategoryName());
                tvCategoryL1.setVisibility(View.VISIBLE);
                break;
            case 14://喜欢
                ivStatus.setVisibility(View.GONE);
                ivIconL1.setVisibility(View.VISIBLE);
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_like));
                tvCategoryL1.setText(categoryBean.getCategoryName());
                tvCategoryL1.setVisibility(View.VISIBLE);
                break;
            case 21:
                ivStatus.setVisibility(View.VISIBLE);
                ivIconL1.setVisibility(View.VISIBLE);
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_a));
                tvCategoryL1.setText(categoryBean.getCategoryName());
                tvCategoryL1.setVisibility(View.VISIBLE);
                break;
            default:
                ivStatus.setVisibility(View.GONE);
                ivIconL1.setVisibility(View.VISIBLE);
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_recent));
                tvCategoryL1.setText(categoryBean.getCategoryName());
                tvCategoryL1.setVisibility(View.VISIBLE);
                break;
        }

        // Edit-button taps are dropped when no OnOptionListener is set.
        ivModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onModify(categoryBean, position);
                }
            }
        });

        tvCategoryAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onCreateCategory(categoryBean, position);
                }

            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onDelete(categoryBean, position);
                }
            }
        });


        //选择后的背景色变换
        if (categoryBean.isSelected()) {
            // Selected rows at levels 21 and 13 switch to the open-folder icon and choose the
            // arrow from isExpand; level 13's arrow image is set but stays hidden because the
            // switch hid it. Other levels keep the icon from the switch.
            if (categoryBean.getLevel() == 21 || categoryBean.getLevel() == 13) {
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_folder_open));
                ivStatus.setImageDrawable(mContext.getResources().getDrawable(categoryBean.isExpand() ? R.drawable.ic_main_category_item_open : R.drawable.ic_main_category_item_close));
            }
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_99CB65));
        } else {
            // Unselected rows use the status_open and status_close arrows rather than the selected
            // open and close pair.
            if (categoryBean.getLevel() == 21 || categoryBean.getLevel() == 13) {
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_a));
                ivStatus.setImageDrawable(mContext.getResources().getDrawable(categoryBean.isExpand() ? R.drawable.ic_main_category_item_status_open : R.drawable.ic_main_category_item_status_close));
            }
            tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));
            llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
        }

        // The same rule as for child rows, but the open panel also shows the add button and the
        // right divider line.
        if (isSetting) {
            if (showPos && position == currentPos) {
                ivDelete.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.VISIBLE);
                tvCategoryAdd.setVisibility(View.VISIBLE);
                view_right_line.setVisibility(View.VISIBLE);
                ivAction.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.GONE);
                ivModify.setVisibility(View.GONE);
                tvCategoryAdd.setVisibility(View.GONE);
                view_right_line.setVisibility(View.GONE);
                ivAction.setVisibility(View.VISIBLE);
            }
        } else {
            ivDelete.setVisibility(View.GONE);
            ivModify.setVisibility(View.GONE);
            ivAction.setVisibility(View.GONE);
            tvCategoryAdd.setVisibility(View.GONE);
            view_right_line.setVisibility(View.GONE);
        }

        // Runs after the switch, so in edit mode this hides the status icon for every level;
        // otherwise the switch decides.
        if (isSetting) ivStatus.setVisibility(View.GONE);
        tvCategoryL1.setText(categoryBean.getCategoryName());
        // The expand flag is flipped on the bean before the listener runs, so the listener reads
        // the new state; with a null listener nothing toggles. For example, when isExpand is true,
        // it is set to false, onHideChildren is called, and the rotation runs from 45 to 0.
        llBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPos = false;
                if (itemDataClick != null) {
                    if (categoryBean.isExpand()) {
                        categoryBean.setExpand(false);
                        itemDataClick.onHideChildren(categoryBean);
                        rotationExpandIcon(45, 0);
                    } else {
                        categoryBean.setExpand(true);
                        itemDataClick.onExpandChildren(categoryBean);
                        rotationExpandIcon(0, 45);
                    }
                }
            }
        });

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike child rows, this always opens the panel; tapping the same row again does
                // not close it.
                currentPos = position;
                showPos = true;
                mOnOptionListener.showAction(currentPos);
            }
        });
        ivIconL1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                Toast.makeText(view.getContext(), "longclick", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }

    /**
     * Runs a 150 ms decelerating animation between the two angles, and is skipped below Honeycomb,
     * where ValueAnimator is unavailable.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void rotationExpandIcon(float from, float to) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                }
            });
            valueAnimator.start();
        }

    }

}
