/*
 * Builds and submits a single-product order, then opens the submit-order screen with the server's
 * order id. A logged-in user (a "UID" read through SharedPreferencesUtil) submits directly,
 * entering a phone and SMS code only when no phone is stored. A guest first requests an SMS code,
 * and the submit button logs in with it; doLoginRes then chains straight into addOrder. The fields
 * num, dpri and zpri hold quantity, unit price and total; updateViews keeps them in step and
 * addOrder sends them. When payAction is 2 a recipient is needed, so address views are shown and
 * the default address is loaded.
 */
package com.ellaza.tgygo.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tgygo.app.BaseActivity;
import com.ellaza.tgygo.app.MyApp;
import com.ellaza.tgygo.app.R;
import com.ellaza.tgygo.app.bean.OrderTotalInfo;
import com.ellaza.tgygo.app.constants.AppIntent;
import com.ellaza.tgygo.app.dialog.AlertDialog;
import com.ellaza.tgygo.app.net.DefaultAsyncCallback;
import com.ellaza.tgygo.app.util.NumUtil;
import com.ellaza.tgygo.app.util.SharedPreferencesUtil;
import com.ellaza.tgygo.app.util.TextUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderActivity extends BaseActivity {
    /** Request Codes */
    public static final int REQUEST_ADDRESS = 1;

    /** Intent Keys */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_DPRI = "KEY_DPRI";
    /**
     * The contactor keys are read from the address picker's result Intent in onActivityResult, not
     * from the Intent that starts this screen.
     */
    public static final String KEY_CONTACTOR = "KEY_CONTATOR";
    public static final String KEY_CONTACTOR_SEX = "KEY_CONTATOR_SEX";
    public static final String KEY_CONTACTOR_PHONE = "KEY_CONTATOR_PHONE";
    public static final String KEY_CONTACTOR_ADDRESS = "KEY_CONTATOR_ADDRESS";
    /**
     * Carries a purchase limit as a String; when present it caps the quantity on the add button
     * and is shown in restrictTxt.
     */
    public static final String KEY_STRICT_NUM = "KEY_STRICT_NUM";
    /**
     * The spec id is sent inside proArray by createOrderInfo.
     */
    public static final String KEY_SPEC_ID = "KEY_SPEC_ID";
    /**
     * An int flag; when greater than 0, addOrder adds it as the "shopCart" parameter.
     */
    public static final String KEY_SUPER_MARCKET = "KEY_SUPER_MARCKET";

    private TextView loginBtn;
    private TextView acodeBtn;

    private View loginView;
    private View addressView;
    private TextView addressTxt;
    private TextView tipTxt;
    private TextView unTxt;
    private TextView nameTxt;
    private TextView dpriTxt;
    private TextView tpriTxt;
    private TextView loadingTxt;
    private EditText numEt;
    private EditText remarkEt;
    private EditText phoneEt;
    private EditText acodeEt;
    private EditText recEt;
    private EditText teleEt;
    private EditText addrEt;
    private TextView submitBtn;

    private View containerLogin;
    private View containerPhone;
    private View address2View;

    /**
     * Quantity, kept between 1 and 99 (or strictNum) by the add and reduce buttons, and reset to 1
     * by initDatas.
     */
    private int num;
    private int proId;
    /**
     * Read from "KEY_PAY_ACTION" with default 2; the value 2 turns on recipient fields, address
     * checks and loadProfile.
     */
    private int payAction;
    /**
     * Seconds left in the SMS-code countdown driven by acodeHandler.
     */
    private int acodeIndex;
    private int isSuperMarket;

    /**
     * Set true once an address is picked so that onResume does not reload data over the chosen
     * address and quantity.
     */
    private Boolean isSelectForward = false;

    private float dpri;
    /**
     * Total price, dpri times num, rounded by NumUtil.getFloat and sent as "zpri".
     */
    private float zpri;

    private String uid;
    private String un;
    private String ti;
    /**
     * Stored phone number; when non-empty the logged-in path needs no SMS code and sends this
     * number.
     */
    private String cp;
    private String keySpecId;
    private String contactor;
    private String contactorSex;
    private String contactorTel;
    private String contactorAddress;
    /**
     * Set only when sending the SMS code succeeds, so the guest login uses the number the code was
     * sent to, not the current text of phoneEt.
     */
    private String loginPhone;
    private String strictNum;

    private AlertDialog mAlertDialog;

    private LinearLayout mLoading;
    private TextView restrictTxt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Defaulted to an empty string so createOrderInfo never sets a null spec id.
        keySpecId = getIntent().getStringExtra(KEY_SPEC_ID);
        if(TextUtil.isEmpty(keySpecId)) {
            keySpecId = "";
        }
        isSuperMarket = getIntent().getIntExtra(KEY_SUPER_MARCKET, 0);
        // Read before initViews because initViews decides from it whether the recipient fields are
        // shown and wired.
        payAction = getIntent().getIntExtra("KEY_PAY_ACTION", 2);
        // Must be read before initViews, which writes the limit label from it.
        strictNum = getIntent().getStringExtra(KEY_STRICT_NUM);
        initNav("提交订单", 0, 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay on every return, for example after the submit-order screen has been
        // opened.
        mLoading.setVisibility(View.INVISIBLE);
        // Skipped after returning from the address picker, because initDatas would reset num to 1
        // and loadProfile would replace the chosen address.
        if (!isSelectForward) {
            initDatas();
            if (payAction == 2) {
                loadProfile();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler does not keep updating acodeBtn after
        // the screen is gone.
        acodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        mLoading = (LinearLayout) findViewById(R.id.dialog_order_view);
        mLoading.setVisibility(View.INVISIBLE);
        loadingTxt = (TextView) findViewById(R.id.order_dlg_loading_msg);
        mAlertDialog = new AlertDialog(this);
        mAlertDialog.setBtns(R.string.submit2);
        // The dialog only shows validation messages; its button just closes it.
        mAlertDialog.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mAlertDialog.dismiss();
            }
        });

        containerLogin = findViewById(R.id.containerLogin);
        containerPhone = findViewById(R.id.contanierPhone);
        loginView = findViewById(R.id.View_login);
        addressView = findViewById(R.id.address_login);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = AppIntent.getMyAddressActivity(OrderActivity.this);
                intent.putExtra("KEY_ACTION", MyAddressActivity.KEY_FROM_ORDER);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        address2View = findViewById(R.id.address_nologin);
        addressTxt = (TextView) findViewById(R.id.address_contactInfo);
        tipTxt = (TextView) findViewById(R.id.TextView_tip);
        restrictTxt = (TextView) findViewById(R.id.Tip_restrict);
        // The label keeps its layout text unless a limit was passed in.
        if(!TextUtil.isEmpty(strictNum)) {
            restrictTxt.setText("限购" + strictNum + "件");
        }        
        unTxt = (TextView) findViewById(R.id.TextView_phone);
        nameTxt = (TextView) findViewById(R.id.TextView_name);
        dpriTxt = (TextView) findViewById(R.id.TextView_dpri);
        tpriTxt = (TextView) findViewById(R.id.TextView_tpri);
        numEt = (EditText) findViewById(R.id.EditText_count);
        remarkEt = (EditText) findViewById(R.id.Et_remark);
        findViewById(R.id.Btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Increments only below 99 and below strictNum when one is set; with strictNum
                // "3", taps move num 1, 2, 3 and further taps do nothing.
                if (num < 99 && (TextUtil.isEmpty(strictNum) || num < Integer.parseInt(strictNum))) {
                    num++;
                    updateViews();
                }
            }
        });

        findViewById(R.id.Btn_reduce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Quantity never goes below 1.
                        if (num > 1) {
                            num--;
                            updateViews();
                        }
                    }
                });

        submitBtn = (TextView) findViewById(R.id.Btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingTxt.setText("提交订单....");
                // A null uid means a guest: validate the code and, for delivery, the typed
                // recipient, then log in; the order is placed from doLoginRes after login
                // succeeds.
                if (uid == null) {
                    String acode = acodeEt.getText().toString();
                    // The code must be exactly six digits.
                    if (!acode.matches("[0-9]{6}")) {
                        Toast.makeText(OrderActivity.this, "抱歉，验证码格式不正确！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (payAction == 2) {
                            String per = recEt.getText().toString();
                            String tele = teleEt.getText().toString();
                            String adre = addrEt.getText().toString();
                            if (per.length() == 0) {
                                mAlertDialog.setMsg("请填写收件人！");
                                mAlertDialog.show();
                                return;
                            }
                            // A phone must be 11 digits starting with 1.
                            if (!tele.matches("[1][0-9]{10}")) {
                                mAlertDialog.setMsg("请填写正确的手机号码！");
                                mAlertDialog.show();
                                return;
                            }
                            if (adre.length() == 0) {
                                mAlertDialog.setMsg("请填写收货地址！");
                                mAlertDialog.show();
                                return;
                            }
                        }
                        mLoading.setVisibility(View.VISIBLE);
                        // Logs in with loginPhone, the number the code was sent to.
                        login(loginPhone, acode);
                    }
                } else {
                    if (payAction == 2) {
                        String address = addressTxt.getText().toString();
                        // loadProfile leaves this placeholder text when the user has no default
                        // address, so finding it means no address was chosen.
                        if ("请选择地址".equals(address)) {
                            mAlertDialog.setMsg("请选择地址！");
                            mAlertDialog.show();
                            return;
                        }
                    }
                    String phone = phoneEt.getText().toString();
                    // A logged-in user with no stored phone must type one in before ordering.
                    if (TextUtil.isEmpty(cp) && TextUtil.isEmpty(phone)) {
                        mAlertDialog.setMsg("请绑定手机号！");
                        mAlertDialog.show();
                        return;
                    }
                    // The SMS code is checked only when no phone is stored.
                    if (TextUtil.isEmpty(cp)) {
                        String acode = acodeEt.getText().toString();
                        if (!acode.matches("[0-9]{6}")) {
                            Toast.makeText(OrderActivity.this, "抱歉，验证码格式不正确！",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String mcode = null;
                    // With a stored phone, mcode stays null and addOrder leaves it out of the
                    // request.
                    if(TextUtil.isEmpty(cp)) {
                        phone = phoneEt.getText().toString();
                        mcode = acodeEt.getText().toString();
                    } else {
                        phone = cp;
                    }
                    // Delivery orders send the contactor fields filled by loadProfile or the
                    // address picker; other actions send no recipient.
                    if (payAction == 2) {
                        Log.v("Click Button", "11111");                        
                        mLoading.setVisibility(View.VISIBLE);
                        addOrder(contactor, contactorTel, contactorAddress, phone, mcode);
                    } else {
                        addOrder(null, null, null, phone, mcode);
                    }
                }
            }
        });
        // These are assigned after the submit listener is built, which works because the listener
        // reads them only when clicked.
        phoneEt = (EditText) findViewById(R.id.EditText_phone);
        acodeEt = (EditText) findViewById(R.id.EditText_acode);
        acodeBtn = (TextView) findViewById(R.id.Btn_acode);
        acodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phone = phoneEt.getText().toString();
                // A code is requested only for an 11-digit number starting with 1; the keyboard is
                // then hidden from both fields.
                if (!phone.matches("[1][0-9]{10}")) {
                    Toast.makeText(OrderActivity.this, "抱歉，手机号格式不正确！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    loadAcode(phone);
                    collapseSoftInputMethod(phoneEt);
                    collapseSoftInputMethod(acodeEt);
                }
            }
        });
        loginBtn = (TextView) findViewById(R.id.Btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens login with ACTION_BACK; on return, onResume reruns initDatas and picks up
                // the new uid.
                Intent intent = AppIntent
                        .getUserLoginActivity(OrderActivity.this);
                intent.putExtra("KEY_ACTION", UserLoginActivity.ACTION_BACK);
                startActivity(intent);
            }
        });
        // Lets a logged-in user without a stored phone switch to the phone-and-code entry views.
        findViewById(R.id.btn_bindle_phone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        containerPhone.setVisibility(View.GONE);
                        containerLogin.setVisibility(View.VISIBLE);
                        tipTxt.setText("绑定您的手机号");
                        loginView.setVisibility(View.VISIBLE);
                    }
                });
        View containerRecInfo = findViewById(R.id.contanier_recInfo);
        // The recipient EditTexts are looked up only for delivery orders, and every later read of
        // them is also guarded by payAction == 2.
        if (payAction == 2) {
            recEt = (EditText) findViewById(R.id.Et_rec);
            teleEt = (EditText) findViewById(R.id.Et_phone);
            addrEt = (EditText) findViewById(R.id.Et_addr);
            findViewById(R.id.Btn_del_rec).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recEt.setText(null);
                        }
                    });
            findViewById(R.id.Btn_del_phone).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            teleEt.setText(null);
                        }
                    });
            findViewById(R.id.Btn_del_addr).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addrEt.setText(null);
                        }
                    });
            containerRecInfo.setVisibility(View.VISIBLE);
        } else {
            containerRecInfo.setVisibility(View.GONE);
        }
    }

    private void initDatas() {
        // uid stays null when nothing was stored, which selects the guest layout below and the
        // guest path on submit.
        uid = SharedPreferencesUtil.read(this, "UID");
        un = SharedPreferencesUtil.read(this, "UN");
        cp = SharedPreferencesUtil.read(this, "CP");
        proId = getIntent().getIntExtra(KEY_ID, 0);
        if (uid != null) { // 已经登录
            containerPhone.setVisibility(View.VISIBLE);
            containerLogin.setVisibility(View.GONE);
            if (!TextUtil.isEmpty(cp)) {
                // Masks the stored phone by keeping the first three characters and everything from
                // index 7; an 11-digit number shows 3 digits, ****, then the last 4.
                unTxt.setText(cp.substring(0, 3) + "****" + cp.substring(7));
            }
            tipTxt.setText("您的手机号");
            loginView.setVisibility(View.GONE);
            addressView.setVisibility(View.VISIBLE);
            address2View.setVisibility(View.GONE);
        } else { // 没有登录
            containerPhone.setVisibility(View.GONE);
            containerLogin.setVisibility(View.VISIBLE);
            tipTxt.setText("免登录直接购买");
            loginView.setVisibility(View.VISIBLE);
            address2View.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.GONE);
        }
        // The unit price comes from the starting Intent and defaults to 0.
        dpri = getIntent().getFloatExtra(KEY_DPRI, 0);
        dpriTxt.setText("￥" + dpri);
        ti = getIntent().getStringExtra(KEY_NAME);
        nameTxt.setText(ti);
        // Every full reload starts again at a quantity of 1.
        num = 1;
        updateViews();
    }

    private void updateViews() {
        // For example, dpri 12.5 and num 3 give 37.5 before rounding by NumUtil.getFloat.
        zpri = dpri * num;
        zpri = NumUtil.getFloat(zpri);
        tpriTxt.setText("￥" + zpri);
        // Only num is sent by addOrder; the count field just shows it.
        numEt.setText(String.valueOf(num));
    }

    /**
     * Fetches the user's default address with MyApp.acode and MyApp.uid and fills the contactor
     * fields used by the logged-in submit.
     */
    private void loadProfile() {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        params.put("uid", MyApp.uid);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "https://api.shop.example/app/reqData?action=addressDefault";
        httpClient.get(url, params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // A code of 100 marks success; any other code leaves the address label
                    // unchanged.
                    if (json.getInt("code") == 100) {
                        if (payAction == 2) {
                            JSONObject res = json.getJSONObject("data");
                            // Without "userName" in data, the placeholder text is set, which the
                            // submit check treats as no address chosen.
                            if (res.has("userName")) {
                                contactor = res.getString("userName");
                                contactorTel = res.getString("cellPhone");
                                contactorAddress = res.getString("address");
                                String address = contactor + "   " + contactorTel + "\n\n地址：" + contactorAddress;
                                addressTxt.setText(address);
                            } else
                                addressTxt.setText("请选择地址");
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing key, ends in this toast.
                    Toast.makeText(OrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startAcodeAnim() {
        // A 60-second countdown; the button stays disabled until it ends, and the first tick comes
        // after one second.
        acodeIndex = 60;
        acodeBtn.setEnabled(false);
        acodeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // Counts down once a second until the verification code can be requested again
    private Handler acodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The label shows the current count before decrementing, so ticks show 60 down to 1
            // and the button resets on the tick that brings acodeIndex to 0.
            acodeBtn.setText("正在获取（" + acodeIndex + "）");
            acodeIndex--;
            if (acodeIndex > 0)
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            else {
                acodeBtn.setText("获取验证码");
                acodeBtn.setEnabled(true);
            }
        }
    };

    private void loadAcode(final String phone) {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        params.put("un", phone);
        params.put("type", "7");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "https://api.shop.example/app/smsApp?action=sendCode";
        httpClient.get(url, params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // On success the number is kept in loginPhone and the countdown starts; the
                    // server's msg is shown either way.
                    if (json.getInt("code") == 100) {
                        loginPhone = phone;
                        startAcodeAnim();
                    }
                    Toast.makeText(OrderActivity.this, json.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the phone and SMS code; doLoginRes handles the reply and onFail hides the overlay.
     */
    private void login(String phone, String mcode) {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        params.put("un", phone);
        params.put("mcode", mcode);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "https://api.shop.example/app/loginApp?action=login";
        httpClient.post(url, params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                doLoginRes(content);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                mLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void doLoginRes(String loginRes) {
        try {
            JSONObject json = new JSONObject(loginRes);
            if (json.getInt("code") == 100) {
                JSONObject data = json.getJSONObject("data");
                // uid is stored in the field so the addOrder that follows sends it, and it is also
                // written to storage and MyApp.
                uid = data.getString("uid");
                MyApp.uid = uid;
                String un = data.getString("un");
                SharedPreferencesUtil.write(this, "UID", uid);
                SharedPreferencesUtil.write(this, "UN", un);
                MyApp.uid = uid;
                // Guests ordering for delivery send the recipient they typed, which the submit
                // listener already checked.
                if (payAction == 2) {
                    String per = recEt.getText().toString();
                    String tele = teleEt.getText().toString();
                    String adre = addrEt.getText().toString();
                    addOrder(per, tele, adre, loginPhone, null);
                } else {
                    addOrder(null, null, null, loginPhone, null);
                }
            } else {
                // On a failed login the overlay is hidden and the server's msg is shown.
                mLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(OrderActivity.this, json.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoading.setVisibility(View.INVISIBLE);
            Toast.makeText(OrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void addOrder(String name, String tele, String adre, String cellTel, String mcode) {
        RequestParams params = new RequestParams();
        params.put("acode", MyApp.acode);
        // The total is sent as text; the server gets zpri as computed by updateViews.
        params.put("zpri", String.valueOf(zpri));
        // proArray holds one product, as built by createOrderInfo.
        params.put("proArray", createOrderInfo());
        params.put("uid", uid);
        params.put("name", name);        
        params.put("tele", tele);        
        params.put("adre", adre);
        params.put("cellPhone", cellTel);
        // mcode is sent only when a phone was entered on the logged-in path.
        if (mcode != null) {
            params.put("mcode", mcode);
        }
        if (isSuperMarket > 0) {
            params.put("shopCart", String.valueOf(isSuperMarket));
        }
        // The remark is sent only when the user typed one.
        if (!TextUtil.isEmpty(remarkEt.getText().toString())) {
            params.put("remark", remarkEt.getText().toString());
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "https://api.shop.example/app/reqData?action=addOrd";
        httpClient.post(url, params, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // On success the order id and the order details go to the submit-order screen.
                    if (json.getInt("code") == 100) {
                        int orderId = json.getInt("id");
                        Intent intent = AppIntent
                                .getSubmitOrderActivity(OrderActivity.this);
                        intent.putExtra("KEY_NUM", num);
                        intent.putExtra("KEY_NAME", ti);
                        intent.putExtra("KEY_DPRI", dpri);
                        intent.putExtra("KEY_ID", proId);
                        intent.putExtra("KEY_ORDER_ID",
                                orderId);
                        intent.putExtra("KEY_ZPRI", zpri);
                        intent.putExtra("KEY_PAY_MONEY", String.valueOf(zpri));
                        // payAction is passed under both KEY_IS_TG and "KEY_PAY_ACTION".
                        intent.putExtra(PayOrderActivity.KEY_IS_TG, payAction);
                        intent.putExtra("KEY_PAY_ACTION",
                                payAction);
                        // Recipient extras are added only for delivery orders, matching the values
                        // sent to the server.
                        if (payAction == 2) {
                            intent.putExtra("KEY_REC_PEOPLE",
                                    name);
                            intent.putExtra("KEY_REC_PHONE",
                                    tele);
                            intent.putExtra("KEY_REC_ADDR",
                                    adre);
                        }
                        
                        
                        startActivity(intent);
                    }
                    // Runs after success or a failed code alike: the overlay is hidden and the
                    // server's msg is shown.
                    mLoading.setVisibility(View.INVISIBLE);
                    Log.v("Loading Visible", "false");
                    Toast.makeText(OrderActivity.this, json.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoading.setVisibility(View.INVISIBLE);
                    Toast.makeText(OrderActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                mLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the address picker is used; a cancelled pick changes
        // nothing.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            contactor = data.getStringExtra(KEY_CONTACTOR);
            contactorSex = data.getStringExtra(KEY_CONTACTOR_SEX);
            contactorTel = data.getStringExtra(KEY_CONTACTOR_PHONE);
            contactorAddress = data.getStringExtra(KEY_CONTACTOR_ADDRESS);
            String info = contactor + "  " + contactorTel + "\n\n" + contactorAddress;
            addressTxt.setText(info);
            // Stops the onResume that follows this callback from reloading the profile over the
            // picked address.
            isSelectForward = true;
        }
    }

    private String createOrderInfo() {
        // Wraps the single Gson object in brackets, giving a one-element JSON array of the form
        // [{...}].
        String back = "[";
        OrderTotalInfo info = new OrderTotalInfo();
        info.setId(proId);
        info.setNum(num);
        info.setPrice(String.valueOf(dpri));
        info.setSpecId(keySpecId);
        back += new Gson().toJson(info);
        return back + "]";
    }
}
