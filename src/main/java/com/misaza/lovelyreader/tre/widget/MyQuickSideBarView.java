/*
 * setLetters supplies the list that onDraw and onTouchEvent both split into equal slots down the
 * view's height, so a touch lands on the letter drawn there. choose is shared between them:
 * touches set it through drawChooseLetter, and outside code can call that too to keep the
 * highlight in step with the list.
 */
package com.misaza.lovelyreader.tre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.misaza.lovelyreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters beside a list: touching or sliding over it picks a letter, which the
 * listener hears with its position; the chosen letter is drawn in the accent colour.
 */
public class MyQuickSideBarView extends View {

    public interface OnSideBarTouchListener {
        void onLetterChanged(String letter, int position, float y);

        void onLetterTouching(boolean touching);
    }

    private List<String> letters = new ArrayList<>();
    private int choose = -1;
    private OnSideBarTouchListener onSideBarTouchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyQuickSideBarView(Context context) {
        this(context, null);
    }

    public MyQuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.side_bar_letter_size));
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnSideBarTouchListener onSideBarTouchListener) {
        this.onSideBarTouchListener = onSideBarTouchListener;
    }

    /**
     * Marks the letter at this index as chosen; -1 marks none.
     */
    public void drawChooseLetter(int index) {
        choose = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.size();
        // Centres each letter in its slot, since ascent is negative: with a 40 px slot, ascent -30
        // and descent 8, the baseline is 31, so the glyph spans 1 to 39.
        float baseline = (itemHeight - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == choose ? R.color.color_side_bar_letter_chosen : R.color.color_side_bar_letter));
            canvas.drawText(letters.get(i), getWidth() / 2f, i * itemHeight + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is declined, so the gesture goes elsewhere.
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (onSideBarTouchListener != null) {
                onSideBarTouchListener.onLetterTouching(false);
            }
            return true;
        }
        // Uses the same slots as onDraw: y 130 on a 520 px view with 26 letters gives 6.5, cut to
        // 6.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // While sliding, the finger can leave the view and give a negative or too-large index, so
        // the index is clamped to the ends.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        // The listener hears a letter only when the slot changes, or on every fresh press even of
        // the same letter.
        if (index != choose || action == MotionEvent.ACTION_DOWN) {
            drawChooseLetter(index);
            if (onSideBarTouchListener != null) {
                onSideBarTouchListener.onLetterChanged(letters.get(index), index, event.getY());
            }
        }
        if (onSideBarTouchListener != null) {
            onSideBarTouchListener.onLetterTouching(true);
        }
        return true;
    }
}
