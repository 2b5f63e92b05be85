/*
 * Shows a modal card offering a bind reward and, once the user confirms, posts a claim request for
 * it. bindClaim builds a Dialog whose content comes from addBindView, which stacks absolutely
 * placed children in a 300x280 dp RelativeLayout. The confirm button opens a second AlertDialog
 * through checkOpenBrowser, and that dialog's positive button calls bindExchange on a worker
 * thread. setText1, setText2 and the positive button all read BindEmailView state to choose
 * between the email path and the phone path. The activity, callback and dialog live in fields of
 * one shared instance, and addBindView reads act, so bindClaim must run first to set it.
 */
package com.fenlevo.neosdk.module.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.NeoMd5Util;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class BindClaimgView {

    /**
     * Lazily created single instance, so every caller shares its dialog, activity and callback
     * fields.
     */
    private static BindClaimgView bindClaimgView = null;

    private BindClaimgView() {}

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static BindClaimgView getInstance() {
        if (bindClaimgView == null) {
            bindClaimgView = new BindClaimgView();
        }
        return bindClaimgView;
    }

    /**
     * The claim card currently or last shown; bindClaim checks isShowing on it to refuse a second
     * card.
     */
    private Dialog dialog;
    private Activity act;
    /**
     * Receives onclaimRewardSuccess when bindExchange gets code 0 from the server.
     */
    private InitCallBack callBack;
    /**
     * Builder and dialog for the confirmation step; bindShown is kept so checkOpenBrowser can skip
     * building another while one is visible.
     */
    AlertDialog.Builder bindDialog;
    AlertDialog bindShown;

    /**
     * Closes the progress dialog and the claim card; any exception from either is logged and
     * swallowed, so it can be called repeatedly or when nothing is shown.
     */
    public void dismiss() {
        NeoLog.e("BindClaimgView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            //弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Stores the activity and callback, then builds and shows the claim card unless one is already
     * on screen.
     */
    public void bindClaim(Activity activity, GameData gameData, String pathId, InitCallBack initCallBack) {
        act = activity;
        callBack = initCallBack;
        NeoLog.e("BindClaimgView show in:");
        try {
            // act and callBack were already replaced above, so a repeated call while the card is
            // showing keeps the old card but a later success goes to the new callback.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("BindClaimgView Not closed, no operation！");
                return;
            }
            dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            addBindView(dialog, gameData, pathId);
            // A back press with repeat count 0 (so not an auto-repeat while held) closes the card
            // and the progress dialog through dismiss; returning false lets the dialog still run
            // its own back handling, which for a cancelable dialog also cancels it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        dismiss();
                    }
                    return false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A failure while building or showing is only logged and no callback fires; the new
            // dialog is then not showing, so the next bindClaim call tries again.
            NeoLog.e("BindClaimgView  Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sizes the card to 300x280 dp, centred, then adds the children. Each child is placed only by
     * its start and top margins, so the top offsets of 20, 18, 43, 50, 100, 150 and 232 dp set the
     * vertical layout, and overlaps are avoided only by keeping those numbers apart.
     */
    public void addBindView(Dialog dialog, GameData gameData, String pathId) {
        RelativeLayout relativeLayout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(0xffffffff, 0xffffffff, 0, 20));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int heights = 280;
        // applyDimension multiplies dp by the display density and the cast truncates; at density
        // 2.0, 280 dp becomes 560 px and 300 dp becomes 600 px.
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params.height = heights;

        int widths = 300;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params.width = widths;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Children are drawn in the order added, so where they overlap a later one covers an
        // earlier one.
        setBack(relativeLayout);
        setLogo(relativeLayout);
        setLibel1(relativeLayout);
        setText1(relativeLayout);
        setText2(relativeLayout);
        setText3(relativeLayout);
        setToCliam(relativeLayout, gameData, pathId);
        dialog.setContentView(relativeLayout, params);
    }

    /**
     * Back icon: a 20x20 dp TextView with the bitmap resource as background, 20 dp from the start
     * and top edges; a click closes the card unless NeoUtils.onCheck returns true for the "claim"
     * key.
     */
    private void setBack(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = 20;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 20;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;

        int marginLeft = 20;
        marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, act.getResources().getDisplayMetrics());
        params1.setMarginStart(marginLeft);

        int marginTop = 20;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView backs = new TextView(act);
        backs.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backs);
        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NeoUtils.onCheck("claim", act, true))
                {
                    return;
                }
                dismiss();
            }
        });
        relativeLayout.addView(backs, params1);
    }

    /**
     * Title at 40 dp start and 18 dp top, taken from the language map; a missing key shows the
     * text "null" because of the string concatenation.
     */
    private void setLogo(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = 40;
        marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, act.getResources().getDisplayMetrics());
        params1.setMarginStart(marginLeft);
        int marginTop = 18;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView Logs = new TextView(act);
        Logs.setTextColor(android.graphics.Color.BLACK);
        Logs.setTextSize(16);
        String s = (String) NeoLanguageData.getInstance().getMap().get("Neo_bind_neo");
        Logs.setText(s + "");

        relativeLayout.addView(Logs, params1);
    }

    /**
     * A 1 dp high, 260 dp wide bar in neo_text_color, centred at 43 dp, separating the title row
     * from the body text.
     */
    private void setLibel1(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = 1;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 260;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int marginTop = 43;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView Logs = new TextView(act);
        Logs.setText("");
        Logs.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));
        relativeLayout.addView(Logs, params1);
    }


    /**
     * First body line at 50 dp, with the phone reward text or the email reward text.
     */
    private void setText1(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = RelativeLayout.LayoutParams.WRAP_CONTENT;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 260;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int marginTop = 50;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView Logs = new TextView(act);
        Logs.setTextColor(android.graphics.Color.BLACK);
        Logs.setTextSize(14);
        Logs.setGravity(Gravity.CENTER);

        // This condition is the negation of the one in checkOpenBrowser that picks the email
        // request, so the text shown matches the request sent.
        if (!BindEmailView.getInstance().isBindEamil() || BindEmailView.getInstance().isEamilReward()) {
            String s = (String) NeoLanguageData.getInstance().getMap().get("Neo_reward_phone");
            Logs.setText(s + "");
        } else {
            String s = (String) NeoLanguageData.getInstance().getMap().get("Neo_rewardtext");
            Logs.setText(s + "");
        }
        relativeLayout.addView(Logs, params1);
    }

    /**
     * Second line at 100 dp shows the bound mobile or email from BindEmailView, chosen by the same
     * condition as setText1.
     */
    private void setText2(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = RelativeLayout.LayoutParams.WRAP_CONTENT;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 260;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int marginTop = 100;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView Logs = new TextView(act);

        Logs.setTextColor(android.graphics.Color.BLACK);
        Logs.setTextSize(15);
        Logs.setGravity(Gravity.CENTER);
        if (!BindEmailView.getInstance().isBindEamil() || BindEmailView.getInstance().isEamilReward()) {

            Logs.setText(BindEmailView.getInstance().getMobile());
        } else {
            Logs.setText(BindEmailView.getInstance().getEmail());
        }
        relativeLayout.addView(Logs, params1);
    }


    /**
     * Third line at 150 dp with the fixed Neo_rewardtext2 text.
     */
    private void setText3(RelativeLayout relativeLayout) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = RelativeLayout.LayoutParams.WRAP_CONTENT;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 260;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int marginTop = 150;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;
        TextView Logs = new TextView(act);
        Logs.setTextColor(android.graphics.Color.BLACK);
        Logs.setGravity(Gravity.CENTER);
        Logs.setTextSize(14);
        String s = (String) NeoLanguageData.getInstance().getMap().get("Neo_rewardtext2");
        Logs.setText(s + "");
        relativeLayout.addView(Logs, params1);
    }

    /**
     * Confirm button, 260x35 dp at 232 dp, so it ends at 267 dp inside the 280 dp card. gameData
     * and pathId are captured by the listener and passed unchanged through checkOpenBrowser into
     * bindExchange.
     */
    private void setToCliam(RelativeLayout relativeLayout, GameData gameData, String pathId) {

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int heights = 35;
        heights = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heights, act.getResources().getDisplayMetrics());
        params1.height = heights;
        int widths = 260;
        widths = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widths, act.getResources().getDisplayMetrics());
        params1.width = widths;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int marginTop = 232;
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, act.getResources().getDisplayMetrics());
        params1.topMargin = marginTop;

        Button Buttons = new Button(act);
        NeoUtils.setOnTouch(Buttons);
        Buttons.setPadding(0, 0, 0, 0);
        Buttons.setTextColor(0xffffffff);
        String s = (String) NeoLanguageData.getInstance().getMap().get("Neo_sure");
        Buttons.setText(s + "");
        Buttons.setAllCaps(false);

        Buttons.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), 0xffffffff, 0, 10));
        Buttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored when NeoUtils.onCheck returns true for the "toBind" key.
                if(NeoUtils.onCheck("toBind", act, true))
                {
                    return;
                }
                checkOpenBrowser(act,gameData,pathId);
            }
        });
        relativeLayout.addView(Buttons, params1);
    }

    /**
     * Builds the confirmation AlertDialog on the UI thread. The negative button only closes it;
     * the positive button starts bindExchange and then closes it.
     */
    public void checkOpenBrowser(Activity act,GameData gameData,String pathId){

        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {

                // Only rebuilds and shows the confirmation when none was shown yet or the last one
                // is no longer showing.
                if (bindShown == null || !bindShown.isShowing()) {
                    // The neoDialog style id is looked up by name, and the builder uses
                    // NeoManager's context rather than the act parameter.
                    int style = ResUtil.getInstance(NeoManager.getInstance().getContext())
                                .getIdentifier("neoDialog", "style");
                    bindDialog = new AlertDialog.Builder(NeoManager.getInstance().getContext(),style);
                    bindShown = bindDialog.setTitle("")
                            .setMessage(NeoLanguageData.getInstance().getMap().get("Neo_rewardtext3") + "")
                            .setNegativeButton(NeoLanguageData.getInstance().getMap().get("Neo_rewardtext4") + "",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();

                                        }
                                    })
                            .setPositiveButton(NeoLanguageData.getInstance().getMap().get("Neo_rewardtext5") + "",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Email path only when an email is bound and its
                                            // reward is not yet claimed; every other state uses
                                            // the phone path.
                                            if(BindEmailView.getInstance().isBindEamil() && !BindEmailView.getInstance().isEamilReward()){
                                                bindExchange(act,gameData,pathId,true);
                                            }else{
                                                bindExchange(act,gameData,pathId,false);
                                            }
                                            // bindExchange only queues work on another thread, so
                                            // this dialog closes at once without waiting for the
                                            // server.
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            }
        });
    }

    /**
     * Sends the claim on a worker thread. It builds a JSON payload, passes it through
     * NeoUtils.getData with the secret and iv, encodes iv+secret with NeoUtils.getRSA and the
     * public key, posts both to the email or phone URL, then acts on the reply code.
     */
    public void bindExchange(Activity act, GameData gameData, String pathId, boolean isEmail) {

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Account and token come from the saved user info for act; if an entry is
                    // missing, null is read here.
                    String account = (String) SaveUserInfo.getInstance()
                            .getUserInfo(act).get("account");
                    String accessToken = (String) SaveUserInfo.getInstance()
                            .getUserInfo(act).get("accessToken");

                    // Timestamp from NeoUtils.getTimes(false); the code-104 branch below calls it
                    // with true.
                    long times = NeoUtils.getTimes(false);

                    HashMap<String, Object> mapObj = new HashMap<String, Object>();
                    mapObj.put("opId", NeoData.getInstance().getOpId());
                    mapObj.put("gameId", NeoData.getInstance().getGameId());
                    mapObj.put("account", account);
                    mapObj.put("token", accessToken);
                    // pathId is sent only on the email path.
                    if (isEmail) {
                        mapObj.put("pathId", pathId);
                    }
                    mapObj.put("serverId", gameData.getServerId());
                    mapObj.put("roleId", gameData.getRoleId());
                    mapObj.put("hashValue", NeoMd5Util.getKeyHash(act));
                    mapObj.put("md5Value", NeoMd5Util.getSignMD5(act));
                    mapObj.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    mapObj.put("timestamp", times);
                    String json = NeoUtils.getJson(mapObj);

                    // Line breaks of any kind (CRLF, CR or LF) are stripped from the secret, the
                    // iv and both encoded results so none reach the request.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String rsaJson = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

                    // iv comes first, then secret; this concatenation is what getRSA encodes.
                    String key = iv + secret;
                    String rsa = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    // The outer form carries only opId, gameId and the encoded data; the plain
                    // JSON is not passed to dataPost.
                    HashMap map = new HashMap();
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("data", rsaJson);

                    String bindExchangeUrl;
                    if(isEmail){
                        bindExchangeUrl = NeoUrl.bindExchangeUrl();
                    }else{
                        bindExchangeUrl = NeoUrl.bindExchangePhoneUrl();
                    }

                    String result = new HttpResult().dataPost(bindExchangeUrl, map, rsaJson, rsa);
                    NeoLog.i("bindExchangeUrl  result：" + result);

                    // Parsing has its own try, so a non-JSON reply is logged as a JSON error;
                    // getInt and getString also throw when code, msg or type is missing, which
                    // ends up here too.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        int type = jsonObject.getInt("type");
                        // Code 0 is the only success; the callback and dismiss then run on the UI
                        // thread.
                        if (code == 0) {
                            NeoLog.i("bindExchangeUrl ：" + msg);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onclaimRewardSuccess();
                                    dismiss();
                                }
                            });
                        } else if (code == 139) {
                            // Code 139 shows the server message and closes the card; the other
                            // non-zero codes leave the card open.
                            ToastHelper.toast(act, msg);
                            dismiss();
                        } else if (code == 104) {
                            // Code 104 calls getTimes(true) and shows the message only when type
                            // is 1; the claim is not retried here.
                            NeoUtils.getTimes(true);
                            if (type == 1) {
                                ToastHelper.toast(act, "msg:" + msg);
                            }
                        } else if (code == 118) {
                            // Code 118 always shows the code and message, then asks LoginManager
                            // to check logout.
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else {
                            // Any other code shows the message only when type is 1 and otherwise
                            // gives no feedback.
                            if (type == 1) {
                                ToastHelper.toast(act, "msg:" + msg);
                            }
                        }
                    } catch (Exception e) {
                        NeoLog.e("JSONObject  error：" + e.getLocalizedMessage());
                    }

                } catch (Exception e) {
                    // Errors while building or posting the request are only logged, and the
                    // callback is not called.
                    NeoLog.e("Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }
}
