package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tappingAFindEntryMarksItRead() {
        MainActivity main = launch(null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_readers_recommend);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View read = row.findViewById(R.id.tv_find_recommend_read);
        assertEquals(View.INVISIBLE, read.getVisibility());

        row.findViewById(R.id.item_li_find_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_find_recommend_read).getVisibility());
    }

    @Test
    public void aFontFileJoinsTheFontList() {
        FileBean font = new FileBean();
        font.setName("MyFont");
        font.setSuffix("ttf");
        font.setPath("/sdcard/MyFont.ttf");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SplashActivity.EXTRA_FILE_BEAN, font));
        assertEquals(1, DBHelper.getFontBeanList().size());
        assertEquals("/sdcard/MyFont.ttf", DBHelper.getFontBeanList().get(0).getFilePath());
    }
}
