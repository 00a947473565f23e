/*
 * Checks for a newer app build, offers it in a dialog, then downloads and opens the package.
 * start() runs run() on this thread, which, after an optional delay, asks the PlayerClient for
 * version info and posts the result to handler, and handler shows the dialog on the thread that
 * built the object. Accepting the offer starts a second thread that streams the file to external
 * storage, reports percentages back through handler and finally posts the install. userCancelled
 * and progress are shared between these threads, and the static context serves all of them.
 */
package com.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TNewVerInfo;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.Show;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VersionUpdater extends Thread{
	
	  /**
	   * MSG_SHOW_DIALOG carries the update level in arg2; MSG_PROGRESS carries nothing and makes
	   * handler read progress.
	   */
	  public final int MSG_SHOW_DIALOG = 2;
	  public final int MSG_PROGRESS = 3;
	  /**
	   * When true, an absent update is still reported with a toast.
	   */
	  boolean manualCheck;

	  /**
	   * Cleared when the user accepts, and set by the cancel button or by declining when
	   * iUpRequire is 2. The download loop checks it before each read.
	   */
	  public boolean userCancelled = false;
	  private PlayerClient playerClient;
	  /**
	   * Last percentage reported. It is written only by the download thread and read by handler;
	   * because it starts at 0, a 0% reading sends no message.
	   */
	  private int progress;
	  /**
	   * Static, so each constructor call replaces it for every instance. It is cast to Activity
	   * when iUpRequire is 2 or progress reaches 99.
	   */
	  public static Context context;
	  String deviceSn;

	  /**
	   * Placeholder until run() replaces it with the query result, which may be null.
	   */
	  TNewVerInfo newVerInfo;

	  private Dialog progressDialog;

	  private ProgressBar progressBar;

	  private TextView percentText;
	  /**
	   * Set only by the seven-argument constructor.
	   */
	  boolean delayCheck;
	private String account;
	private int clientType;

	protected Boolean doInBackground(Void... params)
	  {
	    return Boolean.valueOf(true);
	  }

	  /**
	   * Called from the download thread; posting moves the dialog close and the install intent
	   * onto handler's thread.
	   */
	  public void dismissAndInstall()
	  {
	    this.handler.post(new Runnable()
	    {
	      public void run()
	      {
	        VersionUpdater.this.progressDialog.cancel();
	        VersionUpdater.this.installApk();
	      }
	    });
	  }

	  /**
	   * A true value shows a dialog with the server's prompt; a false value only toasts, and only
	   * for a manual check.
	   */
	  protected void showUpdateDialog(Boolean show)
	  {
	    if (show)
	    {
	      // Concatenating with "" turns a null prompt into the text "null" instead of failing.
	      AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.version_new)).setMessage(this.newVerInfo.sUpPromptMsg + "").setPositiveButton(R.string.version_updata, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialogInterface, int which)
	        {
	          // Reset so that an earlier cancel does not stop this download.
	          VersionUpdater.this.userCancelled = false;
	          LayoutInflater inflater = LayoutInflater.from(VersionUpdater.context);
	          VersionUpdater.this.progressDialog = new Dialog(VersionUpdater.context, R.style.progress_Dialog);
	          VersionUpdater.this.progressDialog.setCancelable(false);
	          View view = inflater.inflate(R.layout.pop_progress_layout, null);
	          VersionUpdater.this.progressBar = ((ProgressBar)view.findViewById(R.id.progressBar1));
	          VersionUpdater.this.percentText = ((TextView)view.findViewById(R.id.tv_percent));
	          VersionUpdater.this.progressBar.setMax(100);
	          Button cancelButton = (Button)view.findViewById(R.id.btn_cancel);
	          cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VersionUpdater.this.progressDialog.dismiss();
					VersionUpdater.this.userCancelled = true;
					// With iUpRequire 2, cancelling releases the player client, finishes the
					// activity and kills the process.
					if (VersionUpdater.this.newVerInfo.iUpRequire == 2){
						Activity activity = (Activity) context;
						VersionUpdater.this.playerClient.RealseClient(); //调用停止方法
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			});
	          VersionUpdater.this.progressDialog.setContentView(view);
	          VersionUpdater.this.progressDialog.setCanceledOnTouchOutside(false);
	          // An empty link toasts failure without showing the progress dialog or starting a
	          // download.
	          if ("".equals(VersionUpdater.this.newVerInfo.sUpDownLinkAddr)){
	            	Show.toast(context, R.string.update_fail);	        	  
	          } else {
	            VersionUpdater.this.progressDialog.show();
	            VersionUpdater.this.download();
	          }
	        }
	      }).setNegativeButton(R.string.negative, new DialogInterface.OnClickListener()
	      {
	        public void onClick(DialogInterface dialogInterface, int which)
	        {
	        	// At other levels the dialog's own dismiss closes it; only level 2 exits the app.
	        	if (VersionUpdater.this.newVerInfo.iUpRequire == 2){
		            VersionUpdater.this.userCancelled = true;
		            dialogInterface.dismiss();
		            Activity activity = (Activity) context;
					VersionUpdater.this.playerClient.RealseClient(); //调用停止方法
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
	        	}
	        }
	      }).show();
	      // Applied after show(). Back presses and outside taps then leave the dialog open, so one
	      // of its buttons must be chosen.
	      dialog.setCancelable(false);
	      dialog.setCanceledOnTouchOutside(false);
	      return;
	    }else if(manualCheck){
	    	Show.toast(context, R.string.version_noupdata);
	    }
	  }

	  /**
	   * Fetches sUpDownLinkAddr into external storage on its own thread, handing the handler the
	   * progress (what 3), then installs it. A failure closes the progress with the failure toast.
	   */
	  void download()
	  {
	    new Thread()
	    {
	      public void run()
	      {
	        // The file lands directly under external storage with the server-given name;
	        // installApk rebuilds the same path and checks it.
	        File apkFile = new File(Environment.getExternalStorageDirectory(), VersionUpdater.this.newVerInfo.sFileName);
	        apkFile.getParentFile().mkdirs();
	        try
	        {
	          URLConnection connection = new URL(VersionUpdater.this.newVerInfo.sUpDownLinkAddr).openConnection();
	          // This is -1 when the server sends no length; percent then stays 0 and the bar never
	          // moves.
	          long length = connection.getContentLengthLong();
	          long done = 0;
	          try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile))
	          {
	            byte[] buffer = new byte[8192];
	            // Checking userCancelled before each read lets a cancel stop the loop within one
	            // buffer.
	            for (int n; !VersionUpdater.this.userCancelled && (n = in.read(buffer)) > 0; )
	            {
	              out.write(buffer, 0, n);
	              done += n;
	              // Computed in long: 4,096 of 8,192 bytes gives 50.
	              int percent = length > 0 ? (int) (done * 100 / length) : 0;
	              // A message goes out only when the integer percent changes, so a download sends
	              // at most about a hundred.
	              if (percent != VersionUpdater.this.progress)
	              {
	                VersionUpdater.this.progress = percent;
	                VersionUpdater.this.handler.sendEmptyMessage(MSG_PROGRESS);
	              }
	            }
	          }
	          // A cancelled download leaves the partial file in place and does not install it.
	          if (!VersionUpdater.this.userCancelled)
	            VersionUpdater.this.dismissAndInstall();
	        }
	        catch (IOException e)
	        {
	          e.printStackTrace();
	          // Failures from the URL, the connection or the file are reported on handler's
	          // thread.
	          VersionUpdater.this.handler.post(new Runnable()
	          {
	            public void run()
	            {
	              VersionUpdater.this.progressDialog.dismiss();
	              Show.toast(context, R.string.update_fail);
	            }
	          });
	        }
	      }
	    }.start();
	  }

	  public void installApk()
	  {
	    File baseDir = Environment.getExternalStorageDirectory();
	    File apkFile = new File(baseDir, this.newVerInfo.sFileName);
	    // Rejects a name such as "../x.apk" that resolves outside external storage.
	    if (!isInsideDir(baseDir, apkFile))
	    {
	      Show.toast(context, R.string.update_fail);
	      return;
	    }
	    // Hands the file Uri to whichever activity handles the package-archive type.
	    Intent intent = new Intent("android.intent.action.VIEW");
	    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	    context.startActivity(intent);
	  }

	  /**
	   * Canonical paths resolve ".." and symbolic links before the comparison; any IOException
	   * counts as outside.
	   */
	  private static boolean isInsideDir(File dir, File file)
	  {
	    try
	    {
	      String base = dir.getCanonicalPath();
	      // The trailing separator stops a sibling such as /a/bc from matching base /a/b.
	      if (!base.endsWith(File.separator))
	        base = base + File.separator;
	      return file.getCanonicalPath().startsWith(base);
	    }
	    catch (IOException e)
	    {
	      return false;
	    }
	  }

	  /**
	   * A no-argument Handler binds to the constructing thread's Looper, so construction needs a
	   * Looper thread, and every case below runs there.
	   */
	  private Handler handler = new Handler()
	  {
	    public void handleMessage(Message msg)
	    {
	      switch (msg.what)
	      {
	      case MSG_PROGRESS:
	        VersionUpdater.this.progressBar.setProgress(VersionUpdater.this.progress);
	        VersionUpdater.this.percentText.setText(VersionUpdater.this.progress + "%");
	        // At 99% or more, this closes the progress dialog, releases the player client and
	        // finishes the activity while the download thread keeps writing; dismissAndInstall
	        // posts the install separately.
	        if (VersionUpdater.this.progress >= 99){
	    		VersionUpdater.this.progressDialog.dismiss();
	        	Activity activity = (Activity) context;
				VersionUpdater.this.playerClient.RealseClient(); //调用停止方法
				activity.finish();
	        }
	        break;
	      case MSG_SHOW_DIALOG: 
	        // arg2 is iUpRequire from run(), or 0 for a manual check that found no update.
	        VersionUpdater.this.showUpdateDialog(msg.arg2 != 0);
	      }
	    }
	  };

	  /**
	   * delay makes run() sleep four seconds before querying.
	   */
	  public VersionUpdater(Context activityContext, String account, int ClientType,String sn, PlayerClient Client,boolean manual,boolean delay)
	  {
		  delayCheck = delay;
		  this.manualCheck = manual;
	    context = activityContext;
	    this.account = account;
	    this.clientType = ClientType;
	    this.deviceSn = sn;
	    this.playerClient = Client;
	    this.newVerInfo = new TNewVerInfo();
	  }

	  public void run()
	  {
		  if(delayCheck){
			  try {
				// An interrupt ends the wait early, and the check still proceeds.
				sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		  }
		  // Without a device serial there is no query and no message, even for a manual check.
		  if(TextUtils.isEmpty(deviceSn))return;
	    this.newVerInfo = this.playerClient.QueryNewVerInfoEx(this.account,this.clientType, 3, this.deviceSn,AppConfig.appVersion);
	    // A null result, an iUpRequire of 0 or a version number containing "v2.3.2" shows no update:
	    // a manual check says so, any other posts nothing.
	    if ((this.newVerInfo != null)&&(this.newVerInfo.iUpRequire != 0)&&(!this.newVerInfo.sNewVerNo.contains("v2.3.2")))
	    {
		      // iUpRequire travels in arg2, which handler tests against 0.
		      this.handler.sendMessage(Message.obtain(this.handler, MSG_SHOW_DIALOG, 0, this.newVerInfo.iUpRequire));
	    } else if (manualCheck) {
	      this.handler.sendMessage(Message.obtain(this.handler, MSG_SHOW_DIALOG, 0, 0));
	    }
	  }

	  /**
	   * Same as the other constructor, with delayCheck left false.
	   */
	  public VersionUpdater(Context activityContext, String account, int ClientType,String sn, PlayerClient Client,boolean manual)
	  {
		  this.manualCheck = manual;
	    context = activityContext;
	    this.account = account;
	    this.clientType = ClientType;
	    this.deviceSn = sn;
	    this.playerClient = Client;
	    this.newVerInfo = new TNewVerInfo();
	  }
}
