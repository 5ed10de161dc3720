/*
 * Builds the app's shared dialog from one inflated layout. Each setter on DialogBuilder only
 * records a value, and build reads them all at once. Many setters are aliases that write the same
 * field, so when two calls fill the same slot, the later one wins. build returns the dialog
 * without showing it. The cancel text goes through cancel() rather than dismiss(), so the dialog's
 * OnCancelListener also fires.
 */
package com.obdazo.eyepp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdazo.eyes.R;

/**
 * The app's common dialog: a coloured header (icon, title, optional close), an HTML message, an
 * optional custom view and note, then negative and positive buttons and a cancel text below them.
 */
public class DialogHelper {

    /**
     * Collects the parts and builds the dialog. A part is shown only when it was set. Every button
     * dismisses the dialog first and then calls its listener; a null listener only dismisses.
     */
    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        /**
         * When true, build hides the header view and skips every header setting, the close button
         * included.
         */
        private boolean titleHidden;
        /**
         * 0 means unset, and the header then falls back to headerColor.
         */
        private int titleBackground;
        private int headerColor = R.color.header_color;
        /**
         * 0 means unset; the icon view is then left as the layout defines it.
         */
        private int iconRes;
        /**
         * Held as a CharSequence so styling survives, whether it is a Spanned from Html.fromHtml
         * or styled resource text.
         */
        private CharSequence message;
        /**
         * When non-null, the message, or only its underlined runs, becomes a tap target.
         */
        private DialogInterface.OnClickListener messageListener;
        private boolean linksEnabled;
        private CharSequence note;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence cancelText;
        /**
         * Runs after the dialog is cancelled from the cancel text, with which set to
         * BUTTON_NEUTRAL.
         */
        private DialogInterface.OnClickListener cancelListener;
        /**
         * Besides holding the callback, a non-null value is what makes build show the close
         * button.
         */
        private DialogInterface.OnClickListener closeListener;
        /**
         * Attached to the dialog itself, so it runs whenever the dialog is cancelled, including
         * from the cancel text.
         */
        private DialogInterface.OnCancelListener onCancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * getString drops any styling in the resource, so the title is plain text.
         */
        public DialogBuilder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitleRes(int titleRes) {
            return setTitle(titleRes);
        }

        /**
         * Hides the whole header: icon, title and close button.
         */
        public DialogBuilder hideTitle() {
            this.titleHidden = true;
            return this;
        }

        /**
         * A drawable behind the header; it takes the place of the header colour.
         */
        public DialogBuilder setTitleBackground(int drawableRes) {
            this.titleBackground = drawableRes;
            return this;
        }

        /**
         * Colour resource of the header; R.color.header_color unless set.
         */
        public DialogBuilder setHeaderColor(int colorRes) {
            this.headerColor = colorRes;
            return this;
        }

        public DialogBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Fills the same slot as setIcon.
         */
        public DialogBuilder setImage(int imageRes) {
            return setIcon(imageRes);
        }

