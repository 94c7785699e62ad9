/*
 * Lets a signed-in user pick a top-up amount, pay for it through Google Play in-app billing, and
 * see the updated balance. onCreate asks the server for an encrypted billing key. Only when that
 * key decrypts to a non-blank value does it build the IabHelper and load the amount list and the
 * balance. Choosing an amount and pressing the button creates a server order, queries the billing
 * inventory and launches the purchase flow. onActivityResult then sends the signed purchase back
 * to the server for verification. The selected Recharge, orderID, SKU and mHelper are fields
 * shared between these asynchronous steps, so each step relies on what the one before it stored.
 */
package company.coquettish.onelive.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.googlepay.util.IabHelper;
import company.coquettish.onelive.android.googlepay.util.IabResult;
import company.coquettish.onelive.android.googlepay.util.Inventory;
import company.coquettish.onelive.android.googlepay.util.Purchase;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.OwnInfo;
import company.coquettish.onelive.android.model.Recharge;
import company.coquettish.onelive.android.model.RechargeItemInfo;
import company.coquettish.onelive.android.util.DES3;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.adapter.RechargeAdapter;
import company.coquettish.onelive.android.view.widget.recyclerview.SpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @BindView(R.id.toolbar_ti)
    Toolbar toolbarTi;

    @BindView(R.id.tv_diamonds_num)
    TextView tvDiamondsNum;
    @BindView(R.id.tv_google_recharg_wallet)
    TextView tvGWallet;
    @BindView(R.id.rclv_recharge)
    RecyclerView rclvRecharge;
    @BindView(R.id.tv_wallet_give)
    TextView tvWalletGive;
    @BindView(R.id.btn_recharge_wallet)
    LinearLayout btn_recharge_wallet;

    /**
     * Replaced wholesale by getRechargeList; item positions and recharge_currPos index into
     * whichever list is current.
     */
    private ArrayList<Recharge> recharges = new ArrayList<>();

    private RechargeAdapter adapter;
    /**
     * Set in onClick just before createRechargeOrder reads it into the order body; "3" is the only
     * value assigned here.
     */
    private String channelType;
    /**
     * Passed to launchPurchaseFlow as the developer payload; nothing in this class reassigns it,
     * so it stays empty.
     */
    private String payload = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initListener();
        // Must run after binding and setup; the key request's success path is what calls initData,
        // so the list and balance load only once a usable key arrives.
        initPayInfo();

    }

    private void initPayInfo() {
        getGoogelKey();
    }


    private void initView() {
        title.setText(getString(R.string.recharge));
        toolbarTi.setBackgroundColor(Color.parseColor("#B22BF3"));

        // Two columns, with vertical scrolling turned off on the layout manager, so the
        // RecyclerView itself never scrolls.
        GridLayoutManager manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rclvRecharge.setLayoutManager(manager);
        rclvRecharge.addItemDecoration(new SpacesItemDecoration(5));
    }

    private void initListener() {
        btn_recharge_wallet.setOnClickListener(this);
        // Item touches drive selection through onItemClickListener, which keeps recharge_currPos
        // in step with the items' select flags.
        rclvRecharge.addOnItemTouchListener(onItemClickListener);
    }


    /**
     * Called only from getGoogelKey's success path, after a non-blank key has been decrypted and
     * the helper created.
     */
    private void initData() {
        getRechargeList();
        getUserMoney();
    }

    /**
     * 获取充值列表
     */
    private void getRechargeList() {
        // Only the JSON head is sent; the amount list and the Google info come back together in
        // one RechargeItemInfo.
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        LogUtil.info("getRechargeList------->");
        Call<BaseDataModel<RechargeItemInfo>> call = ServiceGenerator.createService(ApiInterface.class)
                .getRechargeList("http://payment.streamapp.example:8082/payment/pay/isLogin/getTopUpList.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<RechargeItemInfo>>(this, false, "") {
            @Override
            public void success(Response<BaseDataModel<RechargeItemInfo>> response) {
                // A false result from verifyResult is treated as a usable response, and only then
                // is the body read.
                if (!ValidateUtil.verifyResult(RechargeActivity.this, response)) {
                    RechargeItemInfo rechargeItemInfo = response.body().getDataCollection();
                    recharges = rechargeItemInfo.getTopUp();
                    // The adapter is built around the same list instance that selection edits, so
                    // toggling setSelect here changes what the adapter shows.
                    adapter = new RechargeAdapter(RechargeActivity.this, recharges,rechargeItemInfo.getGoogle());
                    rclvRecharge.setAdapter(adapter);
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                LogUtil.info("networkError------->" + e.getMessage());
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                LogUtil.info("serverError------->" + response.message());
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                LogUtil.info("unexpectedError------->" + t.getMessage());
            }
        });
    }

    // 获取google支付信息
    private void getGoogelKey() {
        // Same head-only request shape as the other calls; the reply carries the billing key as a
        // single string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        LogUtil.info("getGoogelKey head:" + GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .getGoogelKey("http://payment.streamapp.example:8082/payment/pay/isLogin/getGoogleKey.do", map);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(this, true, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                if (!ValidateUtil.verifyResult(RechargeActivity.this, response)) {
                    String result = response.body().getDataCollection();
                    LogUtil.info("result:" + result);
                    // The key arrives 3DES-encrypted. A blank payload or a blank decryption stops
                    // the chain here, leaving mHelper null and the list and balance unloaded.
                    if (!StringUtils.isBlank(result)) {
                        String key = DES3.decryptThreeDES(result);
                        LogUtil.info("google key--->" + key);
                        if (!StringUtils.isBlank(key)) {
                            mHelper = new IabHelper(context, key);
                            mHelper.enableDebugLogging(true);
                            // Setup runs asynchronously and initData below does not wait for it;
                            // createRechargeOrder checks mSetupDone before it queries the
                            // inventory.
                            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                                @Override
                                public void onIabSetupFinished(IabResult result) {
                                    if (!result.isSuccess()) {
                                        return;
                                    }
                                    if (mHelper == null) return;
                                }
                            });
                            initData();
                        }

                    }
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                LogUtil.info("networkError------->" + e.getMessage());
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                LogUtil.info("serverError------->" + response.message());
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                LogUtil.info("unexpectedError------->" + t.getMessage());
            }
        });
    }

    /**
     * Set in onClick and read later by createRechargeOrder and googleWalletVerify, which both run
     * after asynchronous steps and so depend on it not changing in between.
     */
    private Recharge recharge;

    /**
     * 生成充值订单
     */
    private void createRechargeOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        // An absent userId defaults to an empty string and still goes into the signature source.
        String userId = PreferencesUtils.getString(context, "userId", "");
        // The signature source is userId, amount, the literal "top-up" and the item id joined as
        // text. For example, userId "42", amount 100 and id 7 give "42100top-up7", whose MD5 goes
        // out as cipher.
        String signSource = userId + recharge.getTopUpMoney() + "top-up" + recharge.getId();
        String cipher = MD5Util.md5(signSource);
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("money", recharge.getTopUpMoney());
            jsonObject1.put("topUpId", recharge.getId());
            jsonObject1.put("channelType", channelType);
            jsonObject1.put("cipher", cipher);


        } catch (JSONException e) {
        }
        // The whole JSON body is 3DES-encrypted into the "body" field, beside the plain JSON head.
        String body = DES3.encryptThreeDES(jsonObject1.toString());
        map.put("body", body);
        Call<BaseModel> call = ServiceGenerator.createService(ApiInterface.class)
                .validateRegister("http://payment.streamapp.example:8082/payment/pay/isLogin/addMoney.do", map);
        call.enqueue(new ResponseCallBack<BaseModel>(context, false, "") {
            @Override
            public void success(Response<BaseModel> response) {
                if (!ValidateUtil.verifyResult(RechargeActivity.this.context, response)) {
                    LogUtil.info("response data:" + response.body().getDataCollection());
                    String result = "" + response.body().getDataCollection();
                    // A blank data value shows a message and stops before any billing call.
                    if (StringUtils.isBlank(result)) {
                        ToastUtil.customToast(context, getString(2131296585), 4);
                    } else {
                        try {
                            // The reply is 3DES-encrypted JSON; its orderId is kept in orderID so
                            // that googleWalletVerify can send it back.
                            JSONObject jsonObject = new JSONObject(DES3.decryptThreeDES(result));
                            orderID = jsonObject.getString("orderId");
                        } catch (JSONException e) {
                        }
                        // The chosen item's productId becomes the Play SKU that the inventory and
                        // purchase listeners both compare against.
                        SKU = recharge.getProductId();
                        if (mHelper != null) {
                            // Clears a still-flagged earlier asynchronous operation so the helper
                            // accepts the new inventory query.
                            if (mHelper.mAsyncInProgress) {
                                mHelper.flagEndAsync();
                            }
                            // If helper setup has not finished, a message is shown instead of
                            // querying the inventory.
                            if (mHelper.mSetupDone) {
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            } else {
                                ToastUtil.customToast(RechargeActivity.this.context, 2131296555, 4);
                            }
                        }
                    }
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
            }
        });
    }

    /**
     * 获取用户余额
     */
    private void getUserMoney() {
        HashMap<String, String> map = new HashMap<>();
        // Unlike the other requests, the user id is also sent as its own plain field beside the
        // head.
        String userId = PreferencesUtils.getString(context, "userId", "");
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("userId", userId);
        Call<BaseDataModel<OwnInfo>> call = ServiceGenerator.createService(ApiInterface.class)
                .getOwnInfo("http://payment.streamapp.example:8082/payment/pay/isLogin/getUserMoney.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<OwnInfo>>(this, false, "") {
            @Override
            public void success(Response<BaseDataModel<OwnInfo>> response) {
                if (!ValidateUtil.verifyResult(RechargeActivity.this, response)) {
                    OwnInfo ownInfo = response.body().getDataCollection();
                    // The balance is passed through StringUtils.micrometerStr before it is
                    // displayed.
                    tvDiamondsNum.setText(StringUtils.micrometerStr(ownInfo.getMoney()));
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                LogUtil.info("networkError------->" + e.getMessage());
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                LogUtil.info("serverError------->" + response.message());
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                LogUtil.info("unexpectedError------->" + t.getMessage());
            }
        });
    }

    /**
     * 验证支付并发送消息更新用户信息
     */
    private void googleWalletVerify(String purchaseData, String dataSignature) {
        // Builds the body from the raw purchase JSON and signature as returned by Play, plus
        // orderID and the chosen amount, so those fields must still hold this order's values.
        HashMap<String, Object> map = new HashMap<>();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("signedDate", purchaseData);
            jsonObject1.put("dataSignature", dataSignature);
            jsonObject1.put("orderId", orderID);
            jsonObject1.put("money", recharge.getTopUpMoney());
        } catch (JSONException e) {
        }

        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("body", DES3.encryptThreeDES(jsonObject1.toString()));

        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .googleWalletVerify("http://payment.streamapp.example:8082/payment/pay/GoogleVerify/googlePayVerify.do", map);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(this, false, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                if (!ValidateUtil.verifyResult(RechargeActivity.this, response)) {
                    // On success, an "action_update_user" broadcast lets other components refresh
                    // user info, and the balance on this screen is reloaded.
                    Intent intent = new Intent("action_update_user");
                    sendBroadcast(intent);
                    String result = response.body().getDataCollection();
                    getUserMoney();
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                LogUtil.info("networkError------->" + e.getMessage());
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                LogUtil.info("serverError------->" + response.message());
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                LogUtil.info("unexpectedError------->" + t.getMessage());
            }
        });
    }

    private IabHelper mHelper;

    private String orderID;
    private String SKU;

    /**
     * Receives the outcome of launchPurchaseFlow; a successful purchase whose SKU matches the
     * current order is consumed, so the same product can be bought again.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.info("recharge Purchase finished: " + result + ", purchase: " + purchase);

            // mHelper is nulled in onDestroy, so callbacks that arrive after that return early.
            if (mHelper == null) return;

            if (result.isFailure()) {
                LogUtil.info("recharge Purchase isFailure");
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                LogUtil.info("recharge Error purchasing. Authenticity verification failed");
                return;
            }
            LogUtil.info("recharge Purchase successful.");
            if (purchase.getSku().equals(SKU)) {
                LogUtil.info("recharge Purchase is gas. Starting gas consumption.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    /**
     * 消费完成
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the result; the server-side crediting is requested through googleWalletVerify,
        // not here.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.info("recharge Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;
            if (result.isSuccess()) {
                LogUtil.info("recharge Consumption successful. Provisioning.");
            } else {
                LogUtil.info("recharge Error while consuming:");
            }
            LogUtil.info("recharge End consumption flow");
        }
    };

    /**
     * Runs after createRechargeOrder's inventory query. An owned purchase of SKU is consumed
     * first, and in either branch the purchase flow is launched with request code 10001, which
     * onActivityResult checks for.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            LogUtil.info("recharge Query inventory finished.");
            if (mHelper == null) return;
            if (result.isFailure()) {
                LogUtil.info("recharge Failed to query inventory: " + result);
                return;
            }

            LogUtil.info("recharge Query inventory was successful.");
            Purchase gasPurchase = inventory.getPurchase(SKU);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                LogUtil.info("recharge We have gas. Consuming it.");
                // Consumption and the new purchase flow are both started here without waiting for
                // the consume callback.
                mHelper.consumeAsync(inventory.getPurchase(SKU),
                        mConsumeFinishedListener);
                mHelper.launchPurchaseFlow(RechargeActivity.this, SKU,
                        10001, mPurchaseFinishedListener, payload);
            } else {
                mHelper.launchPurchaseFlow(RechargeActivity.this, SKU,
                        10001, mPurchaseFinishedListener, payload);
                LogUtil.info("recharge Initial inventory query finished; enabling main UI.");
            }
        }
    };
    /**
     * Index of the selected amount in recharges, or -1 when none is selected; onClick refuses to
     * continue at -1.
     */
    private int recharge_currPos = -1;
    /**
     * Keeps at most one item selected. Clicking item 0 selects it and stores 0; clicking item 2
     * clears 0 and selects 2; clicking 2 again clears it and resets the index to -1.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (recharge_currPos != -1 && recharge_currPos != position) {
                recharges.get(recharge_currPos).setSelect(false);
                adapter.notifyItemChanged(recharge_currPos);
            }
            if (recharges.get(position).isSelect()) {
                recharge_currPos = -1;
                recharges.get(position).setSelect(false);
            } else {
                recharge_currPos = position;
                recharges.get(position).setSelect(true);
            }
            adapter.notifyItemChanged(position);
        }
    };

    @Override
    public void onClick(View v) {
        if (recharge_currPos == -1) {
            ToastUtil.customToast(context, getString(R.string.recharge_choose_amount), 4);
            return;
        }
        // The selection is captured here so that the later asynchronous callbacks use this amount
        // even if the grid selection changes.
        recharge = recharges.get(recharge_currPos);
        switch (v.getId()) {
            case R.id.btn_recharge_wallet://GOOGLE凯币充值
                channelType = "3";
                createRechargeOrder();
                Map<String, String> map = new HashMap<>();
                map.put("money", recharge.getShowMoney());
                // Records an analytics event with the display amount as soon as the order request
                // is queued, before any payment happens.
                TalkingdataEvent.event("google_recharge_android", map);
                break;

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recharge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            // The order menu item opens FeedBackActivity; other items fall through to the base
            // class.
            case R.id.order:
                startActivity(new Intent(context, FeedBackActivity.class));
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any request code other than the purchase flow's 10001 shows a message and
        // is not passed to the base class or the helper.
        if (requestCode != 10001) {
            ToastUtil.customToast(context, getString(2131296585), 4);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The response extra defaults to -1 when absent. Code 4 shows a message; any other
            // code is treated as a purchase whose data is read from the extras.
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            LogUtil.info("recharge onActivityResult(" + requestCode + "," + resultCode + ",RESPONSE_CODE:" + responseCode);
            if (responseCode == 4) {
                ToastUtil.customToast(this, 2131296552, 4);
            } else {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Without both purchase data and a signature, nothing is verified and the helper
                // never sees the result.
                if (StringUtils.isBlank(purchaseData) || StringUtils.isBlank(dataSignature)) {
                    return;
                }

                // Server verification starts before the helper processes the result.
                googleWalletVerify(purchaseData, dataSignature);
                LogUtil.info("purchaseData:" + purchaseData + "--dataSignature:" + dataSignature);
                // If the helper was already disposed, the result goes no further once verification
                // has been sent.
                if (mHelper == null) return;
                if (!mHelper.handleActivityResult(requestCode, resultCode,
                        data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    LogUtil.info("recharge onActivityResult handled by IABUtil.");
                }
            }
        }
    }


    /**
     * Both billing listeners call this before acting on a purchase; as written, it returns true
     * for every purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposes the billing helper and nulls it, so any pending listener callbacks return
        // early.
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
