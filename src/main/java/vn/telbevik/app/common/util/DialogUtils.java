/*
 * Static helpers that show toasts and build AlertDialogs on an Android Context, so callers pass
 * text (as Strings or resource ids) and click listeners instead of configuring AlertDialog.Builder
 * themselves. Most dialog methods build, create and show the dialog in one call, while buildDialog
 * and buildDismissDialog return the created dialog so the caller decides when to show it. The
 * dismiss-only dialogs share one pattern: a positive button whose listener calls dismiss. One
 * variant also clears SharedApplication.isReady before closing. DialogUtils holds no fields of its
 * own.
 */
package vn.telbevik.app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import vn.telbevik.app.R;
import vn.telbevik.app.SharedApplication;

public class DialogUtils {

	/**
	 * All three toast helpers use Toast.LENGTH_LONG. Toast.makeText needs a thread with a Looper,
	 * so call the two plain overloads from the main thread or use showToastOnUiThread.
	 */
	public static void showToast(final Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToast(final Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A null activity is ignored without any message. runOnUiThread posts the Runnable when called
	 * from a background thread and runs it at once when already on the UI thread, so this can be
	 * called from either.
	 */
	public static void showToastOnUiThread(final Activity context, final String msg) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Confirmation dialog
	 *
	 * @param context		Context
	 * @param title			Dialog title
	 * @param content		Dialog content
	 * @param positiveText	Positive button text
	 * @param positiveList	Positive button listener
	 * @param negativeText	Negative button text
	 * @param negativeList	Negative button listener
	 */
	public static void showConfirmDialog(
			Context context, String title, String content,
			String positiveText, DialogInterface.OnClickListener positiveList,
			String negativeText, DialogInterface.OnClickListener negativeList
	) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(positiveText, positiveList)
				.setNegativeButton(negativeText, negativeList);
		// setCancelable(false) blocks dismissal by back press and by touching outside, so the user
		// has to choose one of the two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Same as the String showConfirmDialog except the cancelable flag comes from isCancelable;
	 * passing false gives exactly that method's behavior.
	 */
	public static void showCancelableConfirmDialog(Context context, String title, String content, String positiveText, DialogInterface.OnClickListener positiveList, String negativeText, DialogInterface.OnClickListener negativeList, boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content).setPositiveButton(positiveText, positiveList).setNegativeButton(negativeText, negativeList);
		builder.setCancelable(isCancelable);
		builder.create().show();
	}

	/**
	 * Only the positive button takes a caller listener; the negative button always uses the
	 * R.string.btn_no label with createDismissListener. Cancelable is left at the builder default,
	 * so back press can also close the dialog, and neither listener receives a click for that.
	 */
	public static void showYesNoDialog(Context context, String title, String content, String positiveText, DialogInterface.OnClickListener positiveList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content).setPositiveButton(positiveText, positiveList).setNegativeButton(R.string.btn_no, createDismissListener());
		builder.create().show();
	}

	public static void showConfirmDialog(
			Context context, int title, int content,
			int positiveText, DialogInterface.OnClickListener positiveList,
			int negativeText, DialogInterface.OnClickListener negativeList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(positiveText, positiveList)
				.setNegativeButton(negativeText, negativeList);
		// Always sets cancelable to false. The int overload that takes a cancelable flag is
		// showCancelableConfirmDialog.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Resource-id twin of the String showCancelableConfirmDialog; every text argument is a string
	 * resource id resolved by the builder.
	 */
	public static void showCancelableConfirmDialog(
			Context context, int title, int content,
			int positiveText, DialogInterface.OnClickListener positiveList,
			int negativeText, DialogInterface.OnClickListener negativeList, boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(positiveText, positiveList)
				.setNegativeButton(negativeText, negativeList);
		builder.setCancelable(isCancelable);
		builder.create().show();
	}

	/**
	 * Show dialog with only 1 button
	 *
	 * @param context		Context
	 * @param title			Dialog title
	 * @param content		Dialog content
	 * @param positiveText	Positive button text
	 * @param positiveList	Positive button listener
	 */
	public static void showSingleButtonDialog(
			Context context, String title, String content,
			String positiveText, DialogInterface.OnClickListener positiveList
	) {
		// With one positive button and cancelable off, the dialog closes only when that button is
		// pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(positiveText, positiveList);
		builder.setCancelable(false);
		builder.create().show();
	}

	public static void showSingleButtonDialog(
			Context context, int title, int content,
			int positiveText, DialogInterface.OnClickListener positiveList
	) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(positiveText, positiveList);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Unlike showSingleButtonDialog, the caller supplies no listener: the button only dismisses
	 * the dialog and nothing is reported back.
	 */
	public static void showDismissDialog(Context context, String title, String content, String positiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	public static void showDismissDialog(Context context, int title, int content, int positiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Same shape as showDismissDialog, but the button click first sets SharedApplication.isReady
	 * to false and then dismisses. Because the dialog is not cancelable, that click is the only
	 * path that clears the flag.
	 */
	public static void showDialogResettingFlag(
			Context context, String title, String content,
			String positiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedApplication.isReady = false;
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Create a listener that dismisses the dialog
	 *
	 * @return dismiss listener
	 */
	public static DialogInterface.OnClickListener createDismissListener() {
		// Each call returns a new listener instance; showYesNoDialog uses it for its negative
		// button.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Show dialog with list of item
	 *
	 * @param context			Context
	 * @param title				Dialog title
	 * @param arrayResource		Array of items
	 * @param itemList			Item listener
	 */
	public static void showListDialog(
			Context context, int title, int arrayResource,
			DialogInterface.OnClickListener itemList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setItems lists the entries of the array resource, and the listener's which argument is
		// the tapped entry's index, for example 0 for the first. Cancelable stays at the builder
		// default.
		builder.setTitle(title).setItems(arrayResource, itemList);
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Build dialog
	 *
	 * @param context		Context
	 * @param title			Dialog title
	 * @param content		Dialog content
	 * @param positiveText	Positive button text
	 * @param positiveList	Positive button listener
	 * @return				The dialog
	 */
	public static Dialog buildDialog(
			Context context, int title, int content,
			int positiveText, DialogInterface.OnClickListener positiveList
	) {
		// Returns the dialog without showing it; the caller must call show() and can keep the
		// reference to dismiss it later.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(positiveText, positiveList);
		builder.setCancelable(false);
		return builder.create();
	}

	/**
	 * String counterpart of showDismissDialog that returns the created dialog instead of showing
	 * it.
	 */
	public static Dialog buildDismissDialog(Context context, String title, String content, String positiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		return builder.create();
	}

}
