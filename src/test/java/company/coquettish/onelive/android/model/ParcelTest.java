package company.coquettish.onelive.android.model;

import android.content.Intent;
import android.os.Parcel;

import company.coquettish.onelive.android.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The home list hands a HomeUser, and the blacklist a BlackListBean, on to other screens as Intent extras; list models go the same way. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T> T roundTrip(Intent intent, String key) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(ParcelTest.class.getClassLoader());
        return copy.getParcelableExtra(key);
    }

    @Test
    public void homeUserAndBlackListBeanSurviveAnIntentExtra() {
        HomeUser user = new HomeUser();
        user.nickName = "Ann";
        user.photos = new ArrayList<>(Arrays.asList("http://a/1.jpg", "http://a/2.jpg"));
        user.sex = 2;
        user.isNotrouble = 1;
        user.userPrice = "30";
        user.userId = "42";
        user.id = 7;
        BlackListBean bean = new BlackListBean();
        bean.setBlacklistId(3);
        bean.setBlacklistedId(9);
        bean.setNickName("Bob");
        bean.setShowId("1009");

        HomeUser userCopy = roundTrip(new Intent().putExtra("user", user), "user");
        BlackListBean beanCopy = roundTrip(new Intent().putExtra("bean", bean), "bean");

        assertEquals("Ann", userCopy.nickName);
        assertEquals(user.photos, userCopy.photos);
        assertEquals(2, userCopy.sex);
        assertEquals(1, userCopy.isNotrouble);
        assertEquals("30", userCopy.userPrice);
        assertEquals("42", userCopy.userId);
        assertEquals(7, userCopy.id);
        assertNull(userCopy.city);
        assertEquals(3, beanCopy.getBlacklistId());
        assertEquals(9, beanCopy.getBlacklistedId());
        assertEquals("Bob", beanCopy.getNickName());
        assertNull(beanCopy.getPortrait());
        assertEquals("1009", beanCopy.getShowId());
    }

    @Test
    public void aListPageAndTopUpOptionsSurviveAnIntentExtra() {
        BaseListDataModel<HomeUser> page = new BaseListDataModel<>();
        page.totalPage = "3";
        page.dataCollection = new ArrayList<>();
        page.dataCollection.add(new HomeUser());
        page.dataCollection.get(0).nickName = "Ann";
        RechargeItemInfo topUp = GsonUtil.jsonToBean("{\"google\":\"g\",\"topUp\":[{\"productId\":\"p1\"}]}", RechargeItemInfo.class);

        BaseListDataModel<HomeUser> pageCopy = roundTrip(new Intent().putExtra("page", page), "page");
        RechargeItemInfo topUpCopy = roundTrip(new Intent().putExtra("topUp", topUp), "topUp");

        assertEquals("3", pageCopy.totalPage);
        assertEquals("Ann", pageCopy.dataCollection.get(0).nickName);
        assertEquals("p1", topUpCopy.getTopUp().get(0).getProductId());
    }
}
