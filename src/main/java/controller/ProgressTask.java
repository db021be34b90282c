/*
 * Runs a subclass's task() off the UI thread behind a progress dialog the user cannot cancel, and
 * reports the outcome back on the UI thread. onPreExecute shows the dialog. doInBackground catches
 * any exception from task() and returns it as the result instead of letting it escape.
 * onPostExecute dismisses the dialog, then shows either an alert with the exception message or the
 * fixed success toast.
 */
package controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class ProgressTask extends AsyncTask<Integer, Void, Exception> {
	private ProgressDialog dialog;
	private Context context;
	private String msg;

	public ProgressTask(Context context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	/**
	 * Runs on the background thread, so it must not touch views; any exception thrown here becomes
	 * the alert shown afterwards.
	 */
	public abstract void task() throws Exception;

	@Override
	protected Exception doInBackground(Integer... params) {
		Exception e = null;
		try {
			task();
		} catch (Exception ex) {
			e = ex;
		}
		return e;
	}

	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}

	public void handleException(Exception e) {				
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Atenção!");
		builder.setMessage(e.getMessage());
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void onPostExecute(Exception result) {
		dialog.dismiss();
		super.onPostExecute(result);
		if (result != null) {
			handleException(result);
		} else {		 
			Toast toastSucesso = Toast.makeText(context,"Operação realizada com sucesso!", Toast.LENGTH_SHORT); 
			toastSucesso.show();
		}

	}

}
