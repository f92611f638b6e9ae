/*
 * Builds and shows a dialog where the user enters a gold amount to award. It displays the current
 * gold and the limits from AwardInfo. It watches the input to collapse leading zeros and reject
 * amounts over the per-time limit. On confirm it hands the amount, the caller's ids, source and
 * the type from setAwardType to AccessManager.sendAward. Both buttons hide the soft keyboard and
 * dismiss.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.AwardInfo;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 打赏专用dialog
 */
public class AwardDialog {
    /**
     * Read when confirm is clicked and sent as the last argument of sendAward; stays -1 unless
     * setAwardType is called.
     */
    private int awardType = -1;

    /**
     * Returns this so it can be chained straight into createAwardDialog.
     */
    public AwardDialog setAwardType(int awardType) {
        this.awardType = awardType;
        return this;
    }

    /**
     * Returns null, showing nothing, when awardInfo is null; otherwise the returned dialog is
     * already showing.
     */
    public ConfirmDialog createAwardDialog(final Context context, final AwardInfo awardInfo, final String source, final long id, final long sub_id) {
        if (awardInfo == null) return null;
        final ConfirmDialog dialog = ConfirmDialog.create(context, View.inflate(context, R.layout.dialog_award, null));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView goldView = dialog.findViewById(R.id.tv_gold_num);
        final EditText editText = dialog.findViewById(R.id.et_award);
        TextView tvLimit = dialog.findViewById(R.id.tv_award_limit);
        goldView.setText(String.format(context.getString(R.string.total_gold_num), awardInfo.currentGold));
        editText.addTextChangedListener(new TextWatcher() {
            // One toast per watcher, reused so repeated over-limit inputs update its text instead
            // of stacking toasts.
            private Toast toast;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = editText.getText().toString();
                // Two characters starting with 0, e.g. "05" or "00", collapse to "0" with the
                // cursor after it; that setText re-enters this method with length 1, so it stops
                // there.
                if (input.startsWith("0") && input.length() == 2) {
                    editText.setText("0");
                    editText.setSelection(1);
                    return;
                }
                // Over the limit, e.g. 600 with eachTimeLimit 500: confirm is disabled, then 800
                // ms later the toast shows, the field is cleared and confirm re-enabled; clearing
                // re-enters this method with empty text, which does nothing.
                if (!StringUtils.isEmpty(input) && Long.parseLong(input) > awardInfo.eachTimeLimit) {
                    dialog.findViewById(R.id.dialog_positive).setEnabled(false);
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (toast == null) {
                                toast = Toast.makeText(context, R.string.toast_exceed_each_limit, Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(context.getString(R.string.toast_exceed_each_limit));
                            }
                            if (toast.getView() == null || !toast.getView().isShown()) {  // a text toast has no view
                                toast.show();
                            }
                            editText.setText("");
                            dialog.findViewById(R.id.dialog_positive).setEnabled(true);
                        }
                    }, 800);
                }
            }
        });
        // A dailyLimit of 0 selects the unlimited text; otherwise, e.g. 500 and 2000 give the
        // single-limit text for 500 followed by the daily-limit text for 2000.
        String limitStr = String.format(context.getString(R.string.single_limit), awardInfo.eachTimeLimit) +
                (awardInfo.dailyLimit == 0
                        ? context.getString(R.string.daily_unlimited)
                        : String.format(context.getString(R.string.daily_limit), awardInfo.dailyLimit));
        tvLimit.setText(limitStr);
        //设置确认按钮
        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = editText.getText().toString();
                // Empty input only shows a hint and leaves the dialog open.
                if (StringUtils.isEmpty(s)) {
                    ToastUtil.showToast(context, R.string.toast_input_award_number);
                    return;
                }
                int goldNum = Integer.valueOf(s);
                // Manager id 3 is cast to AccessManager; the sender id is the stored user_id
                // string parsed as a long.
                AccessManager accessManager = (AccessManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                accessManager.sendAward(id, Long.valueOf(UserInfo.getInstance(context).user_id), sub_id, goldNum, source, awardType);
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
