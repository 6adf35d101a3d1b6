/*
 * Shows a reward popup built from a Reward and the current user. The constructor inflates the
 * layout, binds its views, fills them from the reward, and only then wraps the view in an
 * AlertDialog. The achievement row shows only for level-up rewards. showDialog displays the dialog
 * only when the reward's result code is SUCCESS, and the close icon dismisses it.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Reward;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.type.TypeReponse;
import vn.lanvetra.hellolingo.type.TypeReward;

public class DialogReward {

    private AlertDialog dialogReward;
    private TextView tvGiveCoin, tvMessage, tvAchievement;
    private ImageView ivLevelUser;
    private View viewAchievement;
    private Reward reward;
    private UserHelloLingo myUser;

    /**
     * bindingView must run before updateUI, because updateUI writes into the view fields that
     * bindingView assigns. The close listener reads dialogReward only when clicked, so assigning
     * it last is fine.
     */
    public DialogReward(Activity activity, Reward reward, UserHelloLingo myUser){
        this.reward = reward;
        this.myUser = myUser;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reward, null);
        bindingView(view);
        updateUI();
        AlertDialog.Builder dialogEnterProfile = new AlertDialog.Builder(activity);
        dialogEnterProfile.setView(view);
        dialogReward = dialogEnterProfile.create();

    }

    private void bindingView(View view){
        tvGiveCoin = (TextView) view.findViewById(R.id.tv_give_coin);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvAchievement = (TextView) view.findViewById(R.id.tv_achievement);
        ivLevelUser = (ImageView) view.findViewById(R.id.iv_level_user);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        viewAchievement = view.findViewById(R.id.view_achievement);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReward.dismiss();
            }
        });
    }

    /**
     * With a null reward the views keep their layout defaults. The level text is set for every
     * reward, but the level image is set only on LEVEL_UP, the same case in which its container is
     * made visible.
     */
    private void updateUI(){
        if(reward != null) {
            tvGiveCoin.setText(String.valueOf(reward.getCoin()));
            tvMessage.setText(reward.getMessage());
            tvAchievement.setText(myUser.getStringLevelUser());
            if (reward.getTypeReward() == TypeReward.LEVEL_UP) {
                viewAchievement.setVisibility(View.VISIBLE);
                ivLevelUser.setImageResource(myUser.getDrawableLevelUser());
            } else {
                viewAchievement.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any result code other than SUCCESS leaves the dialog hidden.
     */
    public void showDialog(){
        if(reward.getCodeResult() == TypeReponse.SUCCESS && dialogReward != null){
            dialogReward.show();
        }
    }
}
