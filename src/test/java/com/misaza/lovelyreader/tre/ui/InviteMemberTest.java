/*
 * Checks the invite card, invite rules and record, the member plans and the pay screen for a user
 * registered over the stub server, plus LunarUtil's solar-to-lunar conversion. Every screen test
 * waits on mineWithUserInfo for the static Global.mUserInfoBean before tapping the Mine page's
 * entries. The pay test flips the static PayTask.paid flag and restores it in finally, so other
 * tests still see payment left unfinished.
 */
package com.misaza.lovelyreader.tre.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.ui.frgament.FreeMemberFg;
import com.misaza.lovelyreader.tre.ui.frgament.NormalMemberFg;
import com.misaza.lovelyreader.tre.ui.frgament.ProMemberFg;
import com.misaza.lovelyreader.tre.util.LunarUtil;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Invite screens, member pages and pay, with a logged-in user.
 */
public class InviteMemberTest extends AccountsTestBase {

    /**
     * The Mine page fills the static Global.mUserInfoBean from a server answer; the tests below
     * tap its entries only after it is set.
     */
    private static MainActivity mineWithUserInfo() {
        MainActivity main = openMine();
        waitFor(() -> Global.mUserInfoBean != null);
        return main;
    }

    @Test
    public void inviteCard_qrCodeCarriesTheInvitationCode() throws Exception {
        UserBean user = loggedInUser();
        MainActivity main = mineWithUserInfo();
        InviteActivity invite = clickTo(main, R.id.rl_mine_invatation_gift, InviteActivity.class);

        // The QR bitmap's pixels are read out and decoded with ZXing to recover the link it
        // encodes.
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The link must end with "ic=" followed by this user's invitation code.
        assertTrue(url, url.endsWith("ic=" + user.getInvitationCode()));
        assertTrue(text(invite.getWindow().getDecorView(), R.id.tv_invite_monk).startsWith("农历"));
        assertTrue(text(invite.getWindow().getDecorView(), R.id.tvInviteText).contains("50M"));

        click(invite, R.id.tvInvite);
        waitForToast("分享成功");
    }

    @Test
    public void lunarDate_followsLeapMonths() {
        // Each array is year, month, day and a leap flag. 2023-03-22 maps to day 1 of leap month 2
        // of 2023, so its flag is 1, while 2023-04-20 is day 1 of the ordinary month 3.
        assertArrayEquals(new int[]{2024, 1, 1, 0}, LunarUtil.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[]{2023, 2, 1, 1}, LunarUtil.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[]{2023, 3, 1, 0}, LunarUtil.solarToLunar(2023, 4, 20));
        assertArrayEquals(new int[]{1900, 1, 1, 0}, LunarUtil.solarToLunar(1900, 1, 31));
    }

    @Test
    public void inviteRules_showTheRewardTiers() throws Exception {
        loggedInUser();
        MainActivity main = mineWithUserInfo();
        InviteExplainActivity explain = clickTo(main, R.id.rl_mine_invatation_explain, InviteExplainActivity.class);

        // The tiers scale by 50M per invitee: one gives 50M, three give 150M, and N give N*50M.
        assertEquals("50M", text(explain.getWindow().getDecorView(), R.id.tvInvite1));
        assertEquals("150M", text(explain.getWindow().getDecorView(), R.id.tvInvite3));
        assertEquals("N*50M", text(explain.getWindow().getDecorView(), R.id.tvInviteN));
        clickTo(explain, R.id.llInviteActivity, InviteActivity.class);
    }

    @Test
    public void inviteRecord_listsTheInvitees() throws Exception {
        UserBean user = loggedInUser();
        // A second account registered with this user's invitation code becomes the single invitee
        // listed below.
        register(newPhone(), "被邀请的读者", user.getInvitationCode());
        MainActivity main = mineWithUserInfo();
        InviteRecordActivity record = clickTo(main, R.id.rl_mine_invatation_record, InviteRecordActivity.class);

        // The count is filled from a server answer, so it is polled.
        waitFor(() -> "邀请1人".equals(text(record.getWindow().getDecorView(), R.id.tvInviteNumber)));
        ListView list = record.findViewById(R.id.lvInvite);
        // Row 0 is built straight from the adapter, which avoids depending on layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("被邀请的读者", text(row, R.id.tv_invite_nick_name));
    }

    @Test
    public void memberPages_showTheServersPlans() throws Exception {
        loggedInUser();
        MainActivity main = mineWithUserInfo();
        MemberActivity member = clickTo(main, R.id.tv_mine_upgrade_space, MemberActivity.class);

        // Plan prices come from the server; once the pro price shows, the other two pages are read
        // directly.
        waitFor(() -> "199元/年".equals(text(page(member, ProMemberFg.class), R.id.tv_money)));
        assertEquals("99元/年", text(page(member, NormalMemberFg.class), R.id.tv_money));
        assertEquals("500M云空间", text(page(member, FreeMemberFg.class), R.id.tv_desc));
    }

    /**
     * Finds the member page by fragment class, failing with the class's simple name if no such
     * page exists.
     */
    private static View page(MemberActivity member, Class<? extends Fragment> type) {
        for (Fragment fragment : member.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void pay_staysUnpaidUntilATestSetsItPaid() throws Exception {
        loggedInUser();
        MainActivity main = mineWithUserInfo();
        MemberActivity member = clickTo(main, R.id.tv_mine_upgrade_space, MemberActivity.class);
        // Tapping view1 on the normal plan opens the pay screen at that plan's price.
        page(member, NormalMemberFg.class).findViewById(R.id.view1).performClick();
        PayActivity pay = next(PayActivity.class);
        waitFor(() -> "99.0元".equals(text(pay.getWindow().getDecorView(), R.id.tv_price)));
        // tv2 doubles the term: 2 × 99.0 = 198.0, and with ten percent off, 198.0 × 0.9 = 178.2.
        click(pay, R.id.tv2);
        assertEquals("原价: 198.0元, 折后(九折):178.2 元", text(pay.getWindow().getDecorView(), R.id.tv_price));

        // With WeChat chosen, paying leaves the screen open.
        click(pay, R.id.ll_wx);
        click(pay, R.id.tv_pay);
        settle();
        assertFalse(pay.isFinishing());
        // Alipay with PayTask.paid still false must answer with the unfinished-payment toast.
        click(pay, R.id.ll_ali);
        click(pay, R.id.tv_pay);
        waitForToast("支付未完成");
        assertFalse(pay.isFinishing());

        // The static flag makes the next Alipay attempt succeed; finally resets it even if the
        // checks fail.
        PayTask.paid = true;
        try {
            click(pay, R.id.tv_pay);
            waitFor(pay::isFinishing);
            // A successful payment closes both the pay screen and the member screen beneath it.
            assertTrue(member.isFinishing());
        } finally {
            PayTask.paid = false;
        }
    }
}
