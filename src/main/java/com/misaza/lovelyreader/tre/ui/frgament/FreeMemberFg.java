/*
 * Shows the description of the first member-list entry from the server. onCreateView inflates the
 * layout, keeps tvDesc and starts the request; TokenUtils supplies a temp token that goes into the
 * request header, the body carries a Param with an empty uid, and RequestCallback unwraps the
 * reply into a list of MemberData.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.MemberData;
import com.misaza.lovelyreader.tre.bean.api.Param;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.jalnoto.trecorelib.http.RequestSender;

import java.util.List;

/**
 * 免费会员: the first entry of the member list. It has nothing to pay, so it only shows the tier.
 */
public class FreeMemberFg extends BaseFragment {

    private TextView tvDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the layout's root view gets no layout params from the container.
        View v = inflater.inflate(R.layout.fg_free_member, null);
        tvDesc = v.findViewById(R.id.tv_desc);
        request();
        return v;
    }

    void request() {
        // The request is built inside the token callback, because the header needs the temp token.
        TokenUtils.getTempToken(tempToken -> {
            Param p = new Param();
            p.setUid("");
            MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiMemberList);
            myRequestEntity.setContentWithHeader(ApiRequest.getContent(p), tempToken);
            RequestSender.get().send(myRequestEntity, new RequestCallback<List<MemberData>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, List<MemberData> memberDataList) {
                    // The text changes only when the list is non-empty and its first entry has a
                    // description; otherwise tvDesc is left as it was.
                    if (memberDataList != null && memberDataList.size() > 0 && !TextUtils.isEmpty(memberDataList.get(0).desc)) {
                        tvDesc.setText(memberDataList.get(0).desc);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        });
    }
}
