/*
 * A non-cancelable dialog asks the user to name a cat and pick one of two options, then passes the
 * choice to its nested OnDialogListener. The two row handlers enable the tapped option's label and
 * disable the other, and the action button reads tvJF's enabled flag as the selection. The name
 * field has two checks: NameLengthFilter rejects insertions over 10 weighted units, and a
 * TextWatcher strips every character other than ASCII letters, digits and CJK ideographs. The
 * close icon and the action button both dismiss before notifying the listener.
 */
package com.daltedex.feature.backyard.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_feature.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AdoptDialog extends DialogFragment {

    /**
     * Its enabled flag doubles as the selection state that the action button reads.
     */
    private TextView tvJF;
    private EditText editText;
    /**
     * May be null; every callback checks it before calling.
     */
    private OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // requestFeature must run before the dialog's content is set, which is why it happens here
        // before the view is returned.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Back presses and outside taps do not dismiss; only the close icon or a valid action tap
        // does.
        setCancelable(false);
        View v = inflater.inflate(R.layout.cp_dialog_adopt, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so the listener runs with the dialog already on
                // its way out.
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onCloseIconClick();
                }
            }
        });
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher has already stripped disallowed characters, so an empty name here
                // shows a toast and keeps the dialog open.
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showMessage(getActivity(), "请给小猫咪起个名字吧！");
                    return;
                }
                // 1 when the "jf" option is selected, otherwise 2
                int adoptType = tvJF.isEnabled() ? 1 : 2;
                dismissAllowingStateLoss();
                if (onDialogListener != null) {
                    onDialogListener.onActionButtonClick(adoptType, name);
                }
            }
        });

        ImageView ivJF = v.findViewById(R.id.iv_jf);
        final ImageView ivMD = v.findViewById(R.id.iv_md);
        tvJF = v.findViewById(R.id.tv_jf);
        final TextView tvMD = v.findViewById(R.id.tv_md);

        LinearLayout llJF = v.findViewById(R.id.ll_jf);
        llJF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the already selected option does nothing; otherwise it is selected and
                // the two icons swap their pressed and normal images.
                if (tvJF.isEnabled()) {
                    return;
                }
                tvJF.setEnabled(true);
                tvMD.setEnabled(false);
                ivJF.setImageResource(R.drawable.jf_pressed);
                ivMD.setImageResource(R.drawable.md_normal);
            }
        });
        LinearLayout llMD = v.findViewById(R.id.ll_md);
        llMD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (tvMD.isEnabled()) {
                    return;
                }
                tvMD.setEnabled(true);
                tvJF.setEnabled(false);
                ivMD.setImageResource(R.drawable.md_pressed);
                ivJF.setImageResource(R.drawable.jf_normal);
            }
        });

        editText = v.findViewById(R.id.et_name);
        // Caps the name at 10 weighted units, where each ideograph counts 2 and any other
        // character counts 1.
        InputFilter[] filters = { new NameLengthFilter(getActivity(), 10)};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Cleans the whole text, not just the changed range. For example, "Tom-1 猫"
                // becomes "Tom1猫". The setText below re-triggers this watcher, but on that pass
                // input equals output, so the loop stops.
                String input = editText.getText().toString();
                String output = stringFilter(input);
                if(!input.equals(output)){
                    editText.setText(output);
                    // setText resets the cursor, so it is moved back to the end.
                    editText.setSelection(output.length());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is the screen width less 50dp on each side; if dp2px(50) returns 150, a 1080px
            // screen gives 780px.
            params.width = DimentionUtil.getScreenWidth(CallerEntry.getAppContext()) - DimentionUtil.dp2px(50) * 2;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Removes every character outside a-z, A-Z, 0-9 and U+4E00 to U+9FA5; the pattern is compiled
     * again on each call.
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Nested listener, separate from the package-level OnDialogListener; the action callback also
     * carries the chosen type and the name.
     */
    public interface OnDialogListener {
        void onCloseIconClick();

        /**
         * catType is the adopt type, 1 or 2.
         */
        void onActionButtonClick(int catType, String name);
    }

    /**
     * Rejects the whole insertion when the weighted length of dest plus source exceeds maxEn. The
     * range of dest being replaced is not counted. For example, "小猫" (4) + "abc" (3) = 7
     * passes, while "小猫咪" (6) + "ab12c" (5) = 11 is rejected.
     */
    private class NameLengthFilter implements InputFilter {
        Context context;
        private int maxEn;//最大支持的英文字符数
        private String regEx="[\\u4e00-\\u9fa5]";//正则表达式

        public NameLengthFilter(Context context, int maxEn) {
            this.context = context;
            this.maxEn = maxEn;

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Text that stays after the replaced range [dstart, dend) is cut out; for example,
            // dest "abcd" with dstart 1 and dend 3 gives "ad".
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
            // Weight is the length plus the ideograph count, so "小猫a" weighs 3 + 2 = 5.
            int dnumber = getChineseCount(kept) + kept.length();
            int snumber = getChineseCount(source.toString()) + source.toString().length();
            if (dnumber + snumber > maxEn) {
                ToastUtil.showMessage(context, "最多支持10个字符，只允许英文、数字和汉字");
                // Returning "" drops the whole insertion instead of truncating it, and the toast
                // repeats on each rejected keystroke.
                return "";
            }
            return source;
        }

        /**
         * 通过正则表达式，获取字符串中中文的长度
         */
        private int getChineseCount(String str) {
            // The pattern has no groups, so groupCount() is 0 and the inner loop adds exactly 1
            // per match; the result equals the number of ideographs.
            int count = 0;
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }
}
