/*
 * Binds dictionary lookup results to rows through BaseQuickAdapter's convert callback. It fills
 * the translated text, voice and result fields and colours each row from the reader style that is
 * current at bind time. A tap on the row is registered as a child click for the adapter's
 * listener. A tap on the voice icon plays the word's sound URL with MediaPlayer, or shows a long
 * toast on the given activity when there is no URL.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.base.service.android.ToastService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.DictionaryWordBean;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;

import java.util.List;

public class TranslateAdapter extends BaseQuickAdapter<DictionaryWordBean, BaseViewHolder> {
    /**
     * Used as the context for the toast and for creating the MediaPlayer.
     */
    private Activity activity;

    public TranslateAdapter(@Nullable List<DictionaryWordBean> data, Activity activity) {
        super(R.layout.item_translate_list, data);
        this.activity = activity;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, DictionaryWordBean translateModel) {
        // Read on every bind, so rows bound after a style change take the new colours, while rows
        // already on screen keep the old ones until they are rebound.
        ReaderPageStyle mReaderPageStyle =  PageStyleService.getcurrentReaderStyle();
        baseViewHolder.setText(R.id.tv_tranlate_content, translateModel.getTranslatedStr());
        baseViewHolder.setText(R.id.tv_translate_grammar, translateModel.getVoice());
        baseViewHolder.setText(R.id.tv_translate_result, translateModel.getTransateResult());
        baseViewHolder.setBackgroundColor(R.id.item_rl_translate_list, mReaderPageStyle.noteListItemBgColor.rgb() );
        baseViewHolder.setTextColor(R.id.tv_tranlate_content,
                mReaderPageStyle.translateTextColor.rgb());
        baseViewHolder.setTextColor(R.id.tv_translate_grammar,
                mReaderPageStyle.translateTextColor.rgb());
        // Sends taps on the row to BaseQuickAdapter's item-child click listener instead of
        // handling them here.
        baseViewHolder.addOnClickListener(R.id.item_rl_translate_list);

        View view = baseViewHolder.itemView.findViewById(R.id.iv_dictionary_translate_voice);
        // A new listener is set on each bind, replacing the one left by the row's previous item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = translateModel.getSoundUrl();
                // The empty-string check comes first but cannot throw on null, since
                // equalsIgnoreCase(null) returns false and the null test then applies.
                if ("".equalsIgnoreCase(url) || url == null) {


                    ToastService.showMsgLong(activity, "找不到发音，请重新翻译!!");

                } else {
                    // create returns null when the source cannot be prepared, and then nothing
                    // plays. Each tap makes its own player, which is released when playback
                    // completes.
                    MediaPlayer mp =
                            MediaPlayer.create(activity, Uri.parse(url));
                    if (mp != null) {
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                    }
                }
            }
        });
    }
}
