/*
 * Turns profile data into view calls: per-day chat durations become a seven-point chart, total
 * chat duration becomes a medal tier with progress, and the coin reward for a watched video ad is
 * requested through ProfileModel, which calls getCoinVideoAdsFinish back on this presenter with
 * the result.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.ChartData;
import vn.lanvetra.hellolingo.models.Conversations;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

class ProfilePresenter implements ProfileInterface.RequiredPresenterOps {

    private ProfileModel mModel;
    private ProfileInterface.RequiredViewOps mView;
    /**
     * One chart point per day, counting back from today.
     */
    private int SIZE_CHART = 7;

    ProfilePresenter(Context mContext, UserHelloLingo myUser, ProfileInterface.RequiredViewOps mView) {
        this.mView = mView;
        mModel = new ProfileModel(mContext, myUser, this);
    }

    void getCoinFromVideoAds() {
        mView.waitingConnectServer();
        mModel.getCoinFromVideoAds();
    }

    /**
     * A later conversation with the same dateStart replaces an earlier one rather than adding to
     * it; a null list yields seven zero points.
     */
    void handleDataChart(List<Conversations> myConversations) {
        List<ChartData> chartDatas = new ArrayList<>();
        HashMap<String, Integer> myHashMap = new HashMap<>();

        if (myConversations != null) {
            for (int i = 0; i < myConversations.size(); i++) {
                myHashMap.put(myConversations.get(i).getDateStart(), myConversations.get(i).getDuration());
            }
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());

        // Point i is the day i days before today; resetting the calendar at the end of each pass
        // keeps the offsets from accumulating.
        for (int i = 0; i < SIZE_CHART; i++) {

            cal.add(Calendar.DAY_OF_YEAR, -i);

            Date daysBeforeDate = cal.getTime();

            String time = timeFormat.format(daysBeforeDate);
            int value = 0;

            // Only an exact yyyy-MM-dd match counts, and the duration is divided by 60 with
            // truncation, so 150 gives 2.
            if (myHashMap.get(time) != null)
                value = myHashMap.get(time) / 60;

            // The key yyyy-MM-dd becomes the label MM/dd.
            String title = time.substring(5).replace("-", "/");

            chartDatas.add(new ChartData(value, title));

            cal = GregorianCalendar.getInstance();
        }

        mView.drawChartData(chartDatas);
    }

    /**
     * Tiers use durationChat/60; the middle tiers report a percent of their own upper bound, e.g.
     * 300 gives 100*300/600 = 50 with level_2. Below 100 the value itself is passed, and 60000 and
     * above shows gold at 100.
     */
    void handleMedal(int durationChat) {
        int timeChatWithPartner = durationChat / 60;
        int percent;
        if (timeChatWithPartner < 100) {
            mView.drawUserMedal(timeChatWithPartner, R.drawable.basicmedal, R.string.level_1);
        } else if (timeChatWithPartner < 600) {
            percent = 100 * timeChatWithPartner / 600;
            mView.drawUserMedal(percent, R.drawable.brass, R.string.level_2);
        } else if (timeChatWithPartner < 6000) {
            percent = 100 * timeChatWithPartner / 6000;
            mView.drawUserMedal(percent, R.drawable.brass, R.string.level_3);
        } else if (timeChatWithPartner < 60000) {
            percent = 100 * timeChatWithPartner / 60000;
            mView.drawUserMedal(percent, R.drawable.silver, R.string.level_4);
        } else {
            mView.drawUserMedal(100, R.drawable.gold, R.string.level_5);
        }
    }

    @Override
    public void getCoinVideoAdsFinish(Response<HellolingoResponse> response) {
        // Any missing step or a non-SUCCESS error code takes the failure path with zero coin and
        // key values.
        if (response != null && response.isSuccessful() && response.body() != null &&
                response.body().getErrorCode() == TypeReponse.SUCCESS && response.body().getData() != null &&
                response.body().getData().getUserInfo() != null) {
            UserHelloLingo user = response.body().getData().getUserInfo();
            mView.getCoinVideoAdsFinish(true, user.getCoin(), user.getKeyRoom());
        } else {
            mView.getCoinVideoAdsFinish(false, 0, 0);
        }
    }
}