        /**
         * getText keeps the resource's own styling; unlike the String overload, the text is not
         * parsed as HTML.
         */
        public DialogBuilder setMessage(int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        /**
         * The text is read as HTML.
         */
        public DialogBuilder setMessage(String message) {
            this.message = Html.fromHtml(message);
            return this;
        }

        /**
         * A tap on the message calls the listener (after enableLinks, a tap on an underlined part).
         * The dialog stays open: the listener closes it if it wants to.
         */
        public DialogBuilder setMessage(String message, DialogInterface.OnClickListener listener) {
            // The message comes first, then the listener; linksEnabled decides in build how the
            // listener is wired.
            setMessage(message);
            this.messageListener = listener;
            return this;
        }

        public DialogBuilder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        public DialogBuilder setMessageText(String message) {
            return setMessage(message);
        }

        public DialogBuilder setLinkMessage(String message, DialogInterface.OnClickListener listener) {
            return setMessage(message, listener);
        }

        /**
         * Only the underlined parts of the message take the message listener's taps.
         */
        public DialogBuilder enableLinks() {
            this.linksEnabled = true;
            return this;
        }

        /**
         * The message, with the listener of the confirm button (its text comes from
         * setConfirmText).
         */
        public DialogBuilder setContent(int messageRes, DialogInterface.OnClickListener listener) {
            // Sets only the listener. The positive button stays hidden until setConfirmText or a
            // setPositiveButton call supplies text, and a later setPositiveButton replaces this
            // listener.
            setMessage(messageRes);
            this.positiveListener = listener;
            return this;
        }

        /**
         * A small note under the message and the custom view.
         */
        public DialogBuilder setNote(int noteRes) {
            this.note = context.getText(noteRes);
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            // The public overloads all end in the private CharSequence one, which sets the text
            // and the listener together.
            return setPositiveButton(context.getText(textRes), listener);
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton((CharSequence) text, listener);
        }

        private DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public DialogBuilder setPositiveText(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public DialogBuilder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /**
         * Text of the confirm button, keeping its listener.
         */
        public DialogBuilder setConfirmText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            // Same pattern as the positive button: the text and the listener are always replaced
            // as a pair.
            return setNegativeButton(context.getText(textRes), listener);
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton((CharSequence) text, listener);
        }

        private DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public DialogBuilder setNegativeText(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /**
         * The cancel text under the buttons: it cancels the dialog (so the OnCancelListener runs),
         * then calls the listener.
         */
        public DialogBuilder setCancelButton(int textRes, DialogInterface.OnClickListener listener) {
            this.cancelText = context.getText(textRes);
            this.cancelListener = listener;
            return this;
        }

        /**
         * With no listener, tapping the cancel text only cancels the dialog.
         */
        public DialogBuilder setCancelText(int textRes) {
            return setCancelButton(textRes, null);
        }

        /**
         * Fills the same cancel text as setCancelText, with no listener; no extra button is added.
         */
        public DialogBuilder setNeutralButton(int textRes) {
            return setCancelButton(textRes, null);
        }

        /**
         * Shows a close button in the header; it dismisses the dialog, then calls the listener.
         */
        public DialogBuilder setOnCloseListener(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        /**
         * Same as build; each call makes a new Dialog from the current values.
         */
        public Dialog create() {
            return build();
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            // Drops the platform title bar so the layout's header is the only title; it has to
            // come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated with no parent; the window size is set explicitly near the end of build
            // instead.
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);

            View header = root.findViewById(R.id.layout_top);
            if (titleHidden) {
                header.setVisibility(View.GONE);
            } else {
                // When both are set, a header drawable wins over the header colour.
                if (titleBackground != 0) {
                    header.setBackgroundResource(titleBackground);
                } else {
                    header.setBackgroundColor(context.getResources().getColor(headerColor));
                }
                ImageView iconView = root.findViewById(R.id.iv_icon);
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                    iconView.setVisibility(View.VISIBLE);
                }
                TextView titleView = root.findViewById(R.id.tv_title);
                titleView.setText(title);
                // An empty or unset title hides only the title text; the icon and close button are
                // handled on their own.
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                if (closeListener != null) {
                    View closeView = root.findViewById(R.id.iv_close);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(v -> {
                        dialog.dismiss();
                        // The close listener receives BUTTON_NEGATIVE, the same which value the
                        // negative button passes.
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    });
                }
            }

            // With no message, or an empty one, the message view is left as the layout has it.
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = root.findViewById(R.id.tv_msg);
                messageView.setVisibility(View.VISIBLE);
                // There are three cases. No listener gives plain text. Links enabled on a Spanned
                // message gives one link per underlined run. Anything else makes the whole view
                // tappable, which includes links enabled on a message that is not Spanned.
                if (messageListener == null) {
                    messageView.setText(message);
                } else if (linksEnabled && message instanceof Spanned) {
                    // Each underlined run becomes a link to the message listener.
                    SpannableStringBuilder text = new SpannableStringBuilder(message);
                    // "Read the <u>terms</u>" has one underline over characters 9 to 14, so only
                    // "terms" becomes clickable; a message with no underline gets no clickable
                    // part at all.
                    for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The message listener always gets which 0, and the dialog stays
                                // open.
                                messageListener.onClick(dialog, 0);
                            }
                        }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    messageView.setText(text);
                    // ClickableSpan taps reach onClick only with this movement method set.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    messageView.setText(message);
                    messageView.setOnClickListener(v -> messageListener.onClick(dialog, 0));
                }
            }

            if (view != null) {
                ViewGroup container = root.findViewById(R.id.view_container);
                // addView fails if the view already has a parent, so one view can sit in only one
                // built dialog at a time.
                container.addView(view);
                container.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(note)) {
                TextView noteView = root.findViewById(R.id.tv_desc);
                noteView.setText(note);
                noteView.setVisibility(View.VISIBLE);
            }

            // Negative and positive buttons are bound the same way and pass their own BUTTON_
            // constant as which.
            bindButton(dialog, root.findViewById(R.id.btn_no), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, root.findViewById(R.id.btn_ok), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            if (!TextUtils.isEmpty(cancelText)) {
                TextView cancelView = root.findViewById(R.id.btn_cancel);
                cancelView.setText(cancelText);
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setOnClickListener(v -> {
                    // cancel() instead of dismiss() makes the OnCancelListener set below run as
                    // well.
                    dialog.cancel();
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            dialog.setContentView(root);
            // A null listener is accepted here and leaves no cancel callback.
            dialog.setOnCancelListener(onCancelListener);
            // 85% of the screen width; the height follows the content.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // For a screen 1080 px wide, the window set above is 918 px wide.
            return dialog;
        }

        private void bindButton(final Dialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Empty or null text leaves the button as the layout has it, with no click handler
            // attached.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                // The dialog is already closing when the listener runs, and which tells a shared
                // listener which button was pressed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
