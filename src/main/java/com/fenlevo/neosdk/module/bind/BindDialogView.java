/*
 * Builds and runs a modal dialog in which a logged-in user binds an email address or a phone
 * number to their account, with every view created in code. A singleton holds the dialog, the
 * input views and one CountDownTimer. bind() builds the form through addBindView(), which branches
 * on BindEmailView's phone flag: one layout is email only, the other has email and phone rows at
 * the same position and a drop-down to switch between them. The get-code and confirm handlers read
 * the fields on the UI thread. They pass them to request methods that run on a worker thread,
 * encrypt a JSON payload with NeoUtils, post it through HttpResult and act on the reply's code.
 * Many methods read userName's visibility to choose between the email and phone flows, so that
 * visibility must be settled before they run.
 */
package com.fenlevo.neosdk.module.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.center.NeoUserCenterView;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDialogView {
    /**
     * Activity passed to the latest bind() call. Every view, resource lookup, toast and UI-thread
     * hop in this class uses it, so bind() must set it before addBindView() or any setter runs.
     */
    private Activity act;
    /**
     * Trimmed email text, written only by the email branches of the confirm handlers just before
     * bindEmailHttp is called. The phone branch leaves it unchanged.
     */
    public String userId;
    /**
     * Verification code last read from the code field by a confirm handler, with all spaces
     * removed.
     */
    private String codeText;

    /**
     * Single shared instance, so the dialog, the view fields and the countdown persist between
     * bind() calls until they are overwritten.
     */
    private static BindDialogView bindDialogView;

    /**
     * Dialog from the latest bind() that got past its guards. bind() checks it so that a second
     * dialog is not stacked over one that is still showing.
     */
    private Dialog dialog;
    /**
     * Private, so instances only come from getInstance().
     */
    private BindDialogView() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. There is no
     * synchronization around the null check.
     */
    public static BindDialogView getInstance() {
        if (bindDialogView == null) {
            bindDialogView = new BindDialogView();
        }
        return bindDialogView;
    }

    /**
     * Closes the progress indicator and the dialog. It then posts, through
     * ThreadUtil.runPostDelayed with a delay of 200, a task that sets NeoUserCenterView's isTop
     * flag to true. Any exception on the way is logged and swallowed, so callers (the back key,
     * the back icon, the 118 reply of bindPhoneHttp) never see one. The CountDownTimer is not
     * touched here; the back icon cancels it itself before calling this.
     */
    public void dismiss() {
        NeoLog.e("BindDialogView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    NeoUserCenterView.getInstance().isTop = true;
                }
            }, 200);
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Stores the activity and shows a fresh dialog. It does nothing if the user already has both
     * email and mobile bound, or if the current dialog is still showing. Each new dialog gets a
     * new view tree from addBindView(), so the view fields are replaced on every show. A logging
     * call records the pop-up before show(). Any exception while building is logged and swallowed.
     */
    public void bind(Activity act) {
        this.act = act;
        NeoLog.e("BindDialogView login:");
        try {
            // Both flags true means there is nothing left to bind. Returning here leaves any
            // earlier dialog reference as it was.
            if (BindEmailView.getInstance().isBindEamil() && BindEmailView.getInstance().isBindMobile()) {
                NeoLog.e("User has bound mailbox and Mobile\uff01");
                return;
            }
            // A dialog that exists but is no longer showing falls through to the else branch and
            // is replaced, not reused.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("BindDialogView Not closed, no operation\uff01");
            } else {
                dialog = new Dialog(act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Non-cancelable, so neither the default back handling nor a touch outside closes
                // it. The key listener below is the only back-key route to dismiss().
                dialog.setCancelable(false);
                // Back key closes the dialog
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                // Only events with repeat count 0 are acted on, so holding the
                                // back key does not call dismiss() again for each auto-repeat
                                // event.
                                if (event.getRepeatCount() == 0) {
                                    dismiss();
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed. Because the dialog is
                        // non-cancelable, the default handling does not close it a second time.
                        return false;
                    }
                });

                // The content is attached before show(), so the first frame already holds the
                // complete bind form.
                addBindView(dialog);
                NeoUtils.logOnClick("dc_neo_sdk_bind_pop", 0);
                dialog.show();
            }
        } catch (Exception e) {
            NeoLog.e("BindDialogView login Exception:" + e.getLocalizedMessage());
        }


    }

    /**
     * Builds the form on a white rounded RelativeLayout sized 300x280 dp. Each child is placed
     * with fixed dp margins from the top: title at 18, divider at 43, tips at 50, mode row at 115,
     * input row at 152, code row at 190 and confirm button at 232. With phone support on, the
     * email field and the phone row are both created on the 152 dp row, and visibility decides
     * which one shows. Otherwise only the email field exists. The root is kept in mLayout so that
     * switchView() can add to it later.
     */
    public void addBindView(Dialog dialog) {
        RelativeLayout rl = new RelativeLayout(act);
        mLayout = rl;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // dp values are converted to pixels with the screen density and truncated to int. At
        // density 2.0, the 280 dp height becomes 560 px and the 300 dp width 600 px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        setBack(rl);
        setLogo(rl);
        setLibel1(rl);
        // Phone mode builds both input variants plus the mode row and the drop-down arrow. The
        // handlers set by setPhoneRefresh and setPhoneBind branch on userName's visibility at
        // click time.
        if (BindEmailView.getInstance().isOpenPhone()) {
            setUser(rl);
            setPhoneView(rl);
            setPhoneBind(rl);
            setSwitchBind(rl);
            setList(rl);
            setPhoneRefresh(rl);
            // With mobile already bound, only email is left to add, so the phone row is hidden and
            // the email field is kept. Otherwise the phone row shows and the email field is
            // hidden. This must happen before setPhoneLayout and setCode, which both read
            // userName's visibility.
            if (BindEmailView.getInstance().isBindMobile()) {
                phoneCode.setVisibility(View.GONE);
                phone.setVisibility(View.GONE);
                codeList.setVisibility(View.GONE);
            } else {
                userName.setVisibility(View.GONE);
            }
            setPhoneLayout(rl);
        } else {
            setUser(rl);
            setLayout(rl);
            setRefresh(rl);
            setToBind(rl);
        }
        // Created last in both branches because its input type depends on userName's final
        // visibility: numeric when the phone row shows, text for email.
        setCode(rl);

        dialog.setContentView(rl, params);
    }

    /**
     * Adds a 40x40 dp tappable square in the top-left corner. It holds a 20x20 dp back icon inset
     * 20 dp from the square's top and start. The click listener sits on the square, so all of it
     * responds, not only the icon. This method also reapplies the same rounded white background to
     * the root.
     */
    private void setBack(RelativeLayout rl) {
        RelativeLayout rl1 = new RelativeLayout(act);
        rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params1.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        params1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());

        TextView tv = new TextView(act);
        tv.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));
        NeoUtils.setOnTouch(tv, true);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("bindBack", act, true)) {
                    try {
                        // Runs only when NeoUtils.onCheck returns false for "bindBack". The
                        // running countdown is cancelled and its onFinish called by hand. This
                        // restores the get-code label and stops further ticks from touching the
                        // views before the dialog closes.
                        if (count != null) {
                            count.cancel();
                            count.onFinish();
                        }
                    } catch (Exception e) {
                        NeoLog.w("count onFinish Exception:" + e.getLocalizedMessage());
                    }
                    dismiss();
                }
            }
        });
        rl1.addView(tv, params1);
        rl.addView(rl1, params);
    }

    /**
     * Places the localized title at 40 dp from the start and 18 dp from the top. Because of the
     * string concatenation, a missing language key shows as the text "null" instead of throwing.
     */
    private void setLogo(RelativeLayout rl) {
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        params1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources().getDisplayMetrics());

        TextView tv = new TextView(act);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bind_neo") + "");

        rl.addView(tv, params1);
    }
    /**
     * Email input. Its visibility is the one switch that every handler reads to choose between the
     * email flow and the phone flow.
     */
    EditText userName;
    /**
     * Creates the single-line email field, 260x32 dp, centered horizontally 152 dp from the top.
     * Of the three background assignments, only the last one stays: the one built from the color
     * resource that ResUtil finds by name. The focus listener only logs.
     */
    private void setUser(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, act.getResources().getDisplayMetrics());
        userName = new EditText(act);
        userName.setPadding(0, 0, 0, 0);
        userName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        userName.setTextSize(12);
        userName.setTextColor(Color.BLACK);
        userName.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_login_email"));

        userName.setMaxLines(1);
        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        userName.setSingleLine();
        userName.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    NeoLog.i("userName Got the focus\u3002\u3002\u3002\u3002\u3002\u3002");
                }
                else
                {
                    NeoLog.i("userName Lost focus.\u3002\u3002\u3002\u3002\u3002");
                }
            }
        });
        userName.setBackground(NeoUtils.createRectangleDrawable(act.getResources().getColor(ResUtil.getInstance(act).getIdentifier("neo_backgroud_color", "color")), Color.WHITE, 0, 5));

        rl.addView(userName, params);

    }
    /**
     * Verification code input shared by the email and phone flows. Its input type is switched to
     * match the visible mode.
     */
    EditText code;
    /**
     * Places the 150x35 dp code field 20 dp from the start on the 190 dp row, leaving room for the
     * get-code button at 180 dp. It reads userName, so setUser must already have run; both
     * branches of addBindView call setUser first.
     */
    private void setCode(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, act.getResources().getDisplayMetrics());
        code = new EditText(act);
        code.setTextSize(12);
        code.setSingleLine();
        code.setMaxLines(1);
        code.setTextColor(Color.BLACK);
        code.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_verify_code"));
        code.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        if (userName.getVisibility() != View.VISIBLE) {
            code.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            code.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        rl.addView(code, params);
    }

    /**
     * Get-code button, assigned by setRefresh or setPhoneRefresh. Every CountDownTimer writes its
     * label and enabled state through this field, so a timer always acts on the newest button,
     * even one created by a later dialog.
     */
    TextView refresh;
    /**
     * Countdown length in seconds for the next timer: 120 after a code request, 3 from
     * countTick().
     */
    int mTime = 120;
    /**
     * Running countdown, if any. Each new code request or countTick() replaces it. Only
     * countTick() and the back icon cancel the old timer before replacing it.
     */
    CountDownTimer count;
    /**
     * Get-code button for the email-only layout. After checking the email, it sends the request
     * and starts a 120 s lockout that disables the button and shows the seconds left.
     */
    private void setRefresh(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, act.getResources().getDisplayMetrics());
        refresh = new TextView(act);
        NeoUtils.setOnTouch(refresh);
        refresh.setTextSize(11);
        refresh.setTextColor(Color.BLACK);
        refresh.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode") + "");
        refresh.setGravity(Gravity.CENTER);
        refresh.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeoLog.i("Click refresh\u3002\u3002\u3002\u3002\u3002\u3002");

                NeoLog.i("get bind code");
                String email = userName.getText().toString().trim().replaceAll(" ", "");

                if (TextUtils.isEmpty(email)) {
                    return;
                }
                if (!NeoUtils.isEmail(email)) {
                    ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail"));
                    return;
                }
                NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, email);
                try {
                    bindCodeHttp(email);
                    // bindCodeHttp only posts work to a worker thread and returns. The timer below
                    // therefore starts whether or not the request later succeeds, and a failed
                    // request shortens it through countTick().
                    mTime = 120;
                    // Ticks every 1000 ms for mTime*1000 = 120000 ms. The label shows whole
                    // seconds by integer division, so 119600 ms remaining shows (119). No earlier
                    // timer is cancelled here. The first tick disables the button, which blocks
                    // further taps while counting.
                    count = new CountDownTimer(mTime * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(false);
                                refresh.setText(active + "(" + millisUntilFinished / 1000 + ")");

                            } catch (Exception e) {
                                NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                            }

                        }

                        @Override
                        public void onFinish() {
                            NeoLog.e("onTick onFinish:");
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(true);
                                refresh.setText(active);
                            } catch (Exception e) {
                                NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
                }

            }
        });

        rl.addView(refresh, params);
    }
    /**
     * Drop-down arrow beside the mode label. Its image shows dropup while the mode pop-up is open
     * and dropdown otherwise.
     */
    TextView mArrow;
    /**
     * Draws the divider: a rule 1 dp high and 260 dp wide, centered 43 dp from the top under the
     * title, colored with neo_text_color.
     */
    private void setLibel1(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, act.getResources().getDisplayMetrics());

        TextView tv = new TextView(act);
        tv.setText("");
        tv.setBackgroundColor(NeoUtils.getColor(act,"neo_text_color"));
        rl.addView(tv, params);
    }
    /**
     * Tips block for the email-only layout: a 260x55 dp ScrollView at 50 dp from the top, wrapping
     * a vertical LinearLayout with three text lines. It ends at 105 dp, so longer localized text
     * scrolls instead of running into the rows below.
     */
    private void setLayout(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, act.getResources().getDisplayMetrics());
        LinearLayout ll = new LinearLayout(act);
        ll.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        ll.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, act.getResources().getDisplayMetrics());
        params1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        ScrollView scrollView = new ScrollView(act);
        scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));


        setText1(ll);
        setText2(ll);
        setText3(ll);

        scrollView.addView(ll);
        rl.addView(scrollView, params);
    }

    /**
     * First tips line. The email or phone text is picked from userName's visibility at build time,
     * so it stays as built until a new block is added.
     */
    private void setText1(LinearLayout ll) {

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(act);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(10);
        if (userName.getVisibility() == View.VISIBLE) {
            tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bindneoiltext1") + "");
        } else {
            tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bind_phone_text1") + "");
        }
        ll.addView(tv, params2);
    }
    /**
     * Second tips line, chosen the same way. The phone variant gets two leading spaces.
     */
    private void setText2(LinearLayout ll) {
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(act);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(10);
        if (userName.getVisibility() == View.VISIBLE) {
            tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bindneoiltext2") + "");
        } else {
            tv.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_bind_phone_text2") + "");
        }
        ll.addView(tv, params2);
    }
    /**
     * Third tips line, shown in blue and clickable. When onCheck lets the tap through, it recolors
     * the line and opens the email or mobile tips URL. The URL is chosen from userName's
     * visibility at tap time, not at build time.
     */
    private void setText3(LinearLayout ll) {
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(act);
        NeoUtils.setOnTouch(tv, true);
        tv.setTextColor(Color.BLUE);
        tv.setTextSize(10);
        if (userName.getVisibility() == View.VISIBLE) {
            tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bindneoiltext3") + "" + NeoLanguageData.getString("Neo_more"));
        } else {
            tv.setText(NeoLanguageData.getInstance().getMap().get("Neo_bind_phone_text3") + "" + NeoLanguageData.getString("Neo_more"));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("privacy", act, true)) {
                    tv.setTextColor(NeoUtils.getColor(act, "neo_text2_color"));
                    if (userName.getVisibility() == View.VISIBLE) {
                        LoginManager.getInstance().showIntent(NeoUrl.bindEmailTips());
                    } else {
                        LoginManager.getInstance().showIntent(NeoUrl.bindMobileTips());
                    }
                }
            }
        });
        ll.addView(tv, params2);
    }
    /**
     * Confirm button of the email-only layout.
     */
    Button toBind;
    /**
     * Creates the green 260x35 dp confirm button at 232 dp from the top; its click handler is
     * attached through setToBind(). setAllCaps(false) keeps the localized label as given.
     */
    private void setToBind(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, act.getResources().getDisplayMetrics());
        toBind = new Button(act);
        NeoUtils.setOnTouch(toBind);
        toBind.setPadding(0, 0, 0, 0);
        toBind.setTextColor(Color.WHITE);
        toBind.setText(NeoLanguageData.getInstance().getMap().get("Neo_sure") + "");
        // Keep the label's original casing instead of Button's default all caps
        toBind.setAllCaps(false);
        toBind.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"colorMediumSeaGreen"), Color.WHITE, 0, 10));
        setToBind();
        rl.addView(toBind, params);

    }
    /**
     * Click handler for the email-only layout, run only when onCheck returns false for "toBind".
     * The checks run in order: an empty email returns silently, an empty code shows a toast, an
     * invalid email shows a toast. Only after all three pass is the bind request sent.
     */
    private void setToBind() {
        toBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("toBind", act, true)) {
                    userId = userName.getText().toString().trim().replaceAll(" ", "");
                    codeText = code.getText().toString().trim().replaceAll(" ", "");
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    if (TextUtils.isEmpty(codeText)) {
                        ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_code_null"));
                        return;
                    }
                    if (!NeoUtils.isEmail(userId)) {
                        ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail"));
                        return;
                    }
                    NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, userId);
                    NeoLog.i("neo bind up:" + userId);
                    try {
                        bindEmailHttp(userId, codeText);
                    } catch (Exception e) {
                        NeoLog.i("neo bind is Exception:" + e.getLocalizedMessage());
                    }

                }
            }
        });
    }
    /**
     * Shows the given code and message as a toast. It sends nothing and changes no state.
     */
    private void reBindCodeHttp(int code,String msg){
        NeoLog.i("reproductHttp########");
        ToastHelper.toast(act, "code:" + code + " , msg" + msg);
    }
    /**
     * Requests a verification code for the email on a worker thread while the progress dialog is
     * shown; the finally block closes the dialog on every path. It builds a JSON map of app,
     * signing and user fields and encrypts it with NeoData's secret and iv. It also encrypts iv
     * plus secret with the public key and posts both through HttpResult.
     */
    private void bindCodeHttp(final String secureEmail) {
        NeoLog.i("android bindCodeHttp########");
        ProgressUtil.getInstance().openProgressDialog(act);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);

                    // A return value of 0 from NeoUtils.getTimes(false) means there is no usable
                    // timestamp. The request is then skipped and only a toast shows, so the 120 s
                    // lockout started by the caller stays in place.
                    long getTimestamp = NeoUtils.getTimes(false);
                    if (getTimestamp != 0l) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("opId", NeoData.getInstance().getOpId());
                        hashMap.put("gameId", NeoData.getInstance().getGameId());
                        hashMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                        hashMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                        hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        hashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                        hashMap.put("account", userInfo.getAccount());
                        hashMap.put("token", userInfo.getAccessToken());
                        hashMap.put("secureEmail", secureEmail);
                        hashMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                        hashMap.put("timestamp", getTimestamp);

                        // Only this inner map, which includes the access token and the timestamp,
                        // goes into the encrypted data. The outer post map repeats the identifying
                        // fields but not the token.
                        String notEncryString = NeoUtils.getJson(hashMap);
                        // CRLF pairs, lone CR and lone LF are removed from each value, so the
                        // secret, the iv and both encrypted strings are single-line before use.
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                        String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                        String encryString = NeoUtils.getData(notEncryString, secret, iv).replaceAll("\r\n|\r|\n","");
                        // The key material is iv followed by secret, joined in that order and
                        // encrypted with NeoData's public key. It is sent alongside the payload so
                        // both are needed together.
                        String rsaData = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                        HashMap<String, Object> post = new HashMap<>();
                        post.put("opId", NeoData.getInstance().getOpId());
                        post.put("gameId", NeoData.getInstance().getGameId());
                        post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                        post.put("account", userInfo.getAccount());
                        post.put("secureEmail", secureEmail);
                        post.put("data", encryString);

                        HttpResult httpResult = new HttpResult();
                        // dataPost receives the outer fields, the encrypted payload, the encrypted
                        // key material and 10000 as its timeout argument. A SocketTimeoutException
                        // is handled in its own catch below.
                        String resultString = httpResult.dataPost(NeoUrl.emailCode(), post, encryString, rsaData, 10000);

                        NeoLog.i("bindCode result:" + resultString);
                        // The reply must be JSON with integer fields code and type and a string
                        // field msg. A missing field throws JSONException, which falls into the
                        // generic catch.
                        JSONObject obj = new JSONObject(resultString);
                        int code = obj.getInt("code");
                        int type = obj.getInt("type");
                        String msg = obj.getString("msg");
                        // Code 0 shows the server's message and keeps the 120 s lockout. Code 118
                        // shows the code and asks LoginManager to check the login. Any other code
                        // shortens the lockout through countTick(), and a toast appears only when
                        // type is 1.
                        if (code == 0) {
                            ToastHelper.toast(act, msg);
                        } else if (code == 118) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else {
                            countTick();
                            if (type == 1) {
                                ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                            }
                        }

                    } else {
                        reBindCodeHttp(1902006, "bindCodeHttp timeStamp error:getTimestamp is null");
                    }
                } catch (SocketTimeoutException e) {
                    // On a timeout or any other exception, the lockout is shortened so the user
                    // can ask again within about 3 s. The error is reported with a fixed local
                    // code: 1900001 for a timeout, 1902006 otherwise.
                    countTick();
                    NeoLog.e("bindCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reBindCodeHttp(1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
                }catch (Exception e) {
                    NeoLog.e("bindCodeHttp Exception:" + e.getLocalizedMessage());
                    countTick();
                    reBindCodeHttp(1902006, "bindCodeHttp Exception:" + e.getMessage());
                } finally {
                    // Runs on every path, including the zero-timestamp branch and both catches.
                    ProgressUtil.getInstance().closeProgressDialog();
                }
            }
        });
    }

    /**
     * Replaces the current countdown with a 3 s one on the UI thread. Calling cancel and onFinish
     * first re-enables the button at once. The new timer disables it again for about 3 s, and its
     * own onFinish then restores the plain label. Callers run on worker threads. The click handler
     * that starts the 120 s timer runs on the UI thread, so this posted work only runs after that
     * timer has been assigned.
     */
    private void countTick() {
        NeoLog.i("bindCode countTick!");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restart the countdown with a short wait so the code button is re-enabled soon
                mTime = 3;
                if (count != null) {
                    count.cancel();
                    count.onFinish();
                }
                try {
                    // 3*1000 = 3000 ms in total with 1000 ms ticks, so the label never shows more
                    // than (3) before it resets.
                    count = new CountDownTimer(mTime * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(false);
                                refresh.setText(active + "(" + millisUntilFinished / 1000 + ")");

                            } catch (Exception e) {
                                NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                            }

                        }

                        @Override
                        public void onFinish() {
                            NeoLog.e("onTick onFinish!");
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(true);
                                refresh.setText(active);
                            } catch (Exception e) {
                                NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
                }
            }
        });

    }
    /**
     * Resend counter for bindEmailHttp, shared across attempts. It only goes back to 0 when the
     * resends run out.
     */
    private int reCheckBind = 0;
    /**
     * Called on the worker thread after a failed bind, so the one-second sleep blocks that thread,
     * not the UI. Trace: the values 0, 1, 2 and 3 each pass the <= 3 test and trigger a resend, so
     * one failed attempt can be followed by four resends. At 4 the counter resets and the last
     * error shows as a toast. bindEmailHttp only schedules work, so the counter rises right after
     * the resend is queued, before its result arrives.
     */
    private void reBindEmailHttp(final String secureEmail, final String emailCode,final int code,final String msg){
        NeoLog.i("reproductHttp########");
        if (reCheckBind <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            bindEmailHttp(secureEmail, emailCode);
            reCheckBind++;
        } else {
            reCheckBind = 0;
            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
        }
    }
    /**
     * Sends the email and the verification code to bind the address. It uses the same encryption
     * and post shape as bindCodeHttp, and also encrypts the code plus serverId and roleId from
     * NeoManager's game data. On success, the data field of the reply is decrypted with the same
     * secret and iv and its bind_email is stored in LoginManager. BindEmailView is then told, and
     * countTick() restores the get-code button. Codes 101 and 104, a zero timestamp, timeouts and
     * other exceptions all go through reBindEmailHttp.
     */
    private void bindEmailHttp(final String secureEmail, final String emailCode) {
        NeoLog.i("android bindEmailHttp########");
        ProgressUtil.getInstance().openProgressDialog(act);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);

                    long getTimestamp = NeoUtils.getTimes(false);
                    if (getTimestamp != 0l) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("opId", NeoData.getInstance().getOpId());
                        hashMap.put("gameId", NeoData.getInstance().getGameId());
                        hashMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                        hashMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                        hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        hashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                        hashMap.put("account", userInfo.getAccount());
                        hashMap.put("token", userInfo.getAccessToken());
                        hashMap.put("code", emailCode);
                        hashMap.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                        hashMap.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                        hashMap.put("secureEmail", secureEmail);
                        hashMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                        hashMap.put("timestamp", getTimestamp);

                        String notEncryString = NeoUtils.getJson(hashMap);
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                        String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                        String encryString = NeoUtils.getData(notEncryString, secret, iv).replaceAll("\r\n|\r|\n","");
                        String rsaData = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                        HashMap<String, Object> post = new HashMap<>();
                        post.put("opId", NeoData.getInstance().getOpId());
                        post.put("gameId", NeoData.getInstance().getGameId());
                        post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                        post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                        post.put("account", userInfo.getAccount());
                        post.put("secureEmail", secureEmail);
                        post.put("data", encryString);

                        HttpResult httpResult = new HttpResult();
                        String resultString = httpResult.dataPost(NeoUrl.bindEmail(), post, encryString, rsaData, 10000);

                        NeoLog.i("bindEmailHttp result:" + resultString);
                        JSONObject obj = new JSONObject(resultString);
                        int code = obj.getInt("code");
                        int type = obj.getInt("type");
                        String msg = obj.getString("msg");
                        if (code == 0) {
                            ToastHelper.toast(act, msg);
                            // Reading data and decrypting it happen outside the inner try. A
                            // missing or undecryptable data field therefore throws into the outer
                            // catch, which goes through reBindEmailHttp. Only the bind_email
                            // lookup is caught locally, and its failure still lets bindSuccess()
                            // run.
                            String dataString = obj.getString("data");
                            String userResult = NeoUtils.decryptFromBase64(dataString, secret, iv).replaceAll("\r\n|\r|\n","");
                            NeoLog.i("BindEmailView result info:" + userResult);
                            try {
                                String mBindEmail = new JSONObject(userResult).getString("bind_email");
                                LoginManager.getInstance().setEmail(mBindEmail);
                            } catch (Exception e) {
                                NeoLog.e("getString bindEmail" + e.getLocalizedMessage());
                            }

                            BindEmailView.getInstance().bindSuccess();
                            countTick();
                        } else if (code == 118) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else if (code == 101) {
                            // Code 101 resends the same email and code, unchanged, after the
                            // one-second wait.
                            reBindEmailHttp(secureEmail,emailCode,code,"bindEmailHttp error code:" + code + " , msg" + msg);
                        } else if (code == 104) {
                            // Code 104 first calls NeoUtils.getTimes with true and then resends.
                            // The resend reads its timestamp again through getTimes(false).
                            NeoUtils.getTimes(true);
                            reBindEmailHttp(secureEmail,emailCode,code,"bindEmailHttp error code:" + code + " , msg" + msg);
                        }else  {
                            if (type == 1) {
                                ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                            }
                        }

                    } else {
                        // A zero timestamp also counts as a failed attempt and goes through the
                        // resend counter. bindCodeHttp, by contrast, only shows a toast in this
                        // case.
                        reBindEmailHttp(secureEmail,emailCode,1902006,"bindEmailHttp timeStamp error:getTimestamp is null");
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("bindEmailHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reBindEmailHttp(secureEmail,emailCode,1900001,"bindEmailHttp SocketTimeoutException:" + e.getMessage());
                }catch (Exception e) {
                    NeoLog.e("bindEmailHttp Exception:" + e.getLocalizedMessage());
                    reBindEmailHttp(secureEmail,emailCode,1902006,"bindEmailHttp Exception:" + e.getMessage());
                } finally {
                    ProgressUtil.getInstance().closeProgressDialog();
                }
            }
        });
    }

    /**
     * Mode label whose hint shows whether email or phone is chosen. The mode pop-up is anchored to
     * it and takes its measured width.
     */
    TextView switchBind;
    /**
     * Creates the centered mode label, 260x32 dp, at 115 dp from the top. With mobile already
     * bound the hint names email, otherwise phone, which matches the visibility set in
     * addBindView. The focus listener only logs.
     */
    private void setSwitchBind(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, act.getResources().getDisplayMetrics());
        switchBind = new TextView(act);
        switchBind.setPadding(0, 0, 0, 0);
        switchBind.setTextSize(12);
        switchBind.setTextColor(Color.BLACK);
        switchBind.setGravity(Gravity.CENTER);
        if (BindEmailView.getInstance().isBindMobile()) {
            switchBind.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_new_neoEmail"));
        } else {
            switchBind.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_phone"));
        }
        switchBind.setMaxLines(1);
        switchBind.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));

        switchBind.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    NeoLog.i("userName Got the focus\u3002\u3002\u3002\u3002\u3002\u3002");
                }
                else
                {
                    NeoLog.i("userName Lost focus.\u3002\u3002\u3002\u3002\u3002");
                }
            }
        });
        rl.addView(switchBind, params);
    }
    /**
     * Adds the 20x20 dp arrow at 255 dp from the start and 120 dp from the top, inside the right
     * end of the mode label, which spans 20 to 280 dp. A tap flips the icon to dropup and opens
     * the mode pop-up. If either email or mobile is already bound the arrow is hidden, so modes
     * can only be switched while neither is bound.
     */
    private void setList(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, act.getResources().getDisplayMetrics());
        mArrow = new TextView(act);
        mArrow.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));
        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArrow.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropup")));
                showChoiceWindow(switchBind);
            }
        });
        if (BindEmailView.getInstance().isBindMobile() || BindEmailView.getInstance().isBindEamil()) {
            mArrow.setVisibility(View.GONE);
        }
        rl.addView(mArrow, params);
    }
    /**
     * Mode pop-up, recreated on every arrow tap.
     */
    private PopupWindow mSelectWindow = null;

    /**
     * Shows a focusable pop-up list under the mode label with two entries: index 0 is phone, index
     * 1 is email. Picking one dismisses the pop-up, updates the label's hint, switches the visible
     * row and sets the code field's input type. However the pop-up is dismissed, its listener
     * flips the arrow back to dropdown.
     */
    private void showChoiceWindow(final TextView switchBind) {
        ResUtil resUtil = ResUtil.getInstance(act);
        final ArrayList<String> items = new ArrayList<>();
        items.add(NeoLanguageData.getInstance().getMap().get("Neo_phone") + "");
        items.add(NeoLanguageData.getInstance().getMap().get("Neo_new_neoEmail") + "");

        ListView list = new ListView(act);
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(act, resUtil.getLayoutId("item_auto_hint"), items));
        RelativeLayout rl = new RelativeLayout(act);
        rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        rl.addView(list);

        // The mode label has been laid out by the time the arrow can be tapped, so its measured
        // width (260 dp in pixels) sizes the pop-up. The final true makes the pop-up focusable,
        // and with outside touches enabled a tap elsewhere closes it.
        mSelectWindow = new PopupWindow(rl, switchBind.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrow.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectWindow.dismiss();
                switchBind.setHint("  " + items.get(position));
                NeoLog.i("show position:" + position);
                switchView(position);
                // Decided after switchView so that it follows the new visibility: numeric for
                // phone, text for email.
                if (userName.getVisibility() != View.VISIBLE) {
                    NeoLog.i("code set TYPE_CLASS_NUMBER\u3002\u3002\u3002\u3002\u3002\u3002");
                    code.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    NeoLog.i("code set TYPE_CLASS_TEXT\u3002\u3002\u3002\u3002\u3002\u3002");
                    code.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        mSelectWindow.showAsDropDown(switchBind, 0, 0);
    }
    /**
     * Position 0 shows the dialing-code button, its arrow and the number field, and hides the
     * email field. Any other position does the reverse. Each branch only acts when its target row
     * is hidden, so picking the current mode again leaves visibility as it is. In every case a new
     * tips block matching the current visibility is added to the root kept in mLayout, at the same
     * spot and drawn over the earlier block.
     */
    private void switchView(int position) {
        if (position == 0) {
            if (phoneCode.getVisibility() != View.VISIBLE) {
                phoneCode.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);
                codeList.setVisibility(View.VISIBLE);
                userName.setVisibility(View.GONE);
            }
        } else if (userName.getVisibility() != View.VISIBLE){
            phoneCode.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            codeList.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
        }


        setPhoneLayout(mLayout);
    }
    /**
     * Button showing the chosen dialing code, for example " +1". Handlers trim it and remove the
     * plus sign to get the bare digits.
     */
    TextView phoneCode;
    /**
     * Small arrow next to phoneCode that opens the same dialing-code list.
     */
    TextView codeList;
    /**
     * Phone number input.
     */
    EditText phone;
    /**
     * Centered container added by setPhoneView with no children. It is passed to showCodeList,
     * which anchors its pop-up to phoneCode instead.
     */
    RelativeLayout layout;
    /**
     * Root of the current form, kept by addBindView so that switchView can add a new tips block to
     * it.
     */
    RelativeLayout mLayout;
    /**
     * Builds the phone row directly on the root rl, on the 152 dp row: dialing-code button at 20
     * dp, its arrow at 70 dp, number field at 100 dp. It then adds layout, centered in the root,
     * after those three views.
     */
    public void setPhoneView(RelativeLayout rl) {
        layout = new RelativeLayout(act);

        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        setPhoneCode(rl);
        setCodeList(rl);
        setPhone(rl);
        rl.addView(layout, params);
    }
    /**
     * Creates the 70x32 dp dialing-code button. Its first text comes from BindCodeManager's
     * default data: each key's value is written as " +value", so with several keys the last one
     * iterated wins. With no data the text is two spaces, which the handlers turn into an empty
     * code. Tapping the button flips codeList's icon and opens the code list.
     */
    private void setPhoneCode(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, act.getResources().getDisplayMetrics());
        phoneCode = new TextView(act);
        phoneCode.setPadding(0, 0, 0, 0);
        phoneCode.setTextSize(11);
        phoneCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        phoneCode.setTextColor(Color.BLACK);
        JSONObject jsonObject = BindCodeManager.getInstance().getDefaultData();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // Values must be strings. A non-string value makes the cast throw
                    // ClassCastException, which this JSONException catch does not handle, so it
                    // propagates up to the catch in bind().
                    String value = (String) jsonObject.get(key);
                    NeoLog.i("setPhoneCode:" + key + ":" + value);
                    phoneCode.setText(" +" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            NeoLog.i("setPhoneCode no value !");
            phoneCode.setText("  ");
        }
        phoneCode.setMaxLines(1);
        phoneCode.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));

        phoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeList.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropup")));
                showCodeList(layout);

            }
        });
        rl.addView(phoneCode, params);
    }

    /**
     * Adds the 20x20 dp dropdown arrow at 70 dp from the start and 158 dp from the top. It
     * overlaps the right end of the dialing-code button, which spans 20 to 90 dp, and opens the
     * same list on tap.
     */
    private void setCodeList(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 158, act.getResources().getDisplayMetrics());
        codeList = new TextView(act);
        codeList.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));
        codeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeList.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropup")));
                showCodeList(layout);

            }
        });
        rl.addView(codeList, params);
    }

    /**
     * Dialing-code pop-up, recreated each time it opens.
     */
    private PopupWindow mCodeListWindow = null;
    /**
     * Lists each dialing code as "key (+value)": the default entries first, then BindCodeManager's
     * full list, so a code present in both appears twice. The pop-up is 280 dp wide and drops
     * below phoneCode. Picking an entry sets phoneCode to " +" plus the value looked up in
     * getListMap() by the whole displayed string.
     */
    private void showCodeList(final RelativeLayout rl) {
        ResUtil resUtil = ResUtil.getInstance(act);
        final ArrayList<String> items = new ArrayList<>();
        JSONObject jsonObject = BindCodeManager.getInstance().getDefaultData();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    String value = (String) jsonObject.get(key);
                    items.add(key + " " + "(+" + value + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jsonList = BindCodeManager.getInstance().getList();
        if (jsonList != null) {
            Iterator<String> it = jsonList.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    String value = (String) jsonList.get(key);
                    items.add(key + " " + "(+" + value + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ListView list = new ListView(act);
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(act, resUtil.getLayoutId("item_auto_hint"), items));
        RelativeLayout rl1 = new RelativeLayout(act);
        rl1.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        rl1.addView(list);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
        mCodeListWindow = new PopupWindow(rl1, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCodeListWindow.setOutsideTouchable(true);
        mCodeListWindow.setFocusable(true);
        mCodeListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                codeList.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/dropdown")));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCodeListWindow.dismiss();
                // getListMap() must be keyed by the same "key (+value)" text built above. A
                // missing entry yields null, and the button then reads " +null".
                phoneCode.setText(" +" + BindCodeManager.getInstance().getListMap().get(items.get(position)));

            }
        });
        mCodeListWindow.showAsDropDown(phoneCode,0, 0);
    }
    /**
     * Creates the 180x32 dp phone number field at 100 dp from the start on the 152 dp row. It uses
     * the phone keypad and a Done action; the submit handlers only check that it is non-empty.
     */
    private void setPhone(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, act.getResources().getDisplayMetrics());
        phone = new EditText(act);
        phone.setPadding(0, 0, 0, 0);
        phone.setTextSize(12);
        phone.setTextColor(Color.BLACK);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("  " + NeoLanguageData.getInstance().getMap().get("Neo_phone_code"));
        phone.setMaxLines(1);
        phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phone.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        rl.addView(phone, params);
    }
    /**
     * Get-code button for the phone-capable layout, which branches on userName's visibility at tap
     * time. The email path goes through the same checks as setRefresh and calls bindCodeHttp. The
     * phone path sends the number and the dialing code, without its plus sign, through
     * phoneCodeHttp. After either request is sent, it starts the 120 s lockout.
     */
    private void setPhoneRefresh(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, act.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, act.getResources().getDisplayMetrics());
        refresh = new TextView(act);
        NeoUtils.setOnTouch(refresh);
        refresh.setTextSize(11);
        refresh.setTextColor(Color.BLACK);
        refresh.setText("  " + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode") + "");
        refresh.setGravity(Gravity.CENTER);
        refresh.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"neo_backgroud_color"), Color.WHITE, 0, 5));
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeoLog.i("Click refresh\u3002\u3002\u3002\u3002\u3002\u3002");

                if (userName.getVisibility() == View.VISIBLE) {
                    NeoLog.i("setPhoneRefresh get emailid");
                    String email = userName.getText().toString().trim().replaceAll(" ", "");

                    if (TextUtils.isEmpty(email)) {
                        return;
                    }
                    if (!NeoUtils.isEmail(email)) {
                        ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail"));
                        return;
                    }
                    NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, email);
                    bindCodeHttp(email);
                } else {
                    NeoLog.i("setPhoneRefresh get phoneId");
                    String phoneId = phone.getText().toString().trim().replaceAll(" ", "");
                    // With phoneCode showing " +1", trimming and removing "+" gives "1". With the
                    // two-space placeholder it gives an empty string, which is still sent.
                    String phoneId_code = phoneCode.getText().toString().trim().replace("+", "");

                    // Only an empty number stops the request; an empty dialing code does not.
                    if (TextUtils.isEmpty(phoneId)) {
                        return;
                    }

                    NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, phoneId);
                    phoneCodeHttp(phoneId, phoneId_code);
                }


                try {
                    // Reached only when neither branch returned early, so the lockout starts only
                    // when a request was actually sent.
                    mTime = 120;
                    count = new CountDownTimer(mTime * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(false);
                                refresh.setText(active + "(" + millisUntilFinished / 1000 + ")");

                            } catch (Exception e) {
                                NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                            }

                        }

                        @Override
                        public void onFinish() {
                            NeoLog.e("onTick onFinish!");
                            try {
                                String active = "" + NeoLanguageData.getInstance().getMap().get("Neo_getbindcode");
                                refresh.setEnabled(true);
                                refresh.setText(active);
                            } catch (Exception e) {
                                NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
                }
            }
        });
        rl.addView(refresh, params);
    }
    /**
     * Tips block for the phone-capable layout: the same 260x55 dp box at 50 dp as setLayout. Its
     * three lines are picked from userName's current visibility, which is why addBindView and
     * switchView call it only after setting that visibility.
     */
    private void setPhoneLayout(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, act.getResources().getDisplayMetrics());
        LinearLayout ll = new LinearLayout(act);
        ll.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        ll.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, act.getResources().getDisplayMetrics());
        params1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        ScrollView scrollView = new ScrollView(act);
        scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        setText1(ll);
        setText2(ll);
        setText3(ll);

        scrollView.addView(ll, params1);
        rl.addView(scrollView, params);
    }
    /**
     * Creates the green 260x35 dp confirm button at 232 dp for the phone-capable layout; its click
     * handler is attached through setBind().
     */
    private void setPhoneBind(RelativeLayout rl) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, act.getResources().getDisplayMetrics());
        newToBind = new Button(act);
        NeoUtils.setOnTouch(newToBind);
        newToBind.setPadding(0, 0, 0, 0);

        newToBind.setTextColor(Color.WHITE);
        newToBind.setText(NeoLanguageData.getInstance().getMap().get("Neo_sure") + "");
        // Keep the label's original casing instead of Button's default all caps
        newToBind.setAllCaps(false);
        newToBind.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act,"colorMediumSeaGreen"), Color.WHITE, 0, 10));
        setBind();
        rl.addView(newToBind, params);

    }
    /**
     * Requests a verification code for a phone number. It uses the same encryption and posting as
     * bindCodeHttp and puts mobile and phoneCode in both the encrypted map and the outer fields;
     * deviceId is also sent outside the encrypted payload. There is no zero-timestamp check, so a
     * 0 timestamp is sent as it is. Replies are handled as in bindCodeHttp: 0 shows a toast, 118
     * checks the login, and other codes and exceptions shorten the lockout through countTick().
     */
    private void phoneCodeHttp(final String phone, final String phoneCode) {
        NeoLog.i("android phoneCodeHttp########");
        ProgressUtil.getInstance().openProgressDialog(act);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);

                    long getTimestamp = NeoUtils.getTimes(false);

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("opId", NeoData.getInstance().getOpId());
                    hashMap.put("gameId", NeoData.getInstance().getGameId());
                    hashMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                    hashMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                    hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    hashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    hashMap.put("account", userInfo.getAccount());
                    hashMap.put("token", userInfo.getAccessToken());
                    hashMap.put("mobile", phone);
                    hashMap.put("phoneCode", phoneCode);
                    hashMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    hashMap.put("timestamp", getTimestamp);

                    String notEncryString = NeoUtils.getJson(hashMap);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                    String encryString = NeoUtils.getData(notEncryString, secret, iv).replaceAll("\r\n|\r|\n","");
                    String rsaData = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                    HashMap<String, Object> post = new HashMap<>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    post.put("account", userInfo.getAccount());
                    post.put("mobile", phone);
                    post.put("phoneCode", phoneCode);
                    post.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    post.put("data", encryString);

                    HttpResult httpResult = new HttpResult();
                    String resultString = httpResult.dataPost(NeoUrl.phoneCode(), post, encryString, rsaData, 10000);

                    NeoLog.i("bindCode result:" + resultString);
                    JSONObject obj = new JSONObject(resultString);
                    int code = obj.getInt("code");
                    int type = obj.getInt("type");
                    String msg = obj.getString("msg");
                    if (code == 0) {
                        ToastHelper.toast(act, msg);
                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else {
                        countTick();
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("bindCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    countTick();
                    reBindCodeHttp(1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("bindCodeHttp Exception:" + e.getLocalizedMessage());
                    countTick();
                    reBindCodeHttp(1902006, "bindCodeHttp Exception:" + e.getMessage());

                } finally {
                    ProgressUtil.getInstance().closeProgressDialog();
                }
            }
        });
    }
    /**
     * Confirm button of the phone-capable layout.
     */
    Button newToBind;

    /**
     * Click handler that picks the flow at tap time from userName's visibility. The email path
     * runs the same checks and call as setToBind. On the phone path, an empty number returns
     * silently and an empty code shows a toast. Otherwise bindPhoneHttp gets the number, the code
     * and the dialing code without its plus sign.
     */
    private void setBind() {
        newToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("toBind", act, true)) {
                    if (userName.getVisibility() == View.VISIBLE) {
                        userId = userName.getText().toString().trim().replaceAll(" ", "");
                        codeText = code.getText().toString().trim().replaceAll(" ", "");
                        if (TextUtils.isEmpty(userId)) {
                            return;
                        }
                        if (TextUtils.isEmpty(codeText)) {
                            ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_code_null"));
                            return;
                        }
                        if (!NeoUtils.isEmail(userId)) {
                            ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_not_neEmail"));
                            return;
                        }
                        NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, userId);
                        NeoLog.i("neo bind up:" + userId);
                        try {
                            bindEmailHttp(userId, codeText);
                        } catch (Exception e) {
                            NeoLog.i("neo bind is Exception:" + e.getLocalizedMessage());
                        }

                    } else {
                        final String phoneId = phone.getText().toString().trim().replaceAll(" ", "");
                        final String phoneId_code = phoneCode.getText().toString().trim().replace("+", "");
                        codeText = code.getText().toString().trim().replaceAll(" ", "");
                        if (TextUtils.isEmpty(phoneId)) {
                            return;
                        }
                        if (TextUtils.isEmpty(codeText)) {
                            ToastHelper.toast(act, "" + NeoLanguageData.getInstance().getMap().get("Neo_code_null"));
                            return;
                        }


                        NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, phoneId);
                        NeoLog.i("neo bind up:" + phoneId);
                        try {
                            bindPhoneHttp(phoneId, codeText, phoneId_code);
                        } catch (Exception e) {
                            NeoLog.i("neo bind is Exception:" + e.getLocalizedMessage());
                        }
                    }
                }
            }
        });
    }
    /**
     * Binds the phone number with the verification code. The encrypted map carries code, mobile,
     * phoneCode, serverId, roleId and the timestamp, and no zero-timestamp check is made. On
     * success it tells BindEmailView and restores the get-code button through countTick(). Code
     * 118 also closes this dialog before the logout check. Codes 101 and 104, timeouts and other
     * exceptions go through reBindPhoneHttp.
     */
    private void bindPhoneHttp(final String phoneId, final String codeText, final String phoneId_code) {
        NeoLog.i("android bindPhoneHttp########");
        ProgressUtil.getInstance().openProgressDialog(act);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);

                    long getTimestamp = NeoUtils.getTimes(false);

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("opId", NeoData.getInstance().getOpId());
                    hashMap.put("gameId", NeoData.getInstance().getGameId());
                    hashMap.put("hashValue", NeoMd5Util.getKeyHash(act));
                    hashMap.put("md5Value", NeoMd5Util.getSignMD5(act));
                    hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    hashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    hashMap.put("account", userInfo.getAccount());
                    hashMap.put("token", userInfo.getAccessToken());
                    hashMap.put("code", codeText);
                    hashMap.put("mobile", phoneId);
                    hashMap.put("phoneCode", phoneId_code);
                    hashMap.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    hashMap.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                    hashMap.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    hashMap.put("timestamp", getTimestamp);

                    String notEncryString = NeoUtils.getJson(hashMap);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
                    String encryString = NeoUtils.getData(notEncryString, secret, iv).replaceAll("\r\n|\r|\n","");
                    String rsaData = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                    HashMap<String, Object> post = new HashMap<>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    post.put("account", userInfo.getAccount());
                    post.put("mobile", phoneId);
                    post.put("phoneCode", phoneId_code);
                    post.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    post.put("data", encryString);

                    HttpResult httpResult = new HttpResult();
                    String resultString = httpResult.dataPost(NeoUrl.bindPhone(), post, encryString, rsaData, 10000);

                    NeoLog.i("bindPhoneHttp result:" + resultString);
                    JSONObject obj = new JSONObject(resultString);
                    int code = obj.getInt("code");
                    int type = obj.getInt("type");
                    String msg = obj.getString("msg");
                    if (code == 0) {
                        ToastHelper.toast(act, msg);
                        BindEmailView.getInstance().bindSuccess();
                        countTick();
                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        dismiss();
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reBindPhoneHttp(phoneId,codeText,phoneId_code, code,"bindPhoneHttp error code:" + code + " , msg" + msg);
                    } else if (code == 104) {
                        // As in bindEmailHttp, code 104 calls getTimes(true) before the resend.
                        NeoUtils.getTimes(true);
                        reBindPhoneHttp(phoneId,codeText,phoneId_code, code,"bindPhoneHttp error code:" + code + " , msg" + msg);
                    } else {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("bindPhoneHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reBindPhoneHttp(phoneId,codeText,phoneId_code, 1900001,"bindPhoneHttp SocketTimeoutException:" + e.getMessage());
                }catch (Exception e) {
                    NeoLog.e("bindPhoneHttp Exception:" + e.getLocalizedMessage());
                    reBindPhoneHttp(phoneId,codeText,phoneId_code, 1902006,"bindPhoneHttp Exception:" + e.getMessage());
                } finally {
                    ProgressUtil.getInstance().closeProgressDialog();
                }
            }
        });
    }
    /**
     * Resend counter for bindPhoneHttp, kept apart from the email counter.
     */
    private int reCheckPBind = 0;
    /**
     * Uses the same one-second sleep and resend as reBindEmailHttp, but increments after both
     * branches. Trace: the values 0, 1, 2 and 3 each trigger a resend and leave the counter at 4.
     * At 4 it resets to 0 and shows the toast, and the increment then makes it 1. The next series
     * of failures therefore gets resends only at 1, 2 and 3 before the toast.
     */
    private void reBindPhoneHttp(final String phoneId,final String codeText,final String phoneId_code,int code,String msg) {
        NeoLog.i("bindPhoneHttp Http########");
        if (reCheckPBind <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            bindPhoneHttp(phoneId, codeText, phoneId_code);
        } else {
            reCheckPBind = 0;
            ToastHelper.toast(act, "code:" + code + " , msg" + msg);
        }
        reCheckPBind++;
    }

}
