/*
 * Builds and shows a modal chooser dialog over an Activity with two payment options and a confirm
 * button that starts an order request through PayManager. showPayView creates the Dialog, then
 * showView assembles a fixed-size RelativeLayout from helper methods, each adding one absolutely
 * positioned child. The two option panels share the pay field, and each panel's click handler sets
 * pay and swaps the selected and normal backgrounds on both panels. One shared instance keeps the
 * Activity, the Dialog and pay between calls, so the last choice is preselected when the chooser
 * is shown again.
 */
package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.util.Map;

/**
 * Holds one chooser at a time: every builder method and click handler reads the act and pay fields
 * instead of taking them as arguments.
 */
public class NeoPayView {
    /**
     * Created on the first getInstance call and never cleared in this class, so all callers share
     * the same dialog and selection state.
     */
    private static NeoPayView neoView;
    /**
     * The dialog built by the latest showPayView that got past its showing check; dismiss does not
     * null it, so a later showPayView finds isShowing false and builds a new one.
     */
    private Dialog dialog;
    /**
     * Replaced on every showPayView call, including ignored ones, and read by every builder and
     * click handler, so showView needs it set before it can build views.
     */
    private Activity act;
    /**
     * Kept across shows; a value other than 1 or 2 leaves both panels without a background and is
     * reset to 1 by the confirm button.
     */
    public int pay = 1;//1:官方支付，2：google支付

