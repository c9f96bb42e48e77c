/*
 * Shows the app's pickers and message dialogs and sends what the user picks back into input fields
 * and scripts. Each method builds a dialog with the activity's support fragment manager and shows
 * it. It then stores the dialog in a weak reference on BaseView and attaches a listener. The date,
 * month and number pickers take a MaskedInputField and seed the dialog from its text. On confirm
 * they write the new value through beginEdit, clearValue, setModified(false) and setValue.
 * Script-driven dialogs pass the chosen button to SqlFacade.setResultText before running script
 * block 132, so the script can read the result.
 */
package com.calralix.core.jcore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.engine.dialogs.styled.DateDialog;
import app.engine.dialogs.styled.ListDialog;
import app.engine.dialogs.styled.ListDialogListener;
import app.engine.dialogs.styled.MessageDialog;
import app.engine.dialogs.styled.MessageDialogListener;
import app.engine.dialogs.styled.NumberDialog;
import app.engine.dialogs.styled.PickerDialogListener;
import com.zalmera.onehrdev.R;
import app.api.SqlFacade;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import app.messages.DateTimePicker;
import app.messages.MessageHelper;
import app.ui.screen.FormView;
import app.grid.view.BaseView;
import app.sheet2.Script;
import app.settings.CharUtils;
import app.tree.Cell;
import app.tree.MaskedInputField;
import app.tree.StayPawn;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class DialogHelper {
    /**
     * Shared by showDatePicker and showMonthPicker, so opening either one closes whichever is
     * open. Each listener sets this back to null once its dialog is closed.
     */
    static DateDialog datePickerDialog = null;
    /**
     * Held by showNumberPicker only; every new call dismisses the previous picker before anything
     * else.
     */
    static NumberDialog numberPickerDialog = null;

    /**
     * Title and message are set only when non-empty. Each button is added only when its listener
     * is non-null, using the matching button text.
     */
    public static void showConfirmDialog(final FragmentActivity src, final String title, String body,
                                         boolean cancellable, String positiveButtonText, final DialogInterface.OnClickListener confirmListener,
                                         String negativeButtonText, final DialogInterface.OnClickListener declineListener) {

        // Any theme id other than -1 selects the styled MessageDialog. Otherwise the platform
        // AlertDialog below is used and kept in BaseView.alertRef instead of dialogRef.
        if (AppHost.themeId != -1) {
            MessageDialog.Builder dialogBuilder = MessageDialog.createBuilder(src, src.getSupportFragmentManager());
            if ((title != null) && (!title.isEmpty())) {
                dialogBuilder.setTitle(title);
            }

            if ((body != null) && (!body.isEmpty())) {
                dialogBuilder.setMessage(body);
            }

            dialogBuilder.setCancelable(cancellable);

            if (confirmListener != null) {
                dialogBuilder.setPositiveButtonText(positiveButtonText);
            }

            if (declineListener != null) {
                dialogBuilder.setNegativeButtonText(negativeButtonText);
            }

            MessageDialog dialog = (MessageDialog) dialogBuilder.show();
            BaseView.dialogRef = new WeakReference<>(dialog);
            // Styled buttons call the caller's listeners with a null DialogInterface. Anything
            // those listeners throw is logged rather than propagated out of the click.
            dialog.setDialogListener(new MessageDialogListener() {
                @Override
                public void onNeutralClicked(int which) {
                    // do nothing
                }

                @Override
                public void onPositiveClicked(int which) {
                    try {
                        confirmListener.onClick(null, which);
                    } catch (Exception e) {
                        TempFiles.logException(e);
                    }
                }

                @Override
                public void onNegativeClicked(int which) {
                    try {
                        declineListener.onClick(null, which);
                    } catch (Exception e) {
                        TempFiles.logException(e);
                    }
                }
            });
            // Without this return the platform dialog below would also be shown.
            return;
        }

        AlertDialog.Builder confirm = new AlertDialog.Builder(src);
        if ((title != null) && (!title.isEmpty())) {
            confirm.setTitle(title);
        }

        if ((body != null) && (!body.isEmpty())) {
            confirm.setMessage(body);
        }

        confirm.setCancelable(cancellable);
        if (confirmListener != null) {
            confirm.setPositiveButton(positiveButtonText, confirmListener);
        }
        if (declineListener != null) {
            confirm.setNegativeButton(negativeButtonText, declineListener);
        }
        AlertDialog dialog = confirm.create();
        dialog.show();
        BaseView.alertRef = new WeakReference<>(dialog);
    }

    /**
     * Both buttons write a result text, prefixed CANCEL| or OK| and followed by the picked date,
     * and then run script block 132. Only OK changes the field.
     */
    public static void showDatePicker(final Cell c) {
        // A picker left open from an earlier call is closed even when c then turns out not to be a
        // MaskedInputField.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        if (!(c instanceof MaskedInputField)) return;

        String dateValue = c.getContent().getText();

        // The calendar starts at the current moment, and null, empty or zero text keeps it there.
        // Text that parseInt rejects, such as a value with separators, is logged and falls back to
        // cal.set(1, 2, 5). A nonzero integer such as 20240115 goes to parseDate with the field's
        // format pattern, and parts fills year, month and day in that order.
        Calendar cal = Calendar.getInstance();
        if ((dateValue != null) && (!dateValue.isEmpty())) {
            try {
                if ((Integer.parseInt(dateValue)) != 0) {
                    int[] parts = DateTimePicker.parseDate(dateValue, c.format.pattern);
                    cal.set(parts[0], parts[1], parts[2]);
                }
            } catch (Exception ex) {
                TempFiles.logException(ex);
                cal.set(1, 2, 5);
            }
        }
        Date time = new Date(cal.getTimeInMillis());

        // The cell's context activity must be a FragmentActivity, or this cast throws.
        datePickerDialog = (DateDialog) DateDialog.createBuilder(c.getContext().activity,
                ((FragmentActivity) c.getContext().activity).getSupportFragmentManager())
                .setDate(time)
                .setCancelableOnTouchOutside(true)
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .show();

        // A type 9 cell is cast to StayPawn, and with stayMode set the picker is made
        // non-cancelable.
        if (c.getType() == 9) {
            if (((StayPawn) c).stayMode) {
                datePickerDialog.setCancelable(false);
            }
        }
        final MaskedInputField cl = (MaskedInputField) c;
        BaseView.dialogRef = new WeakReference<>(datePickerDialog);
        datePickerDialog.setDialogListener(new PickerDialogListener() {
            @Override
            public void onPositiveValues(int requestCode, int[] dt) {
            }

            @Override
            public void onNegativeValues(int requestCode, int[] dt) {
            }

            // Cancel still reports the date shown in the dialog. For example, 15 March reads as
            // Calendar month 2, becomes 3 after the +1, and goes to toDateValue together with year
            // and day.
            @Override
            public void onNegativeDate(int requestCode, Date time) {
                // selection is canceled
                Calendar thisDate = Calendar.getInstance();
                thisDate.setTime(time);

                int year = thisDate.get(Calendar.YEAR);
                int month = thisDate.get(Calendar.MONTH) + 1;
                int day = thisDate.get(Calendar.DAY_OF_MONTH);

                datePickerDialog.dismiss();
                datePickerDialog = null;

                SqlFacade.setResultText("CANCEL|" + DateTimePicker.toDateValue(year, month, day).getText());
                if (cl.getScript() != null) cl.getScript().runBlock(132, false);
            }

            @Override
            public void onPositiveDate(int requestCode, Date time) {
                Calendar thisDate = Calendar.getInstance();
                thisDate.setTime(time);
                int year = thisDate.get(Calendar.YEAR);
                int month = thisDate.get(Calendar.MONTH) + 1; // first month is 0
                int day = thisDate.get(Calendar.DAY_OF_MONTH);

                // The field gets its new value before the result text is written and block 132
                // runs, so the script sees the updated field.
                cl.beginEdit();
                cl.clearValue();
                cl.setModified(false);
                cl.setValue(DateTimePicker.toDateValue(year, month, day));

                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }

                datePickerDialog = null;
                SqlFacade.setResultText("OK|" + DateTimePicker.toDateValue(year, month, day).getText());
                if (cl.getScript() != null) cl.getScript().runBlock(132, false);
            }

            @Override
            public void onDismissed() {
            }

        });

    }

    /**
     * Works like showDatePicker but lets the user pick only year and month. The day is fixed at 1,
     * and any exception from parseYearMonth is logged and falls back to cal.set(1, 2, 5).
     */
    public static void showMonthPicker(Cell c) {
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }

        if (!(c instanceof MaskedInputField)) return;

        String dateValue = c.getContent().getText();

        Calendar cal = Calendar.getInstance();
        try {
            int[] parts = DateTimePicker.parseYearMonth(dateValue);
            cal.set(parts[0], parts[1], 1);
        } catch (Exception ex) {
            TempFiles.logException(ex);
            cal.set(1, 2, 5);
        }
        Date time = new Date(cal.getTimeInMillis());

        datePickerDialog = (DateDialog) DateDialog.createBuilder(c.getContext().activity,
                ((FragmentActivity) c.getContext().activity).getSupportFragmentManager())
                .setDate(time).
                setYearMonthOnly(true).
                setCancelableOnTouchOutside(true).
                setPositiveButtonText(android.R.string.ok).
                setNegativeButtonText(android.R.string.cancel).
                show();

        final MaskedInputField cl = (MaskedInputField) c;
        BaseView.dialogRef = new WeakReference<>(datePickerDialog);
        datePickerDialog.setDialogListener(new PickerDialogListener() {
            @Override
            public void onPositiveValues(int requestCode, int[] dt) {
            }

            @Override
            public void onNegativeValues(int requestCode, int[] dt) {
            }

            // Cancel only closes the picker. Unlike showDatePicker, it writes no result text and
            // runs no script.
            @Override
            public void onNegativeDate(int requestCode, Date time) {
                // selection is canceled
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }

            @Override
            public void onPositiveDate(int requestCode, Date time) {
                Calendar thisDate = Calendar.getInstance();
                thisDate.setTime(time);
                int year = thisDate.get(Calendar.YEAR);
                int month = thisDate.get(Calendar.MONTH) + 1; // first month is 0
                int day = thisDate.get(Calendar.DAY_OF_MONTH);

                cl.beginEdit();
                cl.clearValue();
                cl.setModified(false);
                // Only year and month go into the stored value.
                cl.setValue(DateTimePicker.toYearMonthValue(year, month));

                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                datePickerDialog = null;

            }

            @Override
            public void onDismissed() {
            }

        });
    }

    /**
     * Opens the list on the host's activity with defaultSelection preselected. A pick stores its
     * index in dialog.selected before commitSelection runs, so the commit reads the new index.
     */
    public static void showSingleChoiceDialog(final ListChoiceDialog dialog, String[] options, String title, int defaultSelection) {
        // A null or empty title becomes Select Item.
        if ((title == null) || (title.isEmpty())) {
            title = "Select Item";
        }

        ListDialog.Builder builder = ListDialog.createBuilder(dialog.host.getContext().activity,
                ((FragmentActivity) dialog.host.getContext().activity).getSupportFragmentManager());
        builder.setTitle(title);
        builder.setItems(options);
        builder.setSelectedIndex(defaultSelection);

        ListDialog choiceDialog = builder.show();
        BaseView.dialogRef = new WeakReference<>(choiceDialog);

        choiceDialog.setListListener(new ListDialogListener() {
            @Override
            public void onItemSelected(String text, int which) {
                dialog.selected = which;
                dialog.commitSelection(0, null);
            }
        });

    }

    /**
     * Any dialog held in script.context.pendingSession is dismissed first, and script.context
     * (with no script, the current form) supplies the activity. Always returns 0. With cancelOnRest
     * the dialog cannot be cancelled. Each button writes a result text and then runs script block 132.
     */
    public static int showMessageDialog(String caption, String message,
                                        int awType, int awStyle, final Script script, boolean cancelOnRest) {
        if (script != null) {
            if (script.context.pendingSession != null) {
                script.context.pendingSession.dismiss();
                script.context.pendingSession = null;
            }
        }

        // With no script, FormView.currentForm supplies the activity, so it must be set in that
        // case.
        FormView form = script != null ? script.context : FormView.currentForm;
        MessageDialog.Builder dialogBuilder = MessageDialog.createBuilder(form.activity, ((FragmentActivity) form.activity).getSupportFragmentManager());
        // A null caption or one that is blank after trimming, such as a few spaces, becomes
        // Message.
        if (caption == null || TextUtil2.isNullOrEmpty(caption.trim())) caption = "Message";
        dialogBuilder.setTitle(caption);
        dialogBuilder.setMessage(message);
        if (cancelOnRest) dialogBuilder.setCancelable(false);

        // awStyle picks the layout. 40345 and 5124 give two buttons reporting YES or NO, 5125 adds
        // a third, and 5121 gives a single OK. 5122, 5123 and any other value show only a toast,
        // with no result text and no script run.
        switch (awStyle) {
            case 40345:
                dialogBuilder.setPositiveButton(R.string.yesAlt);
                dialogBuilder.setNegativeButton(R.string.noAlt);
                // dialog is declared inside this case but its scope is the whole switch, so the
                // later cases assign it without declaring it again.
                MessageDialog dialog = (MessageDialog) dialogBuilder.show();
                BaseView.dialogRef = new WeakReference<>(dialog);
                dialog.setDialogListener(new MessageDialogListener() {
                    @Override
                    public void onNeutralClicked(int which) {
                    }

                    @Override
                    public void onPositiveClicked(int which) {
                        SqlFacade.setResultText("YES");
                        if (script != null) script.runBlock(132, false);
                    }

                    @Override
                    public void onNegativeClicked(int which) {
                        SqlFacade.setResultText("NO");
                        if (script != null) script.runBlock(132, false);
                    }


                });
                break;

            // Shows a toast with duration argument 1 and returns at once, without building the
            // dialog.
            case 5122:
            case 5123:
                MessageHelper.showToast(message, 1);
                return 0;

            // Same flow as 40345 but with the R.string.yes and R.string.no labels.
            case 5124:
                dialogBuilder.setPositiveButton(R.string.yes);
                dialogBuilder.setNegativeButton(R.string.no);
                dialog = (MessageDialog) dialogBuilder.show();
                BaseView.dialogRef = new WeakReference<>(dialog);
                dialog.setDialogListener(new MessageDialogListener() {
                    @Override
                    public void onNeutralClicked(int which) {
                    }

                    @Override
                    public void onPositiveClicked(int which) {
                        SqlFacade.setResultText("YES");
                        if (script != null) script.runBlock(132, false);
                    }

                    @Override
                    public void onNegativeClicked(int which) {
                        SqlFacade.setResultText("NO");
                        if (script != null) script.runBlock(132, false);
                    }
                });
                break;
            // Yes reports YES and the neutral cancel button reports CANCEL. No reports an empty
            // string rather than NO.
            case 5125:
                dialogBuilder.setPositiveButton(R.string.yes);
                dialogBuilder.setNegativeButton(R.string.no);
                dialogBuilder.setNeutralButton(R.string.cancel);
                dialog = (MessageDialog) dialogBuilder.show();
                BaseView.dialogRef = new WeakReference<>(dialog);
                dialog.setDialogListener(new MessageDialogListener() {
                    @Override
                    public void onNeutralClicked(int which) {
                        SqlFacade.setResultText("CANCEL");
                        if (script != null) script.runBlock(132, false);
                    }

                    @Override
                    public void onPositiveClicked(int which) {
                        SqlFacade.setResultText("YES");
                        if (script != null) script.runBlock(132, false);
                    }

                    @Override
                    public void onNegativeClicked(int which) {
                        SqlFacade.setResultText("");
                        if (script != null) script.runBlock(132, false);
                    }
                });
                break;
            // A single OK button that reports OK.
            case 5121:
                dialogBuilder.setPositiveButton(R.string.ok);
                dialog = (MessageDialog) dialogBuilder.show();
                BaseView.dialogRef = new WeakReference<>(dialog);
                dialog.setDialogListener(new MessageDialogListener() {
                    @Override
                    public void onNeutralClicked(int which) {
                    }

                    @Override
                    public void onPositiveClicked(int which) {
                        SqlFacade.setResultText("OK");
                        if (script != null) script.runBlock(132, false);
                    }

                    @Override
                    public void onNegativeClicked(int which) {
                    }
                });
                break;
            // Any other style shows a short toast and returns, so no dialog is built.
            default:
                MessageHelper.showShortToast(message);
                return 0;

        }
        return 0;
    }

    /**
     * Yes finishes the activity and then moves its task to the back. No runs nothing.
     */
    public static void showExitDialog(FragmentActivity formClass, String title, String message) {

        final Activity finishing = formClass;

        MessageDialog dialog = (MessageDialog) MessageDialog.createBuilder(formClass, formClass.getSupportFragmentManager()).
                setMessage(message).
                setTitle(title).
                setPositiveButton(R.string.yes).
                setNegativeButton(R.string.no).
                show();
        BaseView.dialogRef = new WeakReference<>(dialog);

        dialog.setDialogListener(new MessageDialogListener() {
            @Override
            public void onNeutralClicked(int requestCode) {
            }

            @Override
            public void onPositiveClicked(int requestCode) {
                finishing.finish();
                finishing.moveTaskToBack(true);
            }

            @Override
            public void onNegativeClicked(int requestCode) {
            }
        });

    }

    /**
     * Shows an OK-only message whose button carries no action.
     */
    public static void showInfoDialog(FragmentActivity formClass, String title, String message) {
        // use the current form's activity when there is one
        try {
            // The current form's activity replaces formClass when it is non-null. If this throws,
            // for example when there is no current form or the activity is not a FragmentActivity,
            // the trace is printed and formClass is kept.
            Activity tempClass = FormView.currentForm.activity;
            if (tempClass != null) {
                formClass = (FragmentActivity) tempClass;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageDialog dialog = (MessageDialog) MessageDialog.createBuilder(formClass, formClass.getSupportFragmentManager()).
                setMessage(message).
                setTitle(title).
                setPositiveButton(R.string.ok).
                show();
        BaseView.dialogRef = new WeakReference<>(dialog);

        dialog.setDialogListener(new MessageDialogListener() {
            @Override
            public void onNeutralClicked(int requestCode) {
            }

            @Override
            public void onPositiveClicked(int requestCode) {
            }

            @Override
            public void onNegativeClicked(int requestCode) {
            }
        });

    }

    /**
     * The picker shows up to three numbers taken from the field's text. The count of special
     * control characters in the display text decides how many characters are kept and how many
     * values are parsed.
     */
    public static void showNumberPicker(Cell c, boolean isHorizontal) {
        if (numberPickerDialog != null) {
            numberPickerDialog.dismiss();
            numberPickerDialog = null;
        }
        if (!(c instanceof MaskedInputField)) return;

        // asText, as the native editor reads it: an empty field has no text (getText null).
        String displayValue = c.getContent().asText();
        // For example, a display text with four special controls gives totalIndicator 4. A text
        // longer than six characters first passes through TextUtil2.suffix with 6, then at most
        // its first 4 characters are kept. parseDateParts is then asked for 2 values, and compact
        // mode is on because 4 / 2 = 2.
        int totalIndicator = 0;
        for (char ch : c.getDisplayText(true).toCharArray()) {
            if (CharUtils.isSpecialControl(ch)) {
                totalIndicator++;
            }
        }

        if (displayValue.length() > 6) displayValue = TextUtil2.suffix(displayValue, 6);
        if (displayValue.length() > totalIndicator) displayValue = displayValue.substring(0, totalIndicator);
        Calendar.getInstance();
        // If parseDateParts throws, parts keeps its zeros and the picker opens on 0, 0, 0.
        int[] parts = new int[3];
        try {
            parts = DateTimePicker.parseDateParts(displayValue, totalIndicator / 2);
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }

        int okBtn = android.R.string.ok;
        int cancelBtn = android.R.string.cancel;
        // In horizontal mode the labels swap, so the positive button reads Cancel and the negative
        // button reads OK. The listener below therefore applies values on the negative callback
        // and not the positive one.
        if (isHorizontal) {
            okBtn = android.R.string.cancel;
            cancelBtn = android.R.string.ok;
        }

        numberPickerDialog = (NumberDialog) NumberDialog.createBuilder(c.getContext().activity,
                ((FragmentActivity) c.getContext().activity).getSupportFragmentManager())
                .setFirstValue(parts[0]).
                setSecondValue(parts[1]).
                setThirdValue(parts[2]).
                setNumericMode(true).
                setCompactMode((totalIndicator / 2) <= 2).
                setCancelableOnTouchOutside(true).
                setNegativeButtonText(cancelBtn).
                setPositiveButtonText(okBtn).
                show();

        final MaskedInputField cl = (MaskedInputField) c;
        BaseView.dialogRef = new WeakReference<>(numberPickerDialog);
        numberPickerDialog.setDialogListener(new PickerDialogListener() {
            @Override
            public void onPositiveValues(int requestCode, int[] dt) {
                // Applies the values only when the positive button carries the OK label, that is
                // when not horizontal.
                if (!isHorizontal) {
                    applyValues(requestCode, dt);
                }
                numberPickerDialog.dismiss();
                numberPickerDialog = null;
            }

            @Override
            public void onNegativeValues(int requestCode, int[] dt) {
                // In horizontal mode the negative button carries the OK label, so this is where
                // the values are applied.
                if (isHorizontal) {
                    applyValues(requestCode, dt);
                }

                if (numberPickerDialog != null) {
                    numberPickerDialog.dismiss();
                }
                numberPickerDialog = null;
            }

            @Override
            public void onNegativeDate(int requestCode, Date time) {
                numberPickerDialog.dismiss();
                numberPickerDialog = null;
            }

            // Writes the three picked values to the field as a fresh edit through
            // toPaddedDateValue, reading dt at indexes 0 to 2.
            public void applyValues(int requestCode, int[] dt) {
                cl.beginEdit();
                cl.clearValue();
                cl.setModified(false);
                cl.setValue(DateTimePicker.toPaddedDateValue(dt[0], dt[1], dt[2]));
            }

            @Override
            public void onPositiveDate(int requestCode, Date time) {
            }

            @Override
            public void onDismissed() {
            }
        });
    }

}
