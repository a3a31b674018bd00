package com.selmemex.keeweight.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
	/**
	 * Builds and shows a progress dialog with the message.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		return ProgressDialog.show(context, null, message);
	}

	/**
	 * A null dialog is ignored. A hidden dialog can be shown again.
	 */
	public static void hideDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