    private NeoPayView() {
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static NeoPayView getInstance() {
        if (neoView == null) {
            neoView = new NeoPayView();
        }
        return neoView;
    }


    /**
     * Closes any progress dialog and the chooser, logging instead of throwing if either call
     * fails; no callback is told that the user left without paying.
     */
    public void dismiss() {
        NeoLog.e("NeoPayView dismiss:");
        try {
            // Runs before the chooser is closed so a loading indicator does not stay on screen
            // after the dialog goes away.
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null)//判断该dialog是否为null
            {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * If a dialog is already showing, the call is ignored and callBack is not used. An exception
     * while building or showing the dialog reaches callBack as onPayFail with code -1.
     */
    public void showPayView(Activity act, Map<String, String> payParams, InitCallBack callBack) {
        // Assigned before the showing check, so a call made while a chooser is open still swaps
        // the Activity that the open dialog's handlers read.
        this.act = act;
        NeoLog.e("NeoPayView pay:");
        try {
            // Prevents a second chooser from being stacked on top of one already visible.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e( "NeoPayView Not closed, no operation！");
            } else {
                dialog = new Dialog(this.act);//创建dialog对象
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除dialog头标题
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//将Dialog背景设置为透明
                dialog.setCancelable(false);//Dialog不可取消，返回键由OnKeyListener处理
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // onKey receives both the down and up events of one press with repeat
                        // count 0, so dismiss can run twice; dismissing a dialog that is already
                        // closed does nothing. Returning false leaves the event unconsumed, but
                        // the dialog is not cancelable, so the framework does not close it a
                        // second time.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                            dismiss();
                            return false;
                        }
                        return false;
                    }
                });
                // Content is built before show so the dialog never appears half filled; any
                // exception while building goes to the catch below and reaches callBack.
                this.showView(dialog, payParams, callBack);
                // Any progress dialog is closed right before show so it does not sit over the
                // chooser.
                ProgressUtil.getInstance().closeProgressDialog();
                dialog.show();//显示dialog
            }
        } catch (Exception e) {
            NeoLog.e("NeoPayView pay Exception:" + e.getLocalizedMessage());
            if (callBack != null) {
                callBack.onPayFail("-1", "NeoPayView pay Exception:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Lays out a white rounded card 300 dp wide and 280 dp tall using only top and start margins:
     * title at 12 dp, divider at 43, first panel 53 to 133, second panel 137 to 217, confirm
     * button 225 to 262. Later children are drawn above earlier ones, so the back button, added
     * first, sits under anything added later that overlaps it.
     */
    public void showView(Dialog dialog, Map<String, String> payParams, InitCallBack callBack) {
        RelativeLayout layout = new RelativeLayout(act);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));//设置背景资源图

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // applyDimension multiplies by screen density and the cast drops the fraction, for example
        // 280 dp at density 2.0 gives 560 px, and 25 dp at density 1.5 gives 37.5 truncated to 37.
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());//dp转像素

        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        //返回按钮
        setBack(layout);
        //标题
        setLogo(layout);
        //分隔线
        setLibel1(layout);
        //Payment Wall
        setPayMentWallLayout(layout);
        //google
        setGoogleLayout(layout);
        //确认按钮
        setPayBtn(layout, payParams, callBack);
        // The layout params given here size the card inside the transparent window, so the 300 by
        // 280 dp box is what the user sees.
        dialog.setContentView(layout, relativeLayoutParams);//添加到dialog
    }

    /**
     * Places a 25 dp square close button at start margin 260, so its far edge lands at 285 of the
     * 300 dp card width. Clicking it closes the chooser without calling callBack.
     */
    private void setBack(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, act.getResources().getDisplayMetrics());//dp转像素

        TextView back = new TextView(act);//创建TextView对象
        Drawable drawableBack = new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/delet"));
        back.setBackground(drawableBack);//设置背景资源图
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        layout.addView(back, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Centers the title horizontally 12 dp from the top; its text comes from the language map.
     */
    private void setLogo(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中显示
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, act.getResources().getDisplayMetrics());//dp转像素

        TextView login = new TextView(act);//创建TextView对象
        login.setTextColor(Color.BLACK);//设置字体颜色
        login.setTextSize(16);//设置字体大小
        // If the key is missing, concatenating "" with null yields the visible text "null".
        login.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_pay_title"));//设置字体

        layout.addView(login, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Draws a divider as an empty TextView 1 dp tall and 260 dp wide, filled with the
     * neo_text_color color, at 43 dp, which is below the title.
     */
    private void setLibel1(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中显示
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, act.getResources().getDisplayMetrics());//dp转像素

        TextView view = new TextView(act);//创建TextView对象
        view.setText("");//设置字体
        view.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));//设置背景颜色

        layout.addView(view, relativeLayoutParams);//添加到relativeLayout
    }


    //PayMentWall
    RelativeLayout payMentWallLayout;

    /**
     * Builds the first option panel, 260 by 80 dp at 53 dp from the top, with its initial
     * background chosen from pay so a previous choice shows as selected.
     */
    private void setPayMentWallLayout(RelativeLayout layout) {
        payMentWallLayout = new RelativeLayout(act);
        if (pay == 1) {
            payMentWallLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_selected", "drawable"));//设置背景资源图
        } else if (pay == 2) {
            payMentWallLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_normal", "drawable"));//设置背景资源图
        }

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, act.getResources().getDisplayMetrics());//dp转像素

        // Children are added in this order: icon, corner image, title, percent line, note; each
        // helper positions its child inside the panel, not inside the card.
        setPayMentView(payMentWallLayout);
        setPayMentText(payMentWallLayout);
        setPayMentText1(payMentWallLayout);
        setPayMentText2(payMentWallLayout);
        setPayMentText3(payMentWallLayout);

        payMentWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting this panel sets pay to 1, marks it selected and returns the other
                // panel to normal; the null check covers the case where googleLayout has not been
                // created.
                pay = 1;
                payMentWallLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_selected", "drawable"));//设置背景资源图
                if (googleLayout != null) {
                    googleLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_normal", "drawable"));//设置背景资源图
                }
            }
        });

        layout.addView(payMentWallLayout, relativeLayoutParams);
    }

    /**
     * Shows a 33 by 40 dp icon at 22 dp from the start and 19 dp from the top; the default icon
     * path is replaced by another when NeoData reports isPix.
     */
    private void setPayMentView(RelativeLayout layout) {
        String cw = "fenlevo/img/neocraf_ico";
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, act.getResources().getDisplayMetrics());//dp转像素

        ImageView imageView = new ImageView(act);//创建ImageView对象

        // If the isPix check throws, the error is logged and the default icon is kept, so building
        // the panel goes on.
        try {
            if (NeoData.getInstance().isPix()) {//Pix支付时使用Pix图标
                cw = "fenlevo/img/pix_ico";
            }
        } catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        imageView.setImageBitmap(ResUtil.getBitmap(act, cw));
        layout.addView(imageView, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Places a 30 dp square image at the panel's top-start corner, with both margins 0, over the
     * panel's own background.
     */
    private void setPayMentText(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics());//dp转像素

        ImageView imageView = new ImageView(act);
        imageView.setImageBitmap(ResUtil.getBitmap(act, "fenlevo/img/pay_icon"));
        layout.addView(imageView, relativeLayoutParams);
    }

    /**
     * Start margin 81 dp puts the text past the icon, which ends at 22 plus 33, that is 55 dp.
     */
    private void setPayMentText1(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, act.getResources().getDisplayMetrics());//dp转像素

        TextView re = new TextView(act);//创建TextView对象
        re.setTextColor(Color.BLACK);//设置字体颜色
        re.setTextSize(14);//设置字体大小
        re.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_pay_quack_text"));//设置字体

        layout.addView(re, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Shows a smaller line whose text is built from the language map and a percent value from
     * InitManager, 15 dp below the panel title.
     */
    private void setPayMentText2(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());//dp转像素

        TextView re = new TextView(act);//创建TextView对象
        re.setTextColor(Color.BLACK);//设置字体颜色
        re.setTextSize(10);//设置字体大小
        String percent = InitManager.getInstance().getPaymentWall();
        String str = "" + NeoLanguageData.getInstance().getMap().get("Neo_pay_text1");
        // replace swaps every occurrence of "20" in the localized text, for example "Extra 20%
        // bonus" with percent "15" becomes "Extra 15% bonus"; an empty percent simply removes the
        // "20".
        String str1 = str.replace("20", percent);
        NeoLog.i("NeoPlatformDialog str:" + str + " , str1 = " + str1);
        re.setText(str1);//设置字体
        // The line is hidden when percent is empty or parses to 0; it must otherwise be an integer
        // string, since Integer.valueOf throws on anything else and that exception ends up in
        // showPayView's catch and callBack.
        if (TextUtils.isEmpty(percent))
            re.setVisibility(View.GONE);
        else if (Integer.valueOf(percent) == 0)
            re.setVisibility(View.GONE);

        layout.addView(re, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Adds the smallest note text at 55 dp, using the neo_payment_color color resource looked up
     * by name instead of black.
     */
    private void setPayMentText3(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, act.getResources().getDisplayMetrics());//dp转像素

        TextView re = new TextView(act);//创建TextView对象
        re.setTextColor(ContextCompat.getColor(act, ResUtil.getInstance(act).getIdentifier("neo_payment_color", "color")));//设置字体颜色
        re.setTextSize(9);//设置字体大小
        re.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_pay_text2"));//设置字体

        layout.addView(re, relativeLayoutParams);//添加到relativeLayout
    }

    //google
    RelativeLayout googleLayout;

    /**
     * Builds the second option panel at 137 dp, which is 4 dp below the first panel's bottom at 53
     * plus 80 dp, with the same 260 by 80 dp size.
     */
    private void setGoogleLayout(RelativeLayout layout) {
        googleLayout = new RelativeLayout(act);
        if (pay == 1) {
            googleLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_normal", "drawable"));//设置背景资源图
        } else if (pay == 2) {
            googleLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_selected", "drawable"));//设置背景资源图
        }

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 137, act.getResources().getDisplayMetrics());//dp转像素

        // Unlike the first panel there is no corner image or percent line, only icon, title and
        // one description.
        setGoogleView(googleLayout);
        setGoogleText1(googleLayout);
        setGoogleText2(googleLayout);

        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting this panel sets pay to 2 and swaps the two backgrounds the opposite
                // way to the first panel's handler.
                pay = 2;
                googleLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_selected", "drawable"));//设置背景资源图
                if (payMentWallLayout != null) {
                    payMentWallLayout.setBackgroundResource(ResUtil.getInstance(act).getIdentifier("pay_layout_normal", "drawable"));//设置背景资源图
                }
            }
        });

        layout.addView(googleLayout, relativeLayoutParams);
    }

    /**
     * Uses the same size and margins as the first panel's icon so both rows line up.
     */
    private void setGoogleView(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, act.getResources().getDisplayMetrics());//dp转像素

        ImageView imageView = new ImageView(act);//创建ImageView对象
        imageView.setImageBitmap(ResUtil.getBitmap(act, "fenlevo/img/googlepay_logo"));

        layout.addView(imageView, relativeLayoutParams);//添加到relativeLayout
    }

    private void setGoogleText1(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, act.getResources().getDisplayMetrics());//dp转像素

        TextView re = new TextView(act);//创建TextView对象
        re.setTextColor(Color.BLACK);//设置字体颜色
        re.setTextSize(14);//设置字体大小
        // This label is fixed and is not taken from the language map, so it stays the same in
        // every language.
        re.setText("Google Pay");//设置字体

        layout.addView(re, relativeLayoutParams);//添加到relativeLayout
    }

    private void setGoogleText2(RelativeLayout layout) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, act.getResources().getDisplayMetrics()));//dp转像素
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());//dp转像素

        TextView re = new TextView(act);//创建TextView对象
        re.setTextColor(Color.BLACK);//设置字体颜色
        re.setTextSize(10);//设置字体大小
        // Description text comes from the language map and shows "null" if the key is absent.
        re.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_pay_text3"));//设置字体

        layout.addView(re, relativeLayoutParams);//添加到relativeLayout
    }

    /**
     * Adds the confirm button 260 by 37 dp at 225 dp, so it ends at 262 dp, 18 dp above the card's
     * 280 dp bottom.
     */
    private void setPayBtn(RelativeLayout layout, Map<String, String> payParams, InitCallBack callBack) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());//dp转像素
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中显示
        relativeLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, act.getResources().getDisplayMetrics());//dp转像素

        Button buttonYes = new Button(act);//创建Button对象
        buttonYes.setPadding(0, 0, 0, 0);//设置内边框
        buttonYes.setTextColor(Color.WHITE);//设置字体颜色
        buttonYes.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_sure"));
        buttonYes.setAllCaps(false);
        buttonYes.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"), Color.WHITE, 0, 10));//设置背景资源图

        // The click does not close the chooser; whatever getOrderId does next works while the
        // dialog is still open.
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When NeoUtils.onCheck returns true for the "pay" key the click is dropped and no
                // order is requested.
                if (NeoUtils.onCheck("pay", act, true))
                    return;
                // pay is not passed to getOrderId; this branch only resets an out-of-range value
                // to 1 before making the same request with payParams, the game data and callBack.
                if (pay == 1 || pay == 2)
                    PayManager.getInstance().getOrderId(act, payParams, NeoManager.getInstance().getGameData(), callBack);
                else {
                    pay = 1;
                    NeoLog.i("未选择支付方式，默认官方支付：");
                    PayManager.getInstance().getOrderId(act, payParams, NeoManager.getInstance().getGameData(), callBack);
                }
            }
        });

        layout.addView(buttonYes, relativeLayoutParams);//添加到relativeLayout
    }
}
