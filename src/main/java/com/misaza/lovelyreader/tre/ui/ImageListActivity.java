/*
 * Shows the images listed in Global.mImageBlockIndexList as a grid, or an empty-state text when
 * that list is null or empty. Tapping a cell opens ImageShowActivity and passes the cell's
 * position in the "position" extra. Both screens read the same global list, so a grid position is
 * also the page index in the viewer.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.helper.Global;

import java.util.List;

/**
 * 图片列表
 *
 */
public class ImageListActivity extends BaseActivity {

    // Title
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvMenu;

    private GridView gvImage;
    private TextView tvEmpty;

    private List<Long> mList;
    private ImageListAdapter mImageListAdapter;// 图片列表适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);

        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvMenu = (TextView) findViewById(R.id.tvMenu);

        gvImage = (GridView) findViewById(R.id.gvImage);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        tvTitle.setText("相册");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list is read once here. ImageShowActivity reads the same global, so indexes match
        // only while the global still refers to this list.
        mList = Global.mImageBlockIndexList;
        // A null list and an empty list both take the else branch, which shows only tvEmpty.
        if (mList != null && mList.size() > 0) {
            gvImage.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            mImageListAdapter = new ImageListAdapter(mContext, mList);
            gvImage.setAdapter(mImageListAdapter);
            gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                    // ImageShowActivity checks "position" before "number". Any value of 0 or more
                    // selects this page directly.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        } else {
            gvImage.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

    }
}
