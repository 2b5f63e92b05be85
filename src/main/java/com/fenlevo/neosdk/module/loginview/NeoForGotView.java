/*
 * Builds a forgot-password card inside a dialog the caller supplies, and sends a request to reset
 * the password for the email that is typed in. forgotView stores the activity in act and creates
 * one RelativeLayout. Each set helper adds one child to it, placed by its top margin. The EditText
 * that setUser creates is kept in userName, and the confirm handler reads it when tapped. Confirm
 * checks the email, then on a worker thread encrypts a request with secret and iv, RSA-wraps that
 * pair and posts it. Success, the back icon or the back key all hide the card and hand the same
 * dialog back to NeoViewLogin.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

import org.json.JSONObject;

public class NeoForGotView {
    /**
     * Created on the first getInstance call and reused afterwards, so act and userName always hold
     * the state of the most recent forgotView call.
     */
    private static NeoForGotView neoView;
    /**
     * Set by forgotView before any helper runs; every helper and click handler reads it, so
     * forgotView must be the entry point.
     */
    private Activity act;
    /**
     * Assigned by setUser and read at click time by the confirm handler, which is why setUser runs
     * before setConfirm in forgotView.
     */
    EditText userName;

    private NeoForGotView() {
    }

    public static NeoForGotView getInstance() {
        if (neoView == null) {
            neoView = new NeoForGotView();
        }
        return neoView;
    }

    public void forgotView(Activity act, final Dialog dialog) {
        this.act = act;

        final RelativeLayout relativeLayout = new RelativeLayout(this.act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        RelativeLayout.LayoutParams layoutParamsFather = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are given in dp and converted to pixels using the display density; at density 2.0
        // the card is 600 px wide and 560 px high.
        layoutParamsFather.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, this.act.getResources().getDisplayMetrics());
        layoutParamsFather.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.act.getResources().getDisplayMetrics());
        layoutParamsFather.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsFather.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Children are added in this order, so views added later draw on top where they overlap.
        setBack(relativeLayout, dialog);
        setLogo(relativeLayout);
        setLibel1(relativeLayout);
        setUser(relativeLayout);
        setConfirm(relativeLayout, dialog);
        setText(relativeLayout);

        // Only the release of the first back press is handled (repeat count 0), not auto-repeats.
        // The back key is consumed, so the dialog's own back handling does not run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    relativeLayout.setVisibility(View.GONE);
                    NeoViewLogin.getInstance().addNeoView(NeoForGotView.this.act, dialog);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // setContentView replaces whatever the dialog showed before, such as the login view, with
        // this card.
        dialog.setContentView(relativeLayout, layoutParamsFather);
    }

    private void setBack(final RelativeLayout relativeLayout, final Dialog dialog) {
        // A 40x40 dp tap area sits at the card's top-left. The 20 dp icon inside it has 20 dp
        // start and top margins, so it fills the area's bottom-right quarter, from 20 to 40 dp.
        RelativeLayout layout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        RelativeLayout.LayoutParams backAreaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backAreaParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        backAreaParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        backAreaParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics()));
        backAreaParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        iconParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        iconParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        iconParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        TextView txt = new TextView(act);

        txt.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));
        NeoUtils.setOnTouch(txt, true);

        // The listener is on the 40 dp area rather than on the icon, so a tap anywhere in that
        // square counts.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If NeoUtils.onCheck returns true for the "forgotback" key, the tap is ignored
                // and the card stays.
                if (NeoUtils.onCheck("forgotback", act, true)) {
                    return;
                }
                relativeLayout.setVisibility(View.GONE);
                NeoViewLogin.getInstance().addNeoView(act, dialog);
            }
        });
        layout.addView(txt, iconParams);
        relativeLayout.addView(layout, backAreaParams);
    }

    /**
     * Places the title 40 dp from the start and 18 dp from the top.
     */
    private void setLogo(final RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources().getDisplayMetrics());
        TextView txt = new TextView(act);
        txt.setTextColor(Color.BLACK);
        txt.setTextSize(16);
        // Appending "" turns a missing map entry into the text "null" instead of passing null to
        // setText.
        txt.setText(NeoLanguageData.getInstance().getMap().get("Neo_forgot_password") + "");
        relativeLayout.addView(txt, layoutParams2);
    }

    /**
     * The email field is 260x37 dp, centred horizontally, with its top 53 dp down, so it spans 53
     * to 90 dp.
     */
    private void setUser(final RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        layoutParams1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());

        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, act.getResources().getDisplayMetrics());
        userName = new EditText(act);
        userName.setTextSize(12);
        userName.setSingleLine();
        userName.setTextColor(Color.BLACK);
        // The hint starts with two spaces, which moves it in from the left edge of the field.
        userName.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_login_email"));

        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "neo_backgroud_color"), Color.WHITE, 0, 5));
        relativeLayout.addView(userName, layoutParams1);
    }

    /**
     * The explanatory text sits 95 dp down, just below the field's 90 dp bottom. It is 260 dp wide
     * with no fixed height, so long text wraps and grows downward.
     */
    private void setLibel1(final RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());

        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, act.getResources().getDisplayMetrics());
        TextView txt = new TextView(act);
        txt.setText(NeoLanguageData.getInstance().getMap().get("Neo_forgot_text") + "");
        relativeLayout.addView(txt, layoutParams1);
    }

    /**
     * Uses the same margins, size, colour and text key as setLogo.
     */
    private void setText(final RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        layoutParams2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources().getDisplayMetrics());
        TextView txt = new TextView(act);
        txt.setTextColor(Color.BLACK);
        txt.setTextSize(16);
        txt.setText(NeoLanguageData.getInstance().getMap().get("Neo_forgot_password") + "");
        relativeLayout.addView(txt, layoutParams2);
    }

    private void setConfirm(final RelativeLayout relativeLayout, final Dialog dialog) {
        RelativeLayout.LayoutParams layoutParamsConfirm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsConfirm.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        layoutParamsConfirm.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        layoutParamsConfirm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The button spans 215 to 252 dp inside the 280 dp card, which leaves 28 dp below it.
        layoutParamsConfirm.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 215, act.getResources().getDisplayMetrics());

        Button confirm = new Button(act);
        NeoUtils.setOnTouch(confirm);
        confirm.setPadding(0, 0, 0, 0);
        confirm.setAllCaps(false);
        confirm.setTextColor(Color.WHITE);
        confirm.setText(NeoLanguageData.getInstance().getMap().get("Neo_confirm") + "");
        confirm.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeoUtils.onCheck("forgotok", act, true)) {
                    return;
                }
                final String user = userName.getText().toString().trim().replaceAll(" ", "");

                // A failed email check shows a localized toast and returns before the progress
                // dialog opens or any request starts.
                if (!NeoUtils.isEmail(user)) {
                    ToastHelper.toast(act, NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail") + "");
                    return;
                }
                // Opened on the UI thread before the worker starts; each exit path of the worker
                // closes it again.
                ProgressUtil.getInstance().openProgressDialog(act);
                ThreadUtil.runInSubThread(new Runnable() {
                    @Override
                    public void run() {

                        // A timestamp below 100 ends the attempt silently: the progress dialog
                        // closes and no toast is shown.
                        long times = NeoUtils.getTimes(false);
                        if (times < 100) {
                            ProgressUtil.getInstance().closeProgressDialog();
                            return;
                        }

                        try {
                            NeoLog.i("goto forgot password:");

                            // postData is the full request that gets encrypted; params repeats
                            // only the plain identifying fields next to the encrypted copy.
                            HashMap<String, Object> postData = new HashMap<>();
                            postData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                            postData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                            postData.put("opId", NeoData.getInstance().getOpId());
                            postData.put("gameId", NeoData.getInstance().getGameId());
                            postData.put("username", user);
                            postData.put("hashValue", NeoMd5Util.getKeyHash(act));
                            postData.put("md5Value", NeoMd5Util.getSignMD5(act));
                            postData.put("deviceId", NeoUtils.getDEVICE_ID(act));
                            postData.put("timestamp", times);
                            String data = NeoUtils.getJson(postData);
                            // CRLF, CR and LF are removed from secret and iv, so the values used
                            // to encrypt here, to build encKey and to decrypt the reply all match
                            // exactly.
                            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                            final String encData = NeoUtils.getData(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                            // The RSA input is iv followed by secret, in that order, encrypted
                            // with the configured public key, so the receiving side can recover
                            // both values.
                            String encKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey());
                            encKey = encKey.replaceAll("\r\n|\r|\n", "");

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                            params.put("opId", NeoData.getInstance().getOpId());
                            params.put("gameId", NeoData.getInstance().getGameId());
                            params.put("username", user);

                            // The encrypted text travels both in params under "data" and as a
                            // separate argument to post, together with encKey.
                            params.put("data", encData);
                            HttpResult httpResult = new HttpResult();
                            httpResult.post(NeoUrl.forgot(), params, encData, encKey, new LVCallback() {
                                @Override
                                public boolean call(Object... objects) {
                                    // objects[0] is a status, and only "1" counts as a reply;
                                    // objects[1] is then the response body parsed as JSON.
                                    if (Integer.valueOf(objects[0].toString()) == 1) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(objects[1].toString());
                                            // If code, data, msg or type is missing, a
                                            // JSONException goes to the catch below. It is only
                                            // logged, the progress dialog closes and the card
                                            // stays.
                                            int code = jsonObject.getInt("code");
                                            String data = jsonObject.getString("data");
                                            String msg = jsonObject.getString("msg");
                                            int type = jsonObject.getInt("type");
                                            // Code 0 is success. Otherwise msg is toasted only
                                            // when type is 1, and the card stays open.
                                            if (code == 0) {
                                                ProgressUtil.getInstance().closeProgressDialog();
                                                // Decrypts the reply's data with the same secret and
                                                // iv that encrypted the request.
                                                String plainText = NeoUtils.decryptFromBase64(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                                                // When type is 1, the toast shows a localized prefix
                                                // followed by the decrypted text. Other types show
                                                // nothing but still go back to the login view.
                                                if (type == 1) {
                                                    String text = NeoLanguageData.getInstance().getMap().get("Neo_forgot_ok_text2").toString();
                                                    try {
                                                        // isPix chooses another prefix key. If reading that
                                                        // key throws, text keeps the value set just above.
                                                        if (NeoData.getInstance().isPix()) {
                                                            text = NeoLanguageData.getInstance().getMap().get("Neo_forgot_ok_text2_pix").toString();
                                                        } else {
                                                            text = NeoLanguageData.getInstance().getMap().get("Neo_forgot_ok_text2").toString();
                                                        }
                                                    } catch (Exception e) {
                                                        NeoLog.e("forgotok get url Exception:" + e.getLocalizedMessage());
                                                    }
                                                    ToastHelper.toast(act, text + plainText);
                                                }

                                                // The view switch is posted to the UI thread because
                                                // views must change there, and the thread running
                                                // this callback is not fixed by this code.
                                                act.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        relativeLayout.setVisibility(View.GONE);
                                                        NeoViewLogin.getInstance().addNeoView(act, dialog);
                                                    }
                                                });
                                            } else {
                                                if (type == 1) {
                                                    ToastHelper.toast(act, msg);
                                                }
                                            }
                                        } catch (Exception e) {
                                            NeoLog.e("JSONObject error：" + e.getLocalizedMessage());
                                        }
                                        ProgressUtil.getInstance().closeProgressDialog();
                                    } else {
                                        // Any status other than 1 shows a fixed English message.
                                        ToastHelper.toast(act, "forgot error!");
                                        ProgressUtil.getInstance().closeProgressDialog();
                                    }
                                    // Returns false on every path.
                                    return false;
                                }
                            });
                        } catch (Exception e) {
                            // Errors while building or sending the request are only logged; the
                            // close below still runs.
                            NeoLog.e("HttpResult error：" + e.getLocalizedMessage());
                        }
                        // Closes the progress dialog once post returns, whatever happened above.
                        ProgressUtil.getInstance().closeProgressDialog();
                    }
                });

            }
        });
        relativeLayout.addView(confirm, layoutParamsConfirm);
    }
}
