/*
 * Builds and controls a partner-search filter dialog in which the user picks gender, membership
 * and age filters and then starts a search. The constructor inflates the layout through initView,
 * which looks up the buttons, routes all their clicks to onClick, shows the user's remaining room
 * keys and binds three more views with ButterKnife. It then wraps the view in an AlertDialog whose
 * cancel is reported to the listener. Each filter row keeps one selected button, tracked in
 * selectGender, selectMember and selectAge. Choosing anything other than 'any' requires a VIP
 * user; otherwise the row falls back to 'any' and the listener is asked to offer VIP. Tapping the
 * find area copies the three selections onto the UserHelloLingo before the listener's
 * onFindPartner runs.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

public class DialogRequestPartner implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Stays null when building the dialog threw; showDialog and dismissDialog then do nothing.
     */
    private AlertDialog dialogRequestPartner;


    private TextView tvKeyRemain;
    // 0 means "any" for each filter
    private int  selectGender = 0,
            selectMember = 0,
            selectAge = 0;

    /**
     * Filled by initView. Each row handler checks only its row's 'any' button for null before
     * touching the others.
     */
    private Button btnGenderAny, btnGenderFemale, btnGenderMale;
    private Button btnMemberAny, btnMemberGood;
    private Button btnAgeAny, btnAge1, btnAge2, btnAge3, btnAge4, btnAge5;

    private Context mContext;
    private EventDialogRequestPartner eventDialogRequestPartner;
    private UserHelloLingo userHelloLingo;
    private Resources resources;
    @BindView(R.id.view_key_remain)
    View mViewKeyRemain;
    @BindView(R.id.tv_action)
    TextView mTvAction;
    @BindView(R.id.view_key_separator)
    View mViewKeySeparator;
    /**
     * Any exception while inflating or building is printed and swallowed. That leaves the dialog
     * null and the ButterKnife fields possibly unset, so setActionText and setEnableKey rely on
     * construction having succeeded.
     */
    public DialogRequestPartner(Context context, UserHelloLingo user, EventDialogRequestPartner onClicFindPartner) {
        this.mContext = context;
        this.userHelloLingo = user;
        resources = mContext.getResources();
        this.eventDialogRequestPartner = onClicFindPartner;
        try {
            AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(mContext);

            builderEnterInfoRequest.setView(initView());

            dialogRequestPartner = builderEnterInfoRequest.create();
            dialogRequestPartner.setOnCancelListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void showDialog(){
        if(dialogRequestPartner != null)
            dialogRequestPartner.show();
    }


    public void dismissDialog(){
        if(dialogRequestPartner != null)
            dialogRequestPartner.dismiss();
    }
    /**
     * Takes a string resource id. mTvAction is set only after ButterKnife.bind in initView has
     * run.
     */
    public void setActionText(int stringRes){
        mTvAction.setText(stringRes);
    }
    /**
     * Shows or hides the key counter and its separator together.
     */
    public void setEnableKey(boolean enable){
        if(enable){
            mViewKeyRemain.setVisibility(View.VISIBLE);
            mViewKeySeparator.setVisibility(View.VISIBLE);
        }else{
            mViewKeySeparator.setVisibility(View.GONE);
            mViewKeyRemain.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated with a null parent because the AlertDialog supplies the container, and the returned
     * view becomes the dialog's content. The three ButterKnife fields are filled at the end of
     * this method.
     */
    public View initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_filter_partner, null);

        View viewFindPartner;
        viewFindPartner = view.findViewById(R.id.view_find_partner);

        tvKeyRemain = (TextView) view.findViewById(R.id.tv_key_remain);

        btnGenderAny = (Button) view.findViewById(R.id.btn_gender_any);
        btnGenderFemale = (Button) view.findViewById(R.id.btn_gender_female);
        btnGenderMale = (Button) view.findViewById(R.id.btn_gender_male);
        btnAgeAny = (Button) view.findViewById(R.id.btn_age_any);
        btnAge1 = (Button) view.findViewById(R.id.btn_age_1);
        btnAge2 = (Button) view.findViewById(R.id.btn_age_2);
        btnAge3 = (Button) view.findViewById(R.id.btn_age_3);
        btnAge4 = (Button) view.findViewById(R.id.btn_age_4);
        btnAge5 = (Button) view.findViewById(R.id.btn_age_5);
        btnMemberAny = (Button) view.findViewById(R.id.btn_member_any);
        btnMemberGood = (Button) view.findViewById(R.id.btn_member_good);

        // The find area and every filter button share this object as their listener, and onClick
        // tells them apart by view id.
        viewFindPartner.setOnClickListener(this);

        btnGenderAny.setOnClickListener(this);
        btnGenderFemale.setOnClickListener(this);
        btnGenderMale.setOnClickListener(this);
        btnAgeAny.setOnClickListener(this);
        btnAge1.setOnClickListener(this);
        btnAge2.setOnClickListener(this);
        btnAge3.setOnClickListener(this);
        btnAge4.setOnClickListener(this);
        btnAge5.setOnClickListener(this);
        btnMemberAny.setOnClickListener(this);
        btnMemberGood.setOnClickListener(this);

        updateViewKeyRemain();

        //Bind butterknife
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Shows the user's room key count as plain text, so a count of 3 displays "3". The text does
     * not refresh on its own, so call this again after the count changes.
     */
    public void updateViewKeyRemain() {
        tvKeyRemain.setText(String.valueOf(userHelloLingo.getKeyRoom()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Selections are written to the user before onFindPartner so the listener reads the
            // current filters. The dialog itself is not dismissed here.
            case R.id.view_find_partner:
                setDataFindPartner();
                eventDialogRequestPartner.onFindPartner();
                break;

            case R.id.btn_gender_any:
            case R.id.btn_gender_female:
            case R.id.btn_gender_male:
                onClickButtonRequestGender(view);
                break;

            case R.id.btn_member_any:
            case R.id.btn_member_good:
                onClickButtonRequestMember(view);
                break;

            case R.id.btn_age_1:
            case R.id.btn_age_2:
            case R.id.btn_age_3:
            case R.id.btn_age_4:
            case R.id.btn_age_5:
            case R.id.btn_age_any:
                onClickButtonRequestAge(view);
                break;
        }
    }

    /**
     * Copies the pending selections onto the shared user object and overwrites any earlier request
     * values. Nothing is sent until the listener acts.
     */
    public void setDataFindPartner(){
        userHelloLingo.setAgeRequest(selectAge);
        userHelloLingo.setMemberRequest(selectMember);
        userHelloLingo.setGenderRequest(selectGender);
    }

    /**
     * Resets all six age buttons to the unselected style, then highlights one. 'any' always works
     * and sets 0, while buttons 1 to 5 set selectAge to their number only for a VIP user. For
     * example, a non-VIP who taps age 3 ends with selectAge 0, 'any' highlighted and
     * showDialogBuyVip called.
     */
    public void onClickButtonRequestAge(View v) {
        if (btnAgeAny != null) {
            btnAgeAny.setBackgroundResource(R.drawable.bg_title2);
            btnAge1.setBackgroundResource(R.drawable.bg_title2);
            btnAge2.setBackgroundResource(R.drawable.bg_title2);
            btnAge3.setBackgroundResource(R.drawable.bg_title2);
            btnAge4.setBackgroundResource(R.drawable.bg_title2);
            btnAge5.setBackgroundResource(R.drawable.bg_title2);

            btnAgeAny.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnAge1.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnAge2.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnAge3.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnAge4.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnAge5.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));

            if (v.getId() == R.id.btn_age_any) {
                selectAge = 0;
                btnAgeAny.setBackgroundResource(R.drawable.image_rectangle);
                btnAgeAny.setTextColor(resources.getColor(R.color.colorWhite));
            } else {
                if (userHelloLingo.isVipUser()) {
                    if (v.getId() == R.id.btn_age_1) {
                        selectAge = 1;
                        btnAge1.setTextColor(resources.getColor(R.color.colorWhite));
                        btnAge1.setBackgroundResource(R.drawable.image_rectangle);
                    } else if (v.getId() == R.id.btn_age_2) {
                        selectAge = 2;
                        btnAge2.setTextColor(resources.getColor(R.color.colorWhite));
                        btnAge2.setBackgroundResource(R.drawable.image_rectangle);
                    } else if (v.getId() == R.id.btn_age_3) {
                        selectAge = 3;
                        btnAge3.setTextColor(resources.getColor(R.color.colorWhite));
                        btnAge3.setBackgroundResource(R.drawable.image_rectangle);
                    } else if (v.getId() == R.id.btn_age_4) {
                        selectAge = 4;
                        btnAge4.setTextColor(resources.getColor(R.color.colorWhite));
                        btnAge4.setBackgroundResource(R.drawable.image_rectangle);
                    } else if (v.getId() == R.id.btn_age_5) {
                        selectAge = 5;
                        btnAge5.setTextColor(resources.getColor(R.color.colorWhite));
                        btnAge5.setBackgroundResource(R.drawable.image_rectangle);
                    }
                } else {
                    // Falls back to 'any' and highlights it, which discards any earlier restricted
                    // choice in this row.
                    selectAge = 0;

                    btnAgeAny.setTextColor(resources.getColor(R.color.colorWhite));
                    btnAgeAny.setBackgroundResource(R.drawable.image_rectangle);

                    eventDialogRequestPartner.showDialogBuyVip();
                }
            }
        }
    }


    /**
     * Follows the age row's pattern: 'any' gives 0, male gives 1 and female gives 2, the last two
     * only for a VIP user. A non-VIP tap returns the row to 'any' and asks the listener to offer
     * VIP.
     */
    public void onClickButtonRequestGender(View v) {
        if (btnGenderAny != null) {
            btnGenderAny.setBackgroundResource(R.drawable.bg_title2);
            btnGenderMale.setBackgroundResource(R.drawable.bg_title2);
            btnGenderFemale.setBackgroundResource(R.drawable.bg_title2);

            btnGenderAny.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnGenderMale.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnGenderFemale.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));

            if (v.getId() == R.id.btn_gender_any) {
                selectGender = 0;
                btnGenderAny.setTextColor(resources.getColor(R.color.colorWhite));
                btnGenderAny.setBackgroundResource(R.drawable.image_rectangle);
            } else {
                if (userHelloLingo.isVipUser()) {
                    if (v.getId() == R.id.btn_gender_male) {
                        selectGender = 1;
                        btnGenderMale.setTextColor(resources.getColor(R.color.colorWhite));
                        btnGenderMale.setBackgroundResource(R.drawable.image_rectangle);
                    } else if (v.getId() == R.id.btn_gender_female) {
                        selectGender = 2;
                        btnGenderFemale.setTextColor(resources.getColor(R.color.colorWhite));
                        btnGenderFemale.setBackgroundResource(R.drawable.image_rectangle);
                    }
                } else{
                    selectGender = 0;

                    btnGenderAny.setTextColor(resources.getColor(R.color.colorWhite));
                    btnGenderAny.setBackgroundResource(R.drawable.image_rectangle);

                    eventDialogRequestPartner.showDialogBuyVip();
                }
            }
        }
    }

    /**
     * Two-button variant: 'any' gives 0 and the good-member button gives 1 for a VIP user.
     * Otherwise the row resets to 'any' and VIP is offered.
     */
    public void onClickButtonRequestMember(View v) {
        if (btnMemberAny != null) {
            btnMemberAny.setBackgroundResource(R.drawable.bg_title2);
            btnMemberGood.setBackgroundResource(R.drawable.bg_title2);
            btnMemberAny.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));
            btnMemberGood.setTextColor(resources.getColor(R.color.colorPrimaryBlueDark));

            if (v.getId() == R.id.btn_member_any) {
                selectMember = 0;
                btnMemberAny.setTextColor(resources.getColor(R.color.colorWhite));
                btnMemberAny.setBackgroundResource(R.drawable.image_rectangle);
            } else {
                if (userHelloLingo.isVipUser()) {
                    if (v.getId() == R.id.btn_member_good) {
                        selectMember = 1;
                        btnMemberGood.setTextColor(resources.getColor(R.color.colorWhite));
                        btnMemberGood.setBackgroundResource(R.drawable.image_rectangle);
                    }
                } else{

                    selectMember = 0;

                    btnMemberAny.setTextColor(resources.getColor(R.color.colorWhite));
                    btnMemberAny.setBackgroundResource(R.drawable.image_rectangle);
                    eventDialogRequestPartner.showDialogBuyVip();
                }
            }
        }
    }

    /**
     * Runs when the user cancels the dialog, for example with the back key; dismissDialog does not
     * trigger it.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        eventDialogRequestPartner.onDialogCancel();
    }

    /**
     * Implemented by the host to start the search, offer a VIP purchase and react to a cancel.
     */
    public interface EventDialogRequestPartner {
        void onFindPartner();
        void showDialogBuyVip();
        void onDialogCancel();
    }
}
