/*
 * Loads the member offer and turns the chosen card into a payment request through
 * TeamPaymentPresenter. An offer passed in the intent is drawn at once, and
 * presenter.loadPaymentInfo starts after it; showMemberInfo rebuilds the list rows and the cards
 * field together whichever source calls it. The pay button reads the checked row and looks it up
 * in cards. It then passes that card's type, with the method picked in PayDialogFragment, to the
 * presenter.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberCardItem;
import com.obdario.yhhd.driver.bean.MemberInfoDetail;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.PayDialogFragment;
import com.obdario.yhhd.driver.realm.Consignor;

import java.util.ArrayList;
import java.util.List;

/**
 * Become a member driver: shows the member fee and the member cards, then pays the chosen card
 * by wallet (3), WeChat (2) or Alipay (1). A completed payment ends the screen with RESULT_OK.
 */
public class TobeTeamActivity extends BaseActivity<TeamPaymentPresenter> implements TeamContract.TeamPaymentView {

    private TextView feeText;
    private TextView descriptionText;
    private ListView cardList;
    /**
     * Starts empty so the pay check works before any offer arrives. showMemberInfo replaces it as
     * a whole, and its indices match the list rows.
     */
    private List<MemberCardItem> cards = new ArrayList<>();

    @Override
    public TeamPaymentPresenter createPresenter() {
        return new TeamPaymentPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tobe_team);
        initTitleBar(R.string.title_tobe_member);
        feeText = (TextView) findViewById(R.id.txt_member_fee);
        descriptionText = (TextView) findViewById(R.id.txt_description);
        cardList = (ListView) findViewById(R.id.list_cards);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
        MemberInfoDetail detail = (MemberInfoDetail) getIntent().getSerializableExtra("MemberInfoDetail");
        if (detail != null) {
            showMemberInfo(detail);
        }
        presenter.loadPaymentInfo();
    }

    private void showPayDialog() {
        // getCheckedItemPosition gives -1 when no row is checked; together with the size check,
        // this covers both that case and an empty offer.
        int position = cardList.getCheckedItemPosition();
        if (position < 0 || position >= cards.size()) {
            showToast("请选择会员卡");
            return;
        }
        // Read before the dialog opens, so the card paid for is the one checked at tap time even
        // if the list is rebuilt meanwhile.
        final int cardType = cards.get(position).getCardType();
        PayDialogFragment dialog = PayDialogFragment.newInstance(true);
        dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int paymentType) {
                // The dialog's second callback argument is the chosen payment method, passed on as
                // paymentType.
                presenter.pay(paymentType, cardType);
            }
        });
        // commitAllowingStateLoss keeps the add from throwing when the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(dialog, "PayDialogFragment").commitAllowingStateLoss();
    }

    @Override
    public void showMemberInfo(MemberInfoDetail memberInfoDetail) {
        // Ends the loading state, whether the offer came from the intent or from the presenter.
        hideLoading();
        feeText.setText(memberInfoDetail.getMemberFeeStr());
        descriptionText.setText(memberInfoDetail.getMemberDescription());
        // A missing card list becomes an empty one, so the loop and the isEmpty check need no null
        // test.
        cards = memberInfoDetail.getMemberCardList() == null ? new ArrayList<MemberCardItem>() : memberInfoDetail.getMemberCardList();
        List<String> names = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < cards.size(); i++) {
            MemberCardItem card = cards.get(i);
            // Each row reads the name, two spaces, ¥ and the price, then the per-day figure in
            // full-width brackets. A card named A at 99 with per-day 3.3 gives "A  ¥99（3.3）".
            names.add(card.getCardName() + "  ¥" + card.getCurrentPrice() + "（" + card.getAveragePerDay() + "）");
            // The check defaults to the first card; if several are flagged, the last flagged one
            // wins.
            if (card.isCheck()) {
                checked = i;
            }
        }
        cardList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // An empty list gets no check, so a tap on pay then gives the choose-a-card toast.
        if (!cards.isEmpty()) {
            cardList.setItemChecked(checked, true);
        }
    }

    @Override
    public void showConsignor(Consignor consignor) {
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void refreshAfterPayment() {
        // RESULT_OK lets the caller tell a completed payment from a back press, which leaves the
        // default cancelled result.
        setResult(RESULT_OK);
        finish();
    }
}
