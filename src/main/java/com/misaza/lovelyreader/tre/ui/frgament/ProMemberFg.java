/*
 * Shows the advanced membership page. Its view1 opens PayActivity with the value 2. On creation it
 * fetches the member list with a temporary token and writes the original price of entry 2 into
 * tv_money as a yearly price. The request is asynchronous, so the result is applied only if the
 * fragment still has a view.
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
import com.misaza.lovelyreader.tre.ui.PayActivity;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.jalnoto.trecorelib.http.RequestSender;

import java.util.List;

/**
 * 高级会员
 */
public class ProMemberFg extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_pro_member, null);
        v.findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NormalMemberFg passes 1 to the same entry point.
                PayActivity.start(mContext,2);
            }
        });
        // Started before the view is returned, so the callback looks up the price view through
        // getView() rather than holding a reference to it.
        request();
        return v;
    }

    void request(){
        TokenUtils.getTempToken(tempToken -> {
            String url = UrlConfig.apiMemberList;
            Param p = new Param();
            // The uid is sent empty, so the list is requested without a user id.
            p.setUid("");
            MyRequestEntity myRequestEntity = new MyRequestEntity(url);
            myRequestEntity.setContentWithHeader(ApiRequest.getContent(p),tempToken);
            RequestSender.get().send(myRequestEntity, new RequestCallback<List<MemberData>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, List<MemberData> memberDataList) {
                    // Reading index 2 needs at least three entries; a null list, or one with two
                    // or fewer entries, leaves tv_money unchanged.
                    if(memberDataList!=null && memberDataList.size()>2){
                        String money = memberDataList.get(2).originalPrice;
                        // getView() is null once the view is destroyed, so a late response is
                        // dropped; an empty price also leaves the text as it is. A price of "198"
                        // shows as "198元/年".
                        if(!TextUtils.isEmpty(money) && getView()!=null){
                            TextView tvMoney = getView().findViewById(R.id.tv_money);
                            tvMoney.setText(money+"元/年");
                        }
                    }
                }

                // Failures are ignored, leaving whatever text the layout provides.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        });
    }
}
