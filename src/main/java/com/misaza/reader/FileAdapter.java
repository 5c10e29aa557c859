/*
 * Shows a list of FileBean items as rows, each with the file's name and a selected or unselected
 * icon. The name is tinted with the current reader style's panel text color when a style exists.
 * The adapter keeps the caller's list itself rather than a copy, and getList hands back that same
 * list. A change to a bean's selection therefore shows once the list view redraws.
 */
package com.misaza.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;

import java.util.List;

/**
 * 文件选择列表：文件名与勾选状态，文字颜色随当前阅读样式
 */
public class FileAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileBean> mList;

    public FileAdapter(Context context, List<FileBean> list) {
        mContext = context;
        mList = list;
    }

    public List<FileBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its name and icon are set again below for the new
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_filter, parent, false);
        }
        FileBean fileBean = mList.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvFileName);
        ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivFileSelected);
        tvName.setText(fileBean.getName());
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        // With no current style the color is left unchanged, so the name keeps the layout's color
        // or the one a reused row already had.
        if (readerPageStyle != null) {
            tvName.setTextColor(readerPageStyle.panelTextColor.rgb());
        }
        ivSelected.setImageResource(fileBean.isSelected() ? R.drawable.ic_file_selected : R.drawable.ic_file_unselected);
        return convertView;
    }
}
