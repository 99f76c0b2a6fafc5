/*
 * Builds Android dialogs of two kinds: a loading dialog showing a message, and a confirm dialog
 * with a message plus confirm and cancel buttons. Callers fill the nested Builder through chained
 * setters, which only store values; the resource-id overloads resolve their text through the
 * context at once. Then create picks the layout by type, copies the stored texts into its views,
 * wires the buttons, applies cancelability and sets the window width. Each create call inflates a
 * new layout and returns a new dialog that has not been shown, so one builder can produce several
 * dialogs.
 */
package com.obdelio.portrait.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdelio.portrait.R;

public class CommonDialog extends Dialog {
    /**
     * Values for Builder.type. The switch in create has cases only for these two values.
     */
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_CONFIRM = 1;
    /**
     * Theme resource ids to pass to Builder.setStyle. STYLE_FILLET is also the theme create falls
     * back to when no style was set.
     */
    public static final int STYLE_FILLET = R.style.FilletDialog;
    public static final int STYLE_LOADING = R.style.CustomLoadingDialog;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds dialog settings until create, and every setter returns the builder for chaining. Text
     * fields left null or empty keep the text the inflated layout already defines.
     */
    public static class Builder {
        private Context context;
        private int style;
        private int type;
        private int layoutId;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private ProgressBar progressBar;
        private TextView progressText;
        /**
         * Defaults to false. A dialog from a builder that never calls setCancelable therefore
         * cannot be cancelled with back or with a touch outside it.
         */
        private boolean cancelable;

        /**
         * A builder that never calls setType produces a loading dialog.
         */
        public Builder(Context context) {
            this(context, TYPE_LOADING);
        }

        /**
         * type should be TYPE_LOADING or TYPE_CONFIRM, and setType can change it before create.
         */
        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The string resource is resolved here with context.getText, so a bad id fails at this
         * call, not in create.
         */
        public Builder setTitle(int titleId) {
            this.title = this.context.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = this.context.getText(messageId);
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmText(int confirmTextId) {
            this.confirmText = this.context.getText(confirmTextId);
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelText(int cancelTextId) {
            this.cancelText = this.context.getText(cancelTextId);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * 0, the default, means the built-in layout for the type is used. A custom layout must
         * contain the view ids that create looks up for that type: loading_text for loading, or
         * content_info, content_confirm and content_cancel for confirm.
         */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 0, the default, is replaced by R.style.FilletDialog in create.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        private void updateProgress(int progress) {

            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }

        /**
         * Works in a fixed order: resolve the theme, construct the dialog with it, inflate and
         * fill the layout for the type, set it as content, then apply cancelability and width.
         * Showing the dialog is left to the caller.
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CommonDialog dialog;
            View layout = null;
            // The fallback is written back into the field, so later create calls on this builder
            // also use FilletDialog.
            if (style == 0) {
                style = R.style.FilletDialog;
            }

            // The theme must be resolved before this line because Dialog takes a theme only
            // through its constructor.
            dialog = new CommonDialog(context, style);
            switch (type) {
                case TYPE_LOADING:
                    layout = inflater.inflate(layoutId != 0 ? layoutId : R.layout.dialog_loading, null);
                    TextView loadingText = layout.findViewById(R.id.loading_text);
                    // TextUtils.isEmpty treats null and "" alike, so an unset or empty message
                    // leaves the layout's own text in place.
                    if (!TextUtils.isEmpty(message)) {
                        loadingText.setText(message);
                    }


                    break;
                case TYPE_CONFIRM:
                    layout = inflater.inflate(layoutId != 0 ? layoutId : R.layout.dialog_confirm, null);
                    TextView contentInfo = layout.findViewById(R.id.content_info);
                    TextView contentConfirm = layout.findViewById(R.id.content_confirm);
                    TextView contentCancel = layout.findViewById(R.id.content_cancel);

                    // Each of the three texts follows this rule: only a non-empty value replaces
                    // the text in the layout.
                    if (!TextUtils.isEmpty(message)) {
                        contentInfo.setText(message);
                    }
                    if (!TextUtils.isEmpty(confirmText)) {
                        contentConfirm.setText(confirmText);
                    }

                    if (!TextUtils.isEmpty(cancelText)) {
                        contentCancel.setText(cancelText);
                    }
                    // Without a custom listener, each button only dismisses the dialog. A custom
                    // listener replaces that entirely, so it must call dismiss itself if the
                    // dialog should close.
                    if (confirmListener != null) {
                        contentConfirm.setOnClickListener(confirmListener);

                    } else {
                        contentConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dialog is final so the anonymous listener can capture it. It
                                // refers to the instance this create call returns.
                                dialog.dismiss();
                            }
                        });
                    }
                    if (cancelListener != null) {
                        contentCancel.setOnClickListener(cancelListener);

                    } else {
                        contentCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                    break;

            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Only turned on when cancelable is true. Dialog.setCanceledOnTouchOutside(true) also
            // makes the dialog cancelable, so calling it for false would undo the
            // setCancelable(false) above.
            if (cancelable){
                dialog.setCanceledOnTouchOutside(cancelable);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            Window dialogWindow = dialog.getWindow();
            // Reads the display size through the dialog's own window manager.
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Example: a display 1080 pixels wide gives 1080 * 0.8 = 864. The int cast drops any
            // fraction, so 1081 gives 864 as well.
            p.width = (int) (metrics.widthPixels * 0.8); // 宽度设置为屏幕的0.8
            return dialog;
        }

    }


}
