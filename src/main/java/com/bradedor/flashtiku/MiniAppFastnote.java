/*
 * Runs a note app as local web pages inside a WebView, with a native floating toolbar, a
 * background sync and a way to replace the local note database. onCreate starts a sync of tags,
 * notes and note-tag links on a worker thread, guarded by a static flag, then sets up the WebView
 * and its JavaScript bridge, the toolbar buttons and a background VIP check. The database dialog
 * offers a cloud download, an import from device storage and two server-side delete requests.
 * Download and import both write a ".tmp" file beside the local database, and
 * replaceWithTempDatabase checks it and swaps it in with a ".bak" backup. Network work runs on
 * plain threads or an AsyncTask, and dialogs and toasts are updated back on the UI thread.
 */
package com.bradedor.flashtiku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.DbFastnote;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagRuntimeAction;
import com.bradedor.flashtiku.webview.FastnoteWebAppWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppFastnote extends BaseActivity {
	private WebView mywebview1;
	private ImageButton closeButton;
	private ImageButton homeButton;
	private ImageButton tagsButton;
	private ImageButton databaseButton;
	private ImageButton vipButton;
	private ImageButton pageButton;
	private ImageButton toggleBtn;
	/**
	 * Shared between showUrlFetchProgressDialog and the UI callbacks of
	 * fetchDatabaseUrlFromServer, so each outcome of the fetch can close the spinner.
	 */
	private AlertDialog urlFetchDialog;    // 获取下载链接的弹窗
	private TextView urlFetchText;        // 获取链接弹窗的文本
	private ProgressBar urlFetchProgressBar; // 获取链接弹窗的进度条
	private ProgressBar downloadProgressBar; // 下载进度条
	private TextView downloadProgressText;   // 下载进度文本
	private AlertDialog downloadProgressDialog; // 下载进度弹窗
	/**
	 * Kept in a field so the cancel button of the download dialog can reach the running task.
	 */
	private DatabaseDownloadTask downloadTask;  // 下载异步任务
	/**
	 * true means the toolbar buttons are shown; the toggleBtn listener reads it to choose hide or
	 * show, then flips it.
	 */
	private boolean isExpanded = true;
	/**
	 * Static, so it is shared by every instance of this activity: a sync started by a recreated
	 * activity returns at once while an earlier one is still running.
	 */
	private static boolean isSyncing = false; // 正在同步标志
	/**
	 * Matched in onActivityResult to pick out the result of the file picker opened from the local
	 * storage card.
	 */
	private static final int REQUEST_CODE_IMPORT_DB = 1004; // 手机存储导入

	private void initWebview1() {
		mywebview1 = findViewById(R.id.mywebview1);
		// WebView 对象: mywebview1
		mywebview1.setWebViewClient(new FastnoteWebAppWebView(this));
		// 获取WebView的设置
		WebSettings webSettings = mywebview1.getSettings();
		// 1. 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 2. 启用文件访问和内容访问
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		// 3. 启用DOM存储
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(true);     // 允许从 file URL 加载
		// 5. 允许自动打开窗口（用于处理window.open）
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		String ua = mywebview1.getSettings().getUserAgentString();
		// String.replace changes every "Android" in the agent string, so pages can find the
		// APP_WEBVIEW marker in navigator.userAgent.
		String ua2 = ua.replace("Android", "APP_WEBVIEW Android");
		mywebview1.getSettings().setUserAgentString(ua2);  //设置 UserAgent
		JsInterface ji = new JsInterface(this);
		// Makes the JsInterface object reachable from page scripts as window.AndroidJsInterface;
		// on API 17+ only methods annotated with @JavascriptInterface are exposed.
		mywebview1.addJavascriptInterface(ji, "AndroidJsInterface");
		mywebview1.setWebChromeClient(new WebChromeClient());
		mywebview1.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only ACTION_DOWN of the back key is consumed, and only while the WebView has
				// history; in every other case it returns false, so the activity handles back
				// itself.
				if(event.getAction() == KeyEvent.ACTION_DOWN){

					if(keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack()){
						mywebview1.goBack();
						return true;
					}

				}
				return false;
			}
		});

		String url = UrlConfig.local_fastnote_index_url;        //笔记主页

		mywebview1.loadUrl(url);
	}

	/**
	 * Runs the three syncs in order on one new thread: documents, then tags, then document-tag
	 * links. It has no isSyncing guard, and an exception in one step ends the thread and skips the
	 * later steps.
	 */
	private void do_fastnotedocument_update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Common.syncFastnoteDocumentsFromServerByPage(getApplicationContext());
				Common.syncFastnoteTagsFromServerByPage(getApplicationContext());
				Common.syncFastnoteDocumentTagsFromServerByPage(getApplicationContext());
			}
		}).start();
	}

	/**
	 * Guarded by isSyncing. The finally block clears the flag even when a step throws, but that
	 * exception still ends the thread and skips the steps after it.
	 */
	private void do_fastnotedocument_update_v1() {
		if (isSyncing) {
			return; // 正在同步，跳过本次调用
		}
		isSyncing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 1. 先拉取笔记
					Common.syncFastnoteDocumentsFromServerByPage(getApplicationContext());
					// 2. 再拉取笔记标签
					Common.syncFastnoteDocumentTagsFromServerByPage(getApplicationContext());
					// 3. 最后拉取标签
					Common.syncFastnoteTagsFromServerByPage(getApplicationContext());
				} finally {
					isSyncing = false;
				}
			}
		}).start();
	}

	/**
	 * Each step has its own try, so a failing step only stores a runtime of 0L through its own
	 * runtime action, and the later steps still run.
	 */
	private void do_fastnotedocument_update_v2() {
		if (isSyncing) {
			return; // 正在同步，跳过本次调用
		}
		isSyncing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 1. 先拉取笔记
					try {
						Common.syncFastnoteDocumentsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteRuntimeAction db_action = new DbFastnoteRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 2. 再拉取笔记标签
					try {
						Common.syncFastnoteDocumentTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteDocumentTagRuntimeAction db_action = new DbFastnoteDocumentTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 3. 最后拉取标签
					try {
						Common.syncFastnoteTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteTagRuntimeAction db_action = new DbFastnoteTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
				} finally {
					isSyncing = false;
				}
			}
		}).start();
	}

	/**
	 * Same per-step handling as v2, but the order is tags, then documents, then document-tag
	 * links.
	 */
	private void do_fastnotedocument_update_v3() {
		if (isSyncing) {
			return; // 正在同步，跳过本次调用
		}
		isSyncing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 1. 先拉取标签
					try {
						Common.syncFastnoteTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteTagRuntimeAction db_action = new DbFastnoteTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 2. 再拉取笔记
					try {
						Common.syncFastnoteDocumentsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteRuntimeAction db_action = new DbFastnoteRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 3. 最后拉取笔记标签
					try {
						Common.syncFastnoteDocumentTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteDocumentTagRuntimeAction db_action = new DbFastnoteDocumentTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
				} finally {
					isSyncing = false;
				}
			}
		}).start();
	}

	/**
	 * The variant used by onCreate. It runs in the v3 order, then compares the document-tag
	 * runtime from before and after the sync to decide whether to tell the user that new data
	 * arrived.
	 */
	private void do_fastnotedocument_update_v4() {
		if (isSyncing) {
			return; // 正在同步，跳过本次调用
		}
		isSyncing = true;
		// 记录更新前的时间戳
		DbFastnoteDocumentTagRuntimeAction db_tag_action = new DbFastnoteDocumentTagRuntimeAction();
		// Read on the calling thread before the worker starts, so the baseline comes before
		// anything the sync writes.
		Long initialRuntime = db_tag_action.getRuntime(getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 1. 先拉取标签
					try {
						Common.syncFastnoteTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteTagRuntimeAction db_action = new DbFastnoteTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 2. 再拉取笔记
					try {
						Common.syncFastnoteDocumentsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteRuntimeAction db_action = new DbFastnoteRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
					// 3. 最后拉取笔记标签
					try {
						Common.syncFastnoteDocumentTagsFromServerByPage(getApplicationContext());
					} catch (Exception e) {
						DbFastnoteDocumentTagRuntimeAction db_action = new DbFastnoteDocumentTagRuntimeAction();
						db_action.saveRuntime(getApplicationContext(), 0L);
					}
				} finally {
					// Cleared before the check is posted, so a new sync may start while the
					// comparison is still queued.
					isSyncing = false;
					// 检查时间戳是否变化
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DbFastnoteDocumentTagRuntimeAction db_tag_action = new DbFastnoteDocumentTagRuntimeAction();
							Long currentRuntime = db_tag_action.getRuntime(getApplicationContext());
							if (currentRuntime>initialRuntime) {
								onSyncCompleted();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Shows a long toast saying the new documents are stored and can be seen after a refresh; the
	 * WebView is not reloaded here.
	 */
	private void onSyncCompleted() {
		// 这里写同步完成后想要执行的操作
		Toast.makeText(getApplicationContext(), "新文档数据更新完毕，刷新后可以查看", Toast.LENGTH_LONG).show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fastnote_activity);

		//同步参考文档更新
		do_fastnotedocument_update_v4();

		// Blocks the UI thread for 200 ms before the WebView loads; an interrupt is swallowed.
		try{Thread.sleep(200);}catch (Exception e){}

		initWebview1();

		closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		homeButton = findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = UrlConfig.local_fastnote_index_url;  //笔记主页
				mywebview1.loadUrl(url);
			}
		});

		tagsButton = findViewById(R.id.tagsButton);
		tagsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = UrlConfig.local_fastnote_tag_index_url;  //标签备份-所有标签
				mywebview1.loadUrl(url);
			}
		});

		databaseButton = findViewById(R.id.databaseButton);
		databaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatabaseDialog();
			}
		});

		vipButton = findViewById(R.id.vipButton);
		vipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JsInterface ji = new JsInterface(view.getContext());
				ji.open_fastnote_android_order();
			}
		});

		pageButton = findViewById(R.id.pageButton);
		pageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = UrlConfig.local_fastnote_index_page_url;
				mywebview1.loadUrl(url);
			}
		});

		// Called after vipButton is assigned above, because the check's UI callbacks call
		// setActivated on it.
		checkUserVipStatus();

		toggleBtn = findViewById(R.id.toggleBtn);
		// Hides or shows the six toolbar buttons together, swaps the toggle icon and calls the
		// page function toggle_fab_container with the new visibility, so the page's own buttons
		// follow the toolbar.
		toggleBtn.setOnClickListener(v -> {
			if (isExpanded) {
				// 隐藏工具栏
				homeButton.setVisibility(View.GONE);
				databaseButton.setVisibility(View.GONE);
				vipButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				pageButton.setVisibility(View.GONE);
				tagsButton.setVisibility(View.GONE);
				toggleBtn.setImageResource(R.drawable.toggle_off_solid); // 更换按钮图标
				mywebview1.evaluateJavascript("javascript:toggle_fab_container(false);", null);
			} else {
				// 显示工具栏
				homeButton.setVisibility(View.VISIBLE);
				databaseButton.setVisibility(View.VISIBLE);
				vipButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
				pageButton.setVisibility(View.VISIBLE);
				tagsButton.setVisibility(View.VISIBLE);
				toggleBtn.setImageResource(R.drawable.toggle_on_solid); // 更换按钮图标
				mywebview1.evaluateJavascript("javascript:toggle_fab_container(true);", null);
			}
			// Flipped after the views change, so the first click (state true) hides the toolbar.
			isExpanded = !isExpanded; // 切换状态
		});
	}

	// 检查VIP状态
	private void checkUserVipStatus() {
		// A GET request to the VIP API with the uuid as a "/my_uuid/" path segment and 5 s connect
		// and read timeouts. A non-200 reply, an exception or any body other than true leaves the
		// button not activated.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String urlString = UrlConfig.sys_fastnote_is_vip_ok_api_url + "/my_uuid/" + Common.get_my_uuid(MiniAppFastnote.this);
					conn = (HttpURLConnection) new URL(urlString).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);

					boolean isVip = false;

					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						try (InputStream inputStream = conn.getInputStream()) {
							// The "\A" delimiter makes the whole body one token, which is trimmed,
							// lower-cased and stripped of double quotes: a body of "TRUE" in
							// quotes plus a newline becomes true. An empty body makes next()
							// throw, and the outer catch sets false.
							isVip = "true".equals(new Scanner(inputStream, StandardCharsets.UTF_8.name())
									.useDelimiter("\\A").next().trim().toLowerCase().replaceAll("\"", ""));
						}
					} else {
						Log.e("VIP_CHECK", "HTTP Error: " + responseCode);
					}

					final boolean finalIsVip = isVip;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// setActivated only sets the view's activated state, which drawable
							// selectors can use to show VIP status.
							vipButton.setActivated(finalIsVip);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							vipButton.setActivated(false);
						}
					});
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		}).start();
	}

	/**
	 * Builds the options dialog from a layout with four cards: cloud download, import from
	 * storage, delete the cloud backup and delete all online notes. Each card closes this dialog.
	 */
	private void showDatabaseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog); // 使用自定义样式
		builder.setTitle("数据管理[警告：远程数据下载会直接覆盖本地数据]");

		// 使用自定义布局
		View dialogView = getLayoutInflater().inflate(R.layout.fastnote_dialog_database_options, null);
		builder.setView(dialogView);

		AlertDialog dialog = builder.create();

		// 设置卡片点击事件
		CardView cloudBackupCard = dialogView.findViewById(R.id.card_cloud_backup);
		CardView localStorageCard = dialogView.findViewById(R.id.card_local_storage);

		// 设置卡片内容
		TextView cloudBackupTitle = dialogView.findViewById(R.id.title_cloud_backup);
		TextView cloudBackupDesc = dialogView.findViewById(R.id.desc_cloud_backup);
		TextView localStorageTitle = dialogView.findViewById(R.id.title_local_storage);
		TextView localStorageDesc = dialogView.findViewById(R.id.desc_local_storage);
		ImageView cloudBackupIcon = dialogView.findViewById(R.id.icon_cloud_backup);
		ImageView localStorageIcon = dialogView.findViewById(R.id.icon_local_storage);

		cloudBackupIcon.setImageResource(R.drawable.ic_cloud_download_128);
		localStorageIcon.setImageResource(R.drawable.file_mport_solid_full);

		cloudBackupTitle.setText("云端备份下载");
		cloudBackupDesc.setText("从云端安全下载您的数据到本地");
		localStorageTitle.setText("手机存储导入");
		localStorageDesc.setText("从手机内部存储导入数据文件");

		cloudBackupCard.setOnClickListener(v -> {
			// The dialog is passed along so the fetch and download steps can dismiss it again
			// later; they check isShowing first.
			downloadDatabaseFromServer(dialog);
			dialog.dismiss();
		});

		localStorageCard.setOnClickListener(v -> {
			// Opens the system picker for any MIME type; the chosen file comes back in
			// onActivityResult under REQUEST_CODE_IMPORT_DB.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("*/*");
			startActivityForResult(pick, REQUEST_CODE_IMPORT_DB);
			dialog.dismiss();
		});
		// 设置对话框宽度为屏幕宽度
		if (dialog.getWindow() != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The width is the full screen width in pixels, and the height wraps the content.
			dialog.getWindow().setLayout(width, height);
		}

		// 在dialogView中获取新卡片的引用
		CardView deleteBackupCard = dialogView.findViewById(R.id.card_delete_backup);
		CardView deleteOnlineNotesCard = dialogView.findViewById(R.id.card_delete_online_notes);

		// Both delete cards close the options dialog first and open a confirmation dialog; the
		// server request is sent only from its positive button.
		deleteBackupCard.setOnClickListener(v -> {
			dialog.dismiss();
			new AlertDialog.Builder(this, R.style.CustomAlertDialog)
					.setTitle("⚠️ 删除云端备份")
					.setMessage("确定要删除服务器上的所有备份数据吗？\n\n此操作不可恢复！")
					.setPositiveButton("删除", (d, w) -> deleteCloudBackupData())
					.setNegativeButton("取消", null)
					.show();
		});

		deleteOnlineNotesCard.setOnClickListener(v -> {
			dialog.dismiss();
			new AlertDialog.Builder(this, R.style.CustomAlertDialog)
					.setTitle("⚠️ 删除所有在线笔记")
					.setMessage("确定要永久删除服务器上的所有笔记内容吗？\n\n此操作不可恢复！")
					.setPositiveButton("删除", (d, w) -> deleteAllOnlineNotes())
					.setNegativeButton("取消", null)
					.show();
		});

		dialog.show(); // 显示对话框
	}

	/**
	 * Checks the network first, so no spinner is shown when offline. Then it shows the spinner and
	 * starts the fetch, which opens the download on success.
	 */
	private void downloadDatabaseFromServer(AlertDialog dialog) {
		// 检查网络连接
		if(!isNetworkAvailable()){
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}

		// 显示获取链接的进度条弹窗
		showUrlFetchProgressDialog();

		// 调用服务器获取下载链接
		fetchDatabaseUrlFromServer(dialog);
	}

	/**
	 * An indeterminate spinner that cannot be cancelled; it is closed only by the fetch callbacks
	 * through urlFetchDialog.
	 */
	private void showUrlFetchProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("获取下载链接");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		urlFetchProgressBar = new ProgressBar(this);
		urlFetchText = new TextView(this);
		urlFetchText.setText("正在获取数据库下载链接...");
		urlFetchText.setPadding(0, 16, 0, 16);
		urlFetchText.setGravity(Gravity.CENTER);

		layout.addView(urlFetchProgressBar);
		layout.addView(urlFetchText);

		builder.setView(layout);
		builder.setCancelable(false);
		urlFetchDialog = builder.create();
		urlFetchDialog.show();
	}

	/**
	 * Sends a GET with the value of Common.get_my_uuid_en, URL-encoded, as a path segment, using
	 * 15 s timeouts. There are four outcomes: a URL is found and the download starts, the reply
	 * has no URL and its msg is shown, a non-200 code is shown, or the exception message is shown.
	 * Each one dismisses the spinner on the UI thread.
	 */
	private void fetchDatabaseUrlFromServer(AlertDialog dialog) {
		new Thread(() -> {
			try {
				String my_uuid_en = Common.get_my_uuid_en(this);
				String my_uuidEnc = URLEncoder.encode(my_uuid_en, StandardCharsets.UTF_8.toString());
				String getUrlApi = UrlConfig.sys_get_myfastnote_database_url + "/my_uuid/" + my_uuidEnc;

				URL url = new URL(getUrlApi);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = conn.getInputStream();
					// convertStreamToString reads with the platform default charset.
					String result = convertStreamToString(inputStream);
					inputStream.close();

					// 解析响应获取下载链接
					String downloadUrl = parseDatabaseUrlFromResponse(result);
					// A null result (bad JSON or neither key present) and an empty one ("data"
					// without database_url) both go to the error branch.
					if (downloadUrl != null && !downloadUrl.isEmpty()) {
						// 关闭获取链接的弹窗
						runOnUiThread(() -> {
							if (urlFetchDialog != null && urlFetchDialog.isShowing()) {
								urlFetchDialog.dismiss();
							}
							// 开始下载
							startDatabaseDownload(downloadUrl, dialog);
						});
					} else {
						runOnUiThread(() -> {
							if (urlFetchDialog != null && urlFetchDialog.isShowing()) {
								urlFetchDialog.dismiss();
							}
							// 安全地解析 JSON，避免异常
							String errorMsg = "";
							try {
								JSONObject jsonResult = new JSONObject(result);
								// optString gives an empty text when msg is absent; only a body
								// that is not JSON gets the parse error message.
								errorMsg = jsonResult.optString("msg", "");
							} catch (JSONException e) {
								errorMsg = "JSON解析错误";
							}
							Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
						});
					}
				} else {
					runOnUiThread(() -> {
						// 清理弹窗对象
						if (urlFetchDialog != null && urlFetchDialog.isShowing()) {
							urlFetchDialog.dismiss();
						}
						Toast.makeText(this, "服务器错误: " + responseCode, Toast.LENGTH_SHORT).show();
					});
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				final String errorMsg = "获取链接失败: " + e.getMessage();
				runOnUiThread(() -> {
					// 清理弹窗对象
					if (urlFetchDialog != null && urlFetchDialog.isShowing()) {
						urlFetchDialog.dismiss();
					}
					Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
				});
			}
		}).start();
	}

	private String convertStreamToString(InputStream is) {
		// The "\A" delimiter returns the whole stream as one token; an empty stream gives "".
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Prefers data.database_url, then a top-level url, and otherwise returns null. Example:
	 * {"data":{"database_url":"u"}} gives "u", {"url":"v"} gives "v", and {"msg":"m"} gives null.
	 * A "data" that is not an object makes getJSONObject throw, which also gives null.
	 */
	private String parseDatabaseUrlFromResponse(String jsonResponse) {
		try {
			JSONObject jsonObject = new JSONObject(jsonResponse);
			if (jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				return data.optString("database_url", "");
			} else if (jsonObject.has("url")) {
				return jsonObject.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows a horizontal bar from 0 to 100 that cannot be dismissed by tapping outside. Its cancel
	 * button calls cancel(true), which interrupts the worker, and closes both this dialog and the
	 * options dialog.
	 */
	private void startDatabaseDownload(String url, AlertDialog parentDialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("下载数据库");

		// 创建自定义进度条视图
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		downloadProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		downloadProgressBar.setMax(100);
		downloadProgressText = new TextView(this);
		downloadProgressText.setText("准备下载...");
		downloadProgressText.setPadding(0, 16, 0, 16);
		downloadProgressText.setGravity(Gravity.CENTER);

		layout.addView(downloadProgressBar);
		layout.addView(downloadProgressText);

		builder.setView(layout);
		builder.setCancelable(false); // 防止下载过程中取消
		builder.setNegativeButton("取消", (dialog, which) -> {
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			dialog.dismiss();
			parentDialog.dismiss();
		});

		downloadProgressDialog = builder.create();
		downloadProgressDialog.show();

		// 开始下载
		downloadTask = new DatabaseDownloadTask(parentDialog);
		downloadTask.execute(url);
	}

	/**
	 * Downloads into the ".tmp" file next to the database on a background thread. Progress and the
	 * final result come back on the UI thread, where a successful run hands the file to
	 * replaceWithTempDatabase.
	 */
	private class DatabaseDownloadTask extends AsyncTask<String, Integer, Boolean> {
		private AlertDialog parentDialog;
		private String errorMessage = "";

		public DatabaseDownloadTask(AlertDialog parentDialog) {
			this.parentDialog = parentDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			downloadProgressBar.setProgress(0);
			downloadProgressText.setText("正在连接服务器...");
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			String urlString = urls[0];
			HttpURLConnection conn = null;
			InputStream input = null;
			OutputStream output = null;

			try {
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);

				int responseCode = conn.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					errorMessage = "服务器错误: " + responseCode+"bbb";
					return false;
				}

				// getContentLength returns -1 when the size is unknown; then no progress is
				// published and the connecting text stays until the end.
				int fileLength = conn.getContentLength();
				input = conn.getInputStream();
				File original_db_file = new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name);
				// 使用临时文件存储下载内容
				String tempDbPath = original_db_file.getAbsolutePath() + ".tmp";
				File tempDbFile = new File(tempDbPath);
				output = new FileOutputStream(tempDbFile);
				byte[] buffer = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(buffer)) != -1) {
					// 取消检查
					if (isCancelled()) {
						return false;
					}
					output.write(buffer, 0, count);
					total += count;
					if (fileLength > 0) {
						// total is a long, so total * 100 does not overflow int. Example:
						// 2,097,152 of 8,388,608 bytes gives 25.
						int progress = (int) (total * 100 / fileLength);
						// 更新进度
						publishProgress(progress, (int)total, fileLength);
					}
				}
				output.flush();
				// Whether the file is complete is judged afterwards by validateDatabase, not by
				// comparing total with fileLength.
				return true;

			} catch (Exception e) {
				errorMessage = "下载失败: " + e.getMessage();
				e.printStackTrace();
				return false;
			} finally {
				// Streams and the connection are closed on every return path, including cancel and
				// error.
				try {
					if (input != null) input.close();
					if (output != null) output.close();
					if (conn != null) conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The values arrive in the order published: percent, bytes so far, total bytes.
			int progress = values[0];
			int downloaded = values[1];
			int total = values[2];

			downloadProgressBar.setProgress(progress);
			String downloadedStr = formatFileSize(downloaded);
			String totalStr = formatFileSize(total);
			downloadProgressText.setText(String.format("下载中... %d%% (%s/%s)", progress, downloadedStr, totalStr));
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// 关闭下载进度对话框
			if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
				downloadProgressDialog.dismiss();
			}

			// The replacement runs here on the UI thread, after the output stream was closed in
			// doInBackground's finally.
			if (success) {
				Toast.makeText(MiniAppFastnote.this, "数据库下载成功！", Toast.LENGTH_SHORT).show();
				replaceWithTempDatabase();
			} else {
				Toast.makeText(MiniAppFastnote.this, "下载失败: " + errorMessage, Toast.LENGTH_LONG).show();
			}

			// 关闭父对话框
			if (parentDialog != null && parentDialog.isShowing()) {
				parentDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
				downloadProgressDialog.dismiss();
			}
			Toast.makeText(MiniAppFastnote.this, "下载已取消", Toast.LENGTH_SHORT).show();
			if (parentDialog != null && parentDialog.isShowing()) {
				parentDialog.dismiss();
			}
		}

		/**
		 * digitGroups is the floor of log base 1024 of the size. Example: 1536 gives about 1.058,
		 * so 1 and "1.5 KB"; 5,242,880 gives 2 and "5 MB". The callers pass ints, so digitGroups
		 * is at most 3 and stays inside units.
		 */
		private String formatFileSize(long size) {
			if (size <= 0) return "0 B";
			final String[] units = new String[] { "B", "KB", "MB", "GB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful import from the picker with data is handled; other request codes and a
		// cancelled picker return here.
		if (requestCode != REQUEST_CODE_IMPORT_DB || resultCode != RESULT_OK || data == null) return;
		// 与云端下载相同：先写入临时文件，验证后替换
		String tempDbPath = new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name).getAbsolutePath() + ".tmp";
		try (InputStream in = getContentResolver().openInputStream(data.getData());
			 OutputStream out = new FileOutputStream(tempDbPath)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (Exception e) {
			Toast.makeText(this, "导入失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		replaceWithTempDatabase();
	}

	/** 验证下载或导入的临时文件，有效则替换本地数据库 */
	private void replaceWithTempDatabase() {
		File original_db_file = new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name);
		String oldDbPath = original_db_file.getAbsolutePath();
		// 使用临时文件存储下载内容
		String tempDbPath = original_db_file.getAbsolutePath() + ".tmp";
		// 验证文件完整性
		if (validateDatabase(tempDbPath)) {
			// 替换旧的数据库文件
			replaceDatabaseFile(MiniAppFastnote.this, tempDbPath, oldDbPath);
		} else {
			Toast.makeText(MiniAppFastnote.this, "数据库文件损坏或无效", Toast.LENGTH_LONG).show();
			new File(tempDbPath).delete(); // 删除无效文件
		}
	}

	/**
	 * Accepts a file only if it opens read-only as SQLite, has a tb_fastnote_document table and
	 * that table has at least one row. Example: the table exists with 0 rows gives false; a file
	 * that is not SQLite makes openDatabase throw, which gives false.
	 */
	private boolean validateDatabase(String dbPath) {
		SQLiteDatabase db = null;
		try {
			// 尝试打开数据库
			db = SQLiteDatabase.openDatabase(
					dbPath, null, SQLiteDatabase.OPEN_READONLY);

			//检查数据库中是否有表
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"tb_fastnote_document"});
			if (!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return false; // 没有表
			}
			cursor.close();


			// 检查数据库中是否有数据
			Cursor dataCursor = db.rawQuery("SELECT COUNT(*) FROM " + "tb_fastnote_document", null);
			if (dataCursor.moveToFirst()) {
				long count = dataCursor.getLong(0);
				if (count > 0) {
					dataCursor.close();
					db.close();
					return true; // 有数据，有效
				}
			}
			dataCursor.close();
			db.close();
			return false; // 没有数据，无效
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) db.close();
			return false;
		}
	}

	/**
	 * Moves the current database to ".bak", then renames the new file into place, falling back to
	 * a stream copy. The backup is deleted after success and renamed back after an IOException,
	 * and the finally block removes the source.
	 */
	private void replaceDatabaseFile(Context context, String newDbFilePath, String targetDbPath) {
		File newDbFile = new File(newDbFilePath);
		File targetDbFile = new File(targetDbPath);

		// 检查源文件是否存在
		if (!newDbFile.exists()) {
			Toast.makeText(context, "源数据库文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		File backupDbFile = new File(targetDbPath + ".bak");
		try {
			// 如果目标文件已存在，先移为备份，替换失败时还原
			if (targetDbFile.exists()) {
				// If this rename fails, no backup exists yet, so the catch restores nothing and
				// the target stays where it was.
				if (!targetDbFile.renameTo(backupDbFile)) {
					throw new IOException("无法移走目标数据库文件: " + targetDbPath);
				}
			}

			// 重命名新文件为目标文件名
			boolean success = newDbFile.renameTo(targetDbFile);

			if (success) {
				Toast.makeText(context, "数据库替换成功", Toast.LENGTH_SHORT).show();
				// Reloading the index page makes the pages read the new database.
				mywebview1.loadUrl(UrlConfig.local_fastnote_index_url); // 重新加载页面以刷新 db 数据
			} else {
				// 备用方案：使用输入输出流复制
				copyFileUsingStream(newDbFile, targetDbFile);
				Toast.makeText(context, "数据库替换成功（通过复制）", Toast.LENGTH_SHORT).show();
				mywebview1.loadUrl(UrlConfig.local_fastnote_index_url); // 重新加载页面以刷新 db 数据
			}
			// Reached only after the rename or the copy succeeded, so the old database is dropped
			// only then.
			backupDbFile.delete();

		} catch (IOException e) {
			if (backupDbFile.exists()) backupDbFile.renameTo(targetDbFile); // 还原本地数据库
			Toast.makeText(context, "替换失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			// 清理临时文件
			if (newDbFile.exists()) {
				newDbFile.delete();
			}
		}
	}

	/**
	 * Copies with a 1 KB buffer; read returns -1 at end of stream, which also ends the > 0 loop.
	 */
	private void copyFileUsingStream(File source, File dest) throws IOException {
		try (InputStream in = new FileInputStream(source);
			 OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	/**
	 * On API 23+ it needs an active network with a Wi-Fi, cellular or Ethernet transport; it does
	 * not check that the network really reaches the internet. On older APIs it uses
	 * NetworkInfo.isConnected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) return false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// API 23+ 使用新API
			Network network = connectivityManager.getActiveNetwork();
			if (network == null) return false;
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
			return capabilities != null &&
					(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
							capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
							capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
		} else {
			// API < 23 使用旧API
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnected();
		}
	}

	/**
	 * Posts the uuid to the delete-backup API through utils.Common.doPostUrl, not the bll.Common
	 * imported above. Any response containing "success" counts as done; null or anything else
	 * shows the failure toast.
	 */
	private void deleteCloudBackupData() {
		// 调用服务器API删除备份
		Toast.makeText(this, "正在删除云端备份...", Toast.LENGTH_SHORT).show();

		new Thread(() -> {
			// 调用删除API
			ArrayList<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("my_uuid", Common.get_my_uuid(this)));

			String response = com.bradedor.flashtiku.utils.Common.doPostUrl(
					UrlConfig.sys_fastnote_delete_backup_database_url, params);

			if (response != null && response.contains("success")) {
				runOnUiThread(() -> Toast.makeText(this, "云端备份已删除", Toast.LENGTH_SHORT).show());
			} else {
				runOnUiThread(() -> Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show());
			}
		}).start();
	}

	/**
	 * Same request shape as deleteCloudBackupData, but when the response is null no toast is shown
	 * at all.
	 */
	private void deleteAllOnlineNotes() {
		// 调用服务器API删除所有笔记
		Toast.makeText(this, "正在删除所有在线笔记...", Toast.LENGTH_SHORT).show();

		new Thread(() -> {
			// 调用删除所有笔记的API
			ArrayList<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("my_uuid", Common.get_my_uuid(this)));

			String response = com.bradedor.flashtiku.utils.Common.doPostUrl(
					UrlConfig.sys_fastnote_delete_all_online_notes_url, params);

			if (response != null) {
				if (response.contains("success")) {
					runOnUiThread(() -> Toast.makeText(this, "所有在线笔记已删除", Toast.LENGTH_SHORT).show());
				} else {
					runOnUiThread(() -> Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show());
				}
			}
		}).start();
	}
}
