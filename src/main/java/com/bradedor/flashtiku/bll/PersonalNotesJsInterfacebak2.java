package com.bradedor.flashtiku.bll;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bradedor.flashtiku.MainActivity;
import com.bradedor.flashtiku.dbaction.DbPersonalNotesAction;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalNotesJsInterfacebak2 {

    /**
     * Single tag shared by every log line in this class, so filtering on it shows the whole
     * bridge's activity.
     */
    private static final String TAG = "PersonalNotesJs";
    private static final String FILE_ROOT = "notes";
    private static final String IMAGE_SUB_DIR = "images";
    private static final String AUDIO_SUB_DIR = "audios";
    /**
     * These request codes tell the three launched activities apart in onActivityResult; the host
     * must forward the same code values unchanged or the results are ignored.
     */
    private static final int REQUEST_CODE_MULTI_IMAGE = 1001;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1002;
    private static final int REQUEST_CODE_SCAN_QR = 1003;

    private final Context mContext;
    /**
     * Bound to the main looper; every WebView call and Toast in this class goes through it,
     * because JS interface methods and executeAsync tasks run on other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Database access object; every call passes mContext in, and all calls here run on
     * executeAsync worker threads.
     */
    private final DbPersonalNotesAction mDbAction = new DbPersonalNotesAction();

    /**
     * takePhoto and scanQRCode share this field, so it holds the path for whichever of them
     * started last; onActivityResult reads it and then clears it.
     */
    private String mCurrentPhotoPath; // 用于拍照/扫码临时文件路径
    /**
     * Each pending-request id is set before its activity is launched and cleared once its result
     * is delivered; a second request of the same kind before the first returns replaces the id, so
     * only the later page callback is answered.
     */
    private String mMultiImageCallbackId; // 多图选择回调ID
    private String mPhotoCallbackId; // 拍照回调ID
    private String mScanQRCodeCallbackId; // 扫码回调ID

    /**
     * When this is null, callback only logs and shows a toast, and the audio end and error events
     * are not delivered to the page.
     */
    private WebView mWebView; // 必须从外部传入 WebView 实例（例如 Activity 或 Fragment 中）

    // 录音管理相关变量
    private MediaRecorder mMediaRecorder = null;
    /**
     * Path and start time of the current recording, set by startRecord and read by stopRecord to
     * compute the duration and check the file.
     */
    private String mAudioFilePath = null;
    private long mRecordStartTime = 0;

    // === 构造函数（需在 Activity/Fragment 中创建实例）===
    public PersonalNotesJsInterfacebak2(Context context) {
        // Creating the folders here lets later writes assume they exist, though each writer also
        // re-checks with ensureDirExists.
        this.mContext = context;
        ensureDirExists(getFileRoot());            // notes/
        ensureDirExists(new File(getFileRoot(), IMAGE_SUB_DIR)); // notes/images/
        ensureDirExists(new File(getFileRoot(), AUDIO_SUB_DIR)); // notes/audios/
    }

    /**
     * selectImages, takePhoto and scanQRCode need this Activity to launch intents; without it they
     * reply with status 0 and clear their pending id.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }
    /**
     * Resolved against the app's internal files directory on each call, so all note files stay
     * inside app-private storage.
     */
    private File getFileRoot() {
        return new File(mContext.getFilesDir(), FILE_ROOT); // 对应 file:///data/user/0/.../files/notes
    }

    /**
     * mkdirs also creates missing parent folders; its boolean result is ignored, so a folder that
     * could not be made shows up only when a later write into it fails.
     */
    private void ensureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and adds a separator
     * to the root so a sibling such as files/notes2/a.jpg does not pass a prefix test against
     * files/notes. For example files/notes/images/../../x resolves to files/x and returns false.
     * An IOException while resolving counts as outside.
     */
    private boolean isInsideFileRoot(File file) {
        try {
            String root = getFileRoot().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            Log.w(TAG, "Cannot resolve path: " + file, e);
            return false;
        }
    }

    // === 公开 API：供 JS 调用 ===

    /**
     * 删除笔记
     */
    @JavascriptInterface
    public void deleteNote(final String params) {
        // Expects id and callbackId; if callbackId is missing, getString throws and executeAsync
        // finds no id to answer, so the page gets no reply.
        executeAsync(params, jsonObject -> {
            int id = jsonObject.optInt("id", 0);
            String callbackId = jsonObject.getString("callbackId");

            // optInt defaults to 0, so a missing or non-numeric id ends up here as well as an
            // explicit 0.
            if (id == 0) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "无效的笔记ID");
                callback(callbackId, result);
                return;
            }

            // 先获取笔记以删除关联文件
            PersonalNotesTbNotes note = mDbAction.getNoteById(mContext,id);
            if (note != null) {
                String extra = note.getContent_extra();
                if (extra != null && !extra.isEmpty() && extra.startsWith("file://")) {
                    // Dropping the scheme turns the stored URL into a plain absolute path that
                    // File can open.
                    String filePath = extra.replace("file://", "");
                    File file = new File(filePath);
                    if (file.exists() && isInsideFileRoot(file)) {
                        boolean deleted = file.delete();
                        Log.d(TAG, "Deleted file: " + filePath + " success=" + deleted);
                    }
                }
            }

            // The row is deleted whether or not a file was found or removed; a false result is
            // reported to the page as a likely missing record.
            boolean deleted = mDbAction.deleteNoteById(mContext,id);

            JSONObject result = new JSONObject();
            if (deleted) {
                result.put("status", 1);
                result.put("msg", "删除成功");
            } else {
                result.put("status", 0);
                result.put("msg", "删除失败，可能记录不存在");
            }
            callback(callbackId, result);
        });
    }

    /**
     * 获取笔记列表（支持时间筛选）
     */
    @JavascriptInterface
    public void getNotes(final String params) {
        executeAsync(params, jsonObject -> {
            // lastId, the trimmed keyword, the time range and a page size of 50 are passed
            // unchanged to the database layer, which applies them.
            int lastId = jsonObject.optInt("lastId", 0);
            String keyword = jsonObject.optString("keyword", "").trim();
            String startDateStr = jsonObject.optString("startDate", "").trim();
            String endDateStr = jsonObject.optString("endDate", "").trim();
            String callbackId = jsonObject.getString("callbackId");

            // Bounds are in seconds to match create_time, which addNote stores as
            // currentTimeMillis divided by 1000. With no dates given, the range runs from 0 up to
            // this large fixed bound.
            long startTime = 0;
            long endTime = 9223372036854775L;

            // 解析日期字符串 (yyyy-MM-dd 格式)
            if (!startDateStr.isEmpty()) {
                try {
                    // Parsing uses the device's default time zone, so the day starts at local
                    // midnight; a string that fails to parse is logged and leaves the default
                    // bound in place.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdf.parse(startDateStr);
                    startTime = date.getTime() / 1000; // 转为秒
                } catch (Exception e) {
                    Log.w(TAG, "解析开始日期失败: " + startDateStr, e);
                }
            }
            if (!endDateStr.isEmpty()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdf.parse(endDateStr);
                    // 结束时间设为当天 23:59:59
                    endTime = (date.getTime() / 1000) + 86400 - 1; // +1天-1秒
                } catch (Exception e) {
                    Log.w(TAG, "解析结束日期失败: " + endDateStr, e);
                }
            }

            List<PersonalNotesTbNotes> notes = mDbAction.getNotesWithConditions(
                    mContext, lastId, keyword, startTime, endTime, 50);

            JSONArray dataArray = new JSONArray();
            // Null text and extra become empty strings so the page never sees JSON null for them;
            // duration and create_time are copied as stored.
            if (notes != null) {
                for (PersonalNotesTbNotes note : notes) {
                    JSONObject noteJson = new JSONObject();
                    noteJson.put("id", note.getId());
                    noteJson.put("msg_type", note.getMsg_type());
                    noteJson.put("content_text", note.getContent_text() != null ? note.getContent_text() : "");
                    noteJson.put("content_extra", note.getContent_extra() != null ? note.getContent_extra() : "");
                    noteJson.put("duration", note.getDuration());
                    noteJson.put("create_time", note.getCreate_time());
                    dataArray.put(noteJson);
                }
            }

            // An empty result still returns status 1 with an empty data array; status 0 here comes
            // only from exceptions caught by executeAsync.
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("msg", "ok");
            result.put("data", dataArray);
            callback(callbackId, result);
        });
    }

    /**
     * 新增笔记
     */
    @JavascriptInterface
    public void addNote(final String params) {
        executeAsync(params, jsonObject -> {
            // msg_type defaults to 1 and duration to 0; the page sends the text as content and the
            // attachment URL as extra, stored as content_text and content_extra.
            int msgType = jsonObject.optInt("msg_type", 1);
            String contentText = jsonObject.optString("content", "");
            String contentExtra = jsonObject.optString("extra", "");
            int duration = jsonObject.optInt("duration", 0);
            String callbackId = jsonObject.getString("callbackId");

            PersonalNotesTbNotes note = new PersonalNotesTbNotes();
            note.setMsg_type(msgType);
            note.setContent_text(contentText);
            note.setContent_extra(contentExtra);
            note.setDuration(duration);
            // create_time is whole seconds since the epoch, the unit that getNotes filters on.
            note.setCreate_time(System.currentTimeMillis() / 1000);

            boolean success = mDbAction.insertNote(mContext,note);
            if (success) {
                // The saved row is read back by the id held on the note object; if that lookup
                // returns null, the reply still has status 1 but an empty data object.
                PersonalNotesTbNotes insertedNote = mDbAction.getNoteById(mContext,note.getId());
                JSONObject data = new JSONObject();
                if (insertedNote != null) {
                    data.put("id", insertedNote.getId());
                    data.put("msg_type", insertedNote.getMsg_type());
                    data.put("content_text", insertedNote.getContent_text());
                    data.put("content_extra", insertedNote.getContent_extra());
                    data.put("duration", insertedNote.getDuration());
                    data.put("create_time", insertedNote.getCreate_time());
                }

                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("msg", "ok");
                result.put("data", data);
                callback(callbackId, result);
            } else {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "保存失败");
                callback(callbackId, result);
            }
        });
    }

    /**
     * 单图上传
     */
    @JavascriptInterface
    public void uploadImage(final String params) {
        // Saves into notes/images with the img prefix; the extension comes from the request's
        // mimeType field through getExtensionFromMime.
        uploadFile(params, IMAGE_SUB_DIR, "img");
    }


    /**
     * 开始录音
     */
    @JavascriptInterface
    public void startRecord(final String params) {
        // Any recorder left from an earlier start is released first, which ends that unfinished
        // recording without a stopRecord reply for it.
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                if (mMediaRecorder != null) {
                    releaseRecorder();
                }

                // Named by millisecond time, as aud_<millis>.m4a; the .m4a extension matches the
                // MPEG-4 container with AAC audio configured below.
                String fileName = "aud_" + System.currentTimeMillis() + ".m4a";
                File audioDir = new File(getFileRoot(), AUDIO_SUB_DIR);
                ensureDirExists(audioDir);
                mAudioFilePath = new File(audioDir, fileName).getAbsolutePath();

                // MediaRecorder's state machine needs the audio source before the output format,
                // the format before the encoder, and prepare after the output file and before
                // start; calls out of order throw IllegalStateException, which the catch below
                // turns into status 0.
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setAudioSamplingRate(44100);
                mMediaRecorder.setAudioEncodingBitRate(128000);
                mMediaRecorder.setOutputFile(mAudioFilePath);
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                // The start time is taken after start() returns, so stopRecord measures from when
                // capture began.
                mRecordStartTime = System.currentTimeMillis();

                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("msg", "录音开始");
                callback(callbackId, result);

            } catch (Exception e) {
                Log.e(TAG, "startRecord error", e);
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "录音启动失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    public void stopRecord(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                // Without a running recorder, such as after a failed start or a second stop, the
                // reply is status 0.
                if (mMediaRecorder == null) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音未开始");
                    callback(callbackId, result);
                    return;
                }

                // stop() finalizes the MPEG-4 file and throws if no audio was captured; the catch
                // below still releases the recorder in that case.
                mMediaRecorder.stop();
                releaseRecorder();

                // Integer division truncates to whole seconds: 999 ms gives 0 and the file is
                // deleted, while 1999 ms gives 1 and the file is kept.
                long duration = (System.currentTimeMillis() - mRecordStartTime) / 1000;
                if (duration < 1) {
                    new File(mAudioFilePath).delete();
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音太短");
                    callback(callbackId, result);
                    return;
                }

                File file = new File(mAudioFilePath);
                // A missing or zero-length file means nothing usable was written even though stop
                // returned.
                if (!file.exists() || file.length() == 0) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音文件保存失败");
                    callback(callbackId, result);
                    return;
                }

                String fileUrl = "file://" + mAudioFilePath;
                JSONObject data = new JSONObject();
                data.put("url", fileUrl);
                data.put("duration", duration);

                JSONObject success = new JSONObject();
                success.put("status", 1);
                success.put("msg", "录音成功");
                success.put("data", data);

                callback(callbackId, success);

            } catch (Exception e) {
                Log.e(TAG, "stopRecord error", e);
                releaseRecorder(); // stop() 失败时也释放录音器和麦克风
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "录音停止失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    /**
     * 跳转音频
     */
    @JavascriptInterface
    public void seekAudio(final String params) {
        // Acts on the player that playAudio created; once playback completes or errors, that
        // player is released and nulled, so a later seek reports status 0.
        executeAsync(params, jsonObject -> {
            String url = jsonObject.optString("url");
            double position = jsonObject.optDouble("position", 0);
            String callbackId = jsonObject.getString("callbackId");

            try {
                if (mMediaPlayer != null) {
                    // Seconds from the page become milliseconds, truncated by the cast: 2.75
                    // becomes 2750, and 1.0004 becomes 1000.
                    int msec = (int) (position * 1000); // 秒转毫秒
                    mMediaPlayer.seekTo(msec);

                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("msg", "ok");
                    callback(callbackId, result);
                } else {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "播放器未初始化");
                    callback(callbackId, result);
                }
            } catch (Exception e) {
                Log.e(TAG, "seekAudio error", e);
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "跳转失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    /**
     * 暂停音频
     */
    @JavascriptInterface
    public void pauseAudio(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                // Only a playing player is paused; a paused or missing one returns status 0, so
                // the page can tell a no-op from success.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("msg", "已暂停");
                    callback(callbackId, result);
                } else {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "播放器未处于播放状态");
                    callback(callbackId, result);
                }
            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "暂停失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    /**
     * 继续播放
     */
    @JavascriptInterface
    public void resumeAudio(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                // isPlaying is false both when paused and when prepared but not yet started, so
                // start() plays from the current position in either case; after completion the
                // player is gone and this returns status 0.
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("msg", "已继续");
                    callback(callbackId, result);
                } else {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "播放器未处于暂停状态");
                    callback(callbackId, result);
                }
            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "继续播放失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    /**
     * 从头播放（重放）
     */
    @JavascriptInterface
    public void rewindAudio(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                // Seeking to 0 and then starting only when idle means a playing clip restarts in
                // place and a paused one restarts and plays.
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                    }
                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("msg", "已重放");
                    callback(callbackId, result);
                } else {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "播放器未初始化");
                    callback(callbackId, result);
                }
            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "重放失败: " + e.getMessage());
                callback(callbackId, result);
            }

        });
    }

    /**
     * 释放录音器
     */
    private void releaseRecorder() {
        // release() frees the microphone; exceptions are swallowed so cleanup never fails, and the
        // field is nulled so stopRecord sees no recording.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.release();
            } catch (Exception ignored) {}
            mMediaRecorder = null;
        }
    }



    /**
     * 播放音频（播放器管理逻辑）
     *
     */

    private MediaPlayer mMediaPlayer = null;

    @JavascriptInterface
    public void playAudio(final String params) {
        executeAsync(params, jsonObject -> {
            String url = jsonObject.optString("url");
            String callbackId = jsonObject.getString("callbackId");

            try {
                // Only one player exists at a time; a previous one is released before the new file
                // is opened, which stops its sound.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                String filePath = url.replace("file://", "");
                File file = new File(filePath);
                if (!file.exists()) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "文件不存在: " + filePath);
                    callback(callbackId, result);
                    return;
                }

                if (file.length() == 0) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "文件为空");
                    callback(callbackId, result);
                    return;
                }

                // prepare() is synchronous and runs on the worker thread, so reading the file
                // header does not block the UI.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                // On completion the page's optional window.onAudioEnded is called on the main
                // thread, then the player is released and nulled, which is why pause, seek and
                // rewind report the player missing afterwards.
                mMediaPlayer.setOnCompletionListener(mp -> {
                    Log.d(TAG, "Playback completed");

                    // 使用 Handler 替代 runOnUiThread
                    mHandler.post(() -> {
                        if (mWebView != null) {
                            String js = "window.onAudioEnded && window.onAudioEnded();";
                            mWebView.evaluateJavascript(js, null);
                        }
                    });

                    mp.release();
                    mMediaPlayer = null; // 清理引用
                });

                // The error text carries MediaPlayer's what and extra codes and is passed to
                // window.onAudioError as a single-quoted JS argument; returning true marks the
                // error handled, so the completion listener is not also called.
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
                    String error = "播放错误: " + what + ", " + extra;

                    mHandler.post(() -> {
                        if (mWebView != null) {
                            String js = "window.onAudioError && window.onAudioError('" + error + "');";
                            mWebView.evaluateJavascript(js, null);
                        }
                    });

                    mp.release();
                    mMediaPlayer = null;
                    return true; // 表示错误已处理
                });

                // This reply uses an action key instead of msg and only means playback started;
                // the end arrives later through window.onAudioEnded.
                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("action", "started");
                callback(callbackId, result);

            } catch (Exception e) {
                Log.e(TAG, "playAudio error", e);
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "播放失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }


    @JavascriptInterface
    public void stopAudio(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            try {
                // Status 1 is returned even when nothing was playing, so stopping is idempotent
                // from the page's side.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("action", "stopped");
                callback(callbackId, result);
            } catch (Exception e) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "停止失败: " + e.getMessage());
                callback(callbackId, result);
            }
        });
    }

    // === 私有方法：通用文件保存 ===

    /**
     * 通用文件保存（处理 base64）
     */
    private void uploadFile(final String params, String subDir, String filePrefix) {
        executeAsync(params, jsonObject -> {

            String base64Data = jsonObject.optString("base64", "");
            String mimeType = jsonObject.optString("mimeType", "application/octet-stream");
            String callbackId = jsonObject.getString("callbackId");
            int duration = jsonObject.optInt("duration", 0);

            if (base64Data.isEmpty()) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "base64 数据为空");
                callback(callbackId, result);
                return;
            }

            // 检查是否是 data URL 格式：data:xxx;base64,
            String cleanBase64 = base64Data;
            // Handles both raw base64 and data URLs: for data:image/png;base64,XYZ the index
            // points at the marker, and the substring from index + 8, the marker's length, is XYZ.
            int base64Index = base64Data.indexOf(";base64,");
            if (base64Index != -1) {
                cleanBase64 = base64Data.substring(base64Index + 8); // 跳过 ";base64,"
            }

            // Base64.decode throws IllegalArgumentException on malformed input; that exception
            // escapes to executeAsync, which replies with status 0 and the exception message.
            byte[] data = Base64.decode(cleanBase64, Base64.DEFAULT);

            // Input that decodes to zero bytes is rejected before any file is created.
            if (data.length == 0) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "解码失败");
                callback(callbackId, result);
                return;
            }

            // 生成文件名
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String extension = getExtensionFromMime(mimeType);
            // The name takes the form prefix_yyyyMMdd_HHmmss_millis.ext; the millisecond part
            // keeps names apart when several uploads land within the same second.
            String fileName = filePrefix + "_" + timestamp + "_" + System.currentTimeMillis() + "." + extension;

            File subDirFile = new File(getFileRoot(), subDir);
            ensureDirExists(subDirFile);
            File saveFile = new File(subDirFile, fileName);

            // 保存文件
            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                out.write(data);
                out.flush();

            } catch (IOException e) {
                Log.e(TAG, "保存文件失败", e);
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "保存文件失败: " + e.getMessage());
                callback(callbackId, result);
                return;
            }

            // 返回 file:// URL
            String fileUrl = "file://" + saveFile.getAbsolutePath();
            JSONObject dataObj = new JSONObject();
            dataObj.put("url", fileUrl);
            // Duration is echoed only when positive, so image uploads that omit it get a reply
            // with the url alone.
            if (duration>0) {
                dataObj.put("duration", duration);
            }
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("msg", "ok");
            result.put("data", dataObj);
            callback(callbackId, result);
        });
    }

    /**
     * Matches substrings in this order and the first hit wins: image/jpeg gives jpg, audio/webm
     * gives webm, audio/mp4 gives mp4 rather than m4a because mp4 is tested before aac, audio/mpeg
     * gives mp3, and null or anything unmatched gives bin.
     */
    private String getExtensionFromMime(String mime) {
        if (mime == null) return "bin";
        if (mime.contains("jpeg") || mime.contains("jpg")) return "jpg";
        if (mime.contains("png")) return "png";
        if (mime.contains("gif")) return "gif";
        if (mime.contains("webp")) return "webp";

        // 录音（audio）
        if (mime.contains("webm")) return "webm";
        if (mime.contains("mp4")) return "mp4";
        if (mime.contains("mpeg")) return "mp3";
        if (mime.contains("aac")) return "m4a";

        return "bin";
    }
    // === 异步任务工具 ===
    private void executeAsync(final String params, final AsyncTaskCallback task) {
        // Each call starts a new thread with no pool or queue, so concurrent calls run in parallel
        // and their replies can arrive in any order.
        new Thread(() -> {
            try {
                // params must be a JSON object string; a parse failure is caught below like any
                // exception from the task.
                JSONObject jsonObject = new JSONObject(params);
                task.run(jsonObject);
            } catch (Exception e) {
                Log.e(TAG, "Async task failed", e);
                try {
                    // params is parsed again only to recover callbackId. If params was not valid
                    // JSON this second parse fails too and the error is only logged, and a missing
                    // callbackId gives an empty string, so no reply is sent.
                    JSONObject errorJson = new JSONObject(params);
                    String callbackId = errorJson.optString("callbackId");
                    if (!callbackId.isEmpty()) {
                        JSONObject error = new JSONObject();
                        error.put("status", 0);
                        error.put("msg", "处理失败: " + e.getMessage());
                        callback(callbackId, error);
                    }
                } catch (Exception callbackError) {
                    Log.e(TAG, "无法发送错误回调", callbackError);
                }
            }
        }).start();
    }
    /**
     * Task body run by executeAsync; it may throw any exception, which executeAsync turns into a
     * status 0 reply.
     */
    private interface AsyncTaskCallback {
        void run(JSONObject jsonObject) throws Exception;
    }

    /**
     * Posts to the main thread because WebView.evaluateJavascript must run there; it can be called
     * from any thread, and on the main thread the post runs after the current message.
     */
    private void callback(String callbackId, JSONObject result) {
        mHandler.post(() -> {
            // The JSON text is placed inside a single-quoted JS string, so backslashes are escaped
            // first, before the later replacements add their own; otherwise those would be doubled
            // too. A msg containing it's becomes it\'s inside the literal, and the page function
            // receives a string that it must parse.
            try {
                // 转义可能导致 JS 字符串断裂的字符
                String safeJson = result.toString()
                        .replace("\\", "\\\\")   // 反斜杠
                        .replace("\"", "\\\"")    // 双引号
                        .replace("'", "\\'")      // 单引号
                        .replace("\n", "\\n")     // 换行
                        .replace("\r", "\\r")     // 回车
                        .replace("\t", "\\t");    // 制表符

                // callbackId is inserted as given as a property name on window; the page must have
                // defined a function under that name before the reply arrives.
                String js = "window['" + callbackId + "']('" + safeJson + "');";

                // Without a WebView the reply is not delivered and a toast is shown instead.
                if (mWebView != null) {
                    mWebView.evaluateJavascript(js, null);
                } else {
                    Log.e(TAG, "WebView is null");
                    Toast.makeText(mContext, "无法回调前端", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e(TAG, "callback error", e);
                Toast.makeText(mContext, "回调失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used to launch the picker and camera intents; their results must come back through this
     * object's onActivityResult.
     */
    private Activity mActivity;

    // === 选择图片（多图）===
    /**
     * 选择图片（支持多图）
     */
    @JavascriptInterface
    public void selectImages(final String params) {
        executeAsync(params, jsonObject -> {
            // 从 params 获取前端传来的 callbackId
            String callbackId = jsonObject.getString("callbackId");

            // The id is stored before switching to the main thread so onActivityResult can find
            // it; ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE returns several images in ClipData
            // or one in getData, and both are handled there.
            mMultiImageCallbackId = callbackId;

            mHandler.post(() -> {
                // Checked inside the posted task, so an Activity set before that task runs is
                // used.
                if (mActivity == null) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", 0);
                        result.put("msg", "Activity 未设置，请调用 setActivity()");
                        // 使用前端传来的 callbackId
                        callback(callbackId, result);
                    } catch (Exception e) {
                        Log.e(TAG, "callback error", e);
                    }
                    mMultiImageCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 创建图片选择 Intent
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // 关键：支持多选
                mActivity.startActivityForResult(
                        Intent.createChooser(intent, "选择图片"),
                        REQUEST_CODE_MULTI_IMAGE
                );
            });
        });
    }


    // === 拍照 ===
    @JavascriptInterface
    public void takePhoto(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            // The photo is written straight into notes/images through a content URI; with
            // EXTRA_OUTPUT the camera saves to that file rather than returning the image in the
            // result, so onActivityResult checks the file instead.
            mPhotoCallbackId = callbackId;

            mHandler.post(() -> {
                if (mActivity == null) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", 0);
                        result.put("msg", "Activity 未设置，请调用 setActivity()");
                        callback(callbackId, result);
                    } catch (Exception e) {
                        Log.e(TAG, "callback error", e);
                    }
                    mPhotoCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // 创建临时文件用于存储照片
                    String fileName = "photo_" + System.currentTimeMillis() + ".jpg";
                    File imageDir = new File(getFileRoot(), IMAGE_SUB_DIR);
                    ensureDirExists(imageDir);
                    // The FileProvider authority is the package name plus .fileprovider, which
                    // must match the provider declared in the manifest; getUriForFile throws
                    // IllegalArgumentException for a file outside its configured paths, and the
                    // catch below reports that.
                    File imageFile = new File(imageDir, fileName);
                    // 使用 FileProvider 获取安全的 URI
                    Uri photoURI = FileProvider.getUriForFile(
                            mContext,
                            mActivity.getPackageName() + ".fileprovider",
                            imageFile
                    );

                    // The path is stored only after the URI was built, so a failed setup leaves
                    // the earlier value untouched.
                    mCurrentPhotoPath = imageFile.getAbsolutePath(); // 保存路径用于后续读取

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予读权限

                    // 启动相机 Intent
                    mActivity.startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);

                } catch (Exception e) {
                    Log.e(TAG, "启动相机失败", e);
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", 0);
                        result.put("msg", "启动相机失败: " + e.getMessage());
                        callback(callbackId, result);
                    } catch (Exception ex) {
                        // ignore
                    }
                    mPhotoCallbackId = null;
                    Toast.makeText(mContext, "启动相机失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
    @JavascriptInterface
    public void openHome(String callbackId) {
        // Opens MainActivity from mContext and sends no reply to the page.
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }
    // === 扫码 ===
    @JavascriptInterface
    public void scanQRCode(final String params) {
        executeAsync(params, jsonObject -> {
            String callbackId = jsonObject.getString("callbackId");
            // Same camera flow as takePhoto, but onActivityResult decodes the saved photo for a QR
            // code and replies with the decoded text; the path is kept in the mCurrentPhotoPath
            // field shared with takePhoto.
            mScanQRCodeCallbackId = callbackId;

            mHandler.post(() -> {
                if (mActivity == null) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", 0);
                        result.put("msg", "Activity 未设置，请调用 setActivity()");
                        callback(callbackId, result);
                    } catch (Exception e) {
                        Log.e(TAG, "callback error", e);
                    }
                    mScanQRCodeCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置，无法启动相机", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 启动系统相机（无原生 ZXing UI）
                // 注意：这里我们使用 ACTION_IMAGE_CAPTURE 拍照，然后手动解析二维码
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // 创建临时文件用于存储照片
                    String fileName = "qr_" + System.currentTimeMillis() + ".jpg";
                    File imageDir = new File(getFileRoot(), IMAGE_SUB_DIR);
                    ensureDirExists(imageDir);
                    File imageFile = new File(imageDir, fileName);

                    Uri photoURI = FileProvider.getUriForFile(
                            mContext,
                            mActivity.getPackageName() + ".fileprovider", // 必须配置 FileProvider
                            imageFile
                    );

                    mCurrentPhotoPath = imageFile.getAbsolutePath(); // 保存路径用于后续解析

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // 启动相机 Intent
                    mActivity.startActivityForResult(cameraIntent, REQUEST_CODE_SCAN_QR);

                } catch (Exception e) {
                    Log.e(TAG, "启动相机失败", e);
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", 0);
                        result.put("msg", "启动相机失败: " + e.getMessage());
                        callback(callbackId, result);
                    } catch (Exception ex) {
                        Log.e(TAG, "callback error", ex);
                    }
                    mScanQRCodeCallbackId = null;
                    Toast.makeText(mContext, "启动相机失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
    private String decodeQRCodeFromBitmap(Bitmap bitmap) {
        // Returns the text of the first QR code found, or null; the caller's bitmap is never
        // recycled here, only copies made from it.
        if (bitmap == null) return null;

        // 限制最大分辨率（太大影响性能）
        int maxSize = 1200;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaled = bitmap;
        // Large photos are scaled down keeping their aspect ratio: a 4000 x 3000 photo gives ratio
        // min(0.3, 0.4) = 0.3 and becomes 1200 x 900, while images within 1200 on both sides are
        // used as they are.
        if (width > maxSize || height > maxSize) {
            float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
        }

        // 转成 ARGB_8888
        Bitmap argbBitmap = scaled.getConfig() != Bitmap.Config.ARGB_8888
                ? scaled.copy(Bitmap.Config.ARGB_8888, false)
                : scaled;

        // RGBLuminanceSource reads packed ARGB ints, hence the ARGB_8888 copy; getPixels fills one
        // int per pixel, row by row, with stride w.
        int w = argbBitmap.getWidth();
        int h = argbBitmap.getHeight();
        int[] pixels = new int[w * h];
        argbBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        try {
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            // 显式指定只找 QR_CODE + 启用 TRY_HARDER
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time searching, POSSIBLE_FORMATS limits MultiFormatReader to
            // QR so other barcode readers are skipped, and CHARACTER_SET tells the decoder to read
            // byte segments as UTF-8.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            MultiFormatReader reader = new MultiFormatReader();
            // decode throws NotFoundException when no code is found, which sends control to the
            // fallback below.
            Result rawResult = reader.decode(binaryBitmap, hints);

            // 成功后回收临时 bitmap（如果不是传入的原图）
            if (argbBitmap != bitmap) {
                argbBitmap.recycle();
            }

            return rawResult.getText();

        } catch (Exception e) {
            Log.e(TAG, "HybridBinarizer decode error", e);
            // 降级：尝试 GlobalHistogramBinarizer（更宽松）
            try {
                // The fallback reuses the same pixel array with GlobalHistogramBinarizer, which
                // applies one global threshold instead of HybridBinarizer's local thresholds.
                RGBLuminanceSource source2 = new RGBLuminanceSource(w, h, pixels);
                BinaryBitmap binaryBitmap2 = new BinaryBitmap(new GlobalHistogramBinarizer(source2));
                Map<DecodeHintType, Object> hints2 = new EnumMap<>(DecodeHintType.class);
                hints2.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                hints2.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
                hints2.put(DecodeHintType.CHARACTER_SET, "UTF-8");

                MultiFormatReader reader2 = new MultiFormatReader();
                Result rawResult2 = reader2.decode(binaryBitmap2, hints2);
                if (argbBitmap != bitmap) argbBitmap.recycle();
                return rawResult2.getText();
            } catch (Exception e2) {
                Log.e(TAG, "GlobalHistogramBinarizer decode error", e2);
                // Both attempts failing returns null, which decodeQRCodeWithRotations treats as a
                // signal to try the next angle.
                if (argbBitmap != bitmap) argbBitmap.recycle();
                return null;
            }
        }
    }

    // === 尝试多角度解码 ===
    private String decodeQRCodeWithRotations(Bitmap original) {
        // 先试原图
        String result = decodeQRCodeFromBitmap(original);
        // The upright image is tried first; each try runs up to two binarizers, so a code that is
        // never found costs eight decode attempts across the four angles.
        if (result != null) return result;

        // 试 90°、180°、270°
        Matrix matrix = new Matrix();
        for (int angle : new int[]{90, 180, 270}) {
            matrix.setRotate(angle);
            // createBitmap with the matrix returns a new rotated copy, recycled right after its
            // try; one Matrix is reused because setRotate replaces any earlier rotation.
            Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
            result = decodeQRCodeFromBitmap(rotated);
            rotated.recycle();
            if (result != null) return result;
        }
        return null;
    }
    /**
     * Must be called by the host Activity from its own onActivityResult; other request codes are
     * ignored. Each branch answers the callbackId stored when its request began and then clears
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MULTI_IMAGE) {
            // A null id means no picker request is pending, so the result has no page callback to
            // go to and is dropped.
            if (mMultiImageCallbackId == null) {
                Log.w(TAG, "mMultiImageCallbackId is null, ignore result");
                return;
            }

            try {
                JSONObject result = new JSONObject();
                List<String> selectedImages = new ArrayList<>();

                if (resultCode == Activity.RESULT_OK && data != null) {
                    ClipData clipData = data.getClipData();
                    // Multi-select returns items in ClipData, while a single pick may arrive only
                    // through getData, so both are read; each item is copied into notes/images,
                    // and items that fail to copy are skipped.
                    if (clipData != null) {
                        // 处理多选图片
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            String filePath = saveUriToFile(uri);
                            if (filePath != null) {
                                selectedImages.add(filePath);
                            }
                        }
                    } else {
                        // 处理单选（降级兼容）
                        Uri uri = data.getData();
                        if (uri != null) {
                            String filePath = saveUriToFile(uri);
                            if (filePath != null) {
                                selectedImages.add(filePath);
                            }
                        }
                    }

                    if (selectedImages.isEmpty()) {
                        result.put("status", 0);
                        result.put("msg", "无法读取选择的图片");
                    } else {
                        JSONArray dataArray = new JSONArray();
                        for (String path : selectedImages) {
                            dataArray.put(path); // 每个元素：file:///...
                        }
                        result.put("status", 1);
                        result.put("msg", "ok");
                        result.put("data", dataArray);
                    }
                } else {
                    result.put("status", 0);
                    result.put("msg", "用户取消或选择失败");
                }

                callback(mMultiImageCallbackId, result); // 使用 Java 保存的 callbackId
                mMultiImageCallbackId = null;

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult multi image error", e);
                try {
                    JSONObject error = new JSONObject();
                    error.put("status", 0);
                    error.put("msg", "处理选择结果失败: " + e.getMessage());
                    callback(mMultiImageCallbackId, error); // 使用 Java 保存的
                } catch (Exception ex) {
                    Log.e(TAG, "callback error", ex);
                }
                mMultiImageCallbackId = null;
            }
        }

        else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (mPhotoCallbackId == null) {
                Log.w(TAG, "mPhotoCallbackId is null, ignore photo result");
                return;
            }

            try {
                JSONObject result = new JSONObject();
                // Success is judged by the prepared file existing and being non-empty rather than
                // by the returned Intent, which the camera may leave null when EXTRA_OUTPUT is
                // used.
                if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
                    File photoFile = new File(mCurrentPhotoPath);
                    if (photoFile.exists() && photoFile.length() > 0) {
                        String fileUrl = "file://" + mCurrentPhotoPath;
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("url", fileUrl);
                        result.put("status", 1);
                        result.put("msg", "ok");
                        result.put("data", dataObj);
                    } else {
                        result.put("status", 0);
                        result.put("msg", "照片文件无效");
                    }
                } else {
                    result.put("status", 0);
                    result.put("msg", "用户取消或拍照失败");
                }

                // The reply URL points at the file the camera wrote; the photo is not copied or
                // renamed.
                callback(mPhotoCallbackId, result); // 使用 takePhoto 中保存的 callbackId
                mPhotoCallbackId = null;
                mCurrentPhotoPath = null;

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult photo error", e);
                try {
                    JSONObject error = new JSONObject();
                    error.put("status", 0);
                    error.put("msg", "处理拍照结果失败: " + e.getMessage());
                    callback(mPhotoCallbackId, error); // 同上
                } catch (Exception ex) {
                    Log.e(TAG, "callback error", ex);
                }
                mPhotoCallbackId = null;
                mCurrentPhotoPath = null;
            }
        }

        else if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (mScanQRCodeCallbackId == null) {
                Log.w(TAG, "mScanQRCodeCallbackId is null, ignore scan result");
                // A toast is posted here because this branch has no page callback to report the
                // lost result to.
                mHandler.post(() -> Toast.makeText(mContext, "扫码回调丢失，请重试", Toast.LENGTH_SHORT).show());
                return;
            }

            // 先保存回调ID，finally 中清空字段后延迟回调仍可使用
            final String scanCallbackId = mScanQRCodeCallbackId;

            // Decoding a full photo with up to eight attempts is slow, so it runs on its own
            // thread; the id was copied to scanCallbackId because the finally block clears the
            // field while callbacks may still be queued.
            new Thread(() -> {
                try {
                    JSONObject result = new JSONObject();
                    if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
                        File photoFile = new File(mCurrentPhotoPath);
                        if (photoFile.exists() && photoFile.length() > 0) {
                            // decodeFile returns null for files it cannot read as images, which
                            // the else branch below reports.
                            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                            if (bitmap != null) {
                                String contents = decodeQRCodeWithRotations(bitmap);
                                if (contents != null && !contents.isEmpty()) {
                                    result.put("status", 1);
                                    // On success data is the decoded text itself, unlike
                                    // takePhoto, whose data is an object with a url.
                                    result.put("data", contents);
                                    mHandler.post(() -> Toast.makeText(mContext, "二维码内容: " + contents, Toast.LENGTH_LONG).show());
                                } else {
                                    result.put("status", 0);
                                    result.put("msg", "未能识别二维码，请确保图片清晰");
                                    mHandler.post(() -> Toast.makeText(mContext, "未能识别二维码，请确保图片清晰", Toast.LENGTH_SHORT).show());
                                }
                                // The loaded bitmap is recycled here, after all rotations are
                                // done, since decodeQRCodeWithRotations leaves the original
                                // intact.
                                bitmap.recycle();
                            } else {
                                result.put("status", 0);
                                result.put("msg", "无法加载照片");
                                mHandler.post(() -> Toast.makeText(mContext, "无法加载照片", Toast.LENGTH_SHORT).show());
                            }
                        } else {
                            result.put("status", 0);
                            result.put("msg", "照片文件无效");
                            mHandler.post(() -> Toast.makeText(mContext, "照片文件无效", Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        result.put("status", 0);
                        result.put("msg", "用户取消或拍照失败");
                        mHandler.post(() -> Toast.makeText(mContext, "用户取消或拍照失败", Toast.LENGTH_SHORT).show());
                    }

                    // 使用 Handler 回调，避免直接在子线程调用 UI 或 WebView
                    mHandler.post(() -> callback(scanCallbackId, result));

                } catch (Exception e) {
                    Log.e(TAG, "处理扫码结果失败", e);
                    mHandler.post(() -> Toast.makeText(mContext, "解码异常: " + e.getMessage(), Toast.LENGTH_SHORT).show());

                    try {
                        JSONObject errorResult = new JSONObject();
                        errorResult.put("status", 0);
                        errorResult.put("msg", "处理失败: " + e.getMessage());
                        mHandler.post(() -> callback(scanCallbackId, errorResult));
                    } catch (Exception ex) {
                        Log.e(TAG, "callback error", ex);
                        mHandler.post(() -> Toast.makeText(mContext, "回调失败，请重试", Toast.LENGTH_SHORT).show());
                    }
                } finally {
                    // 清理回调引用
                    mScanQRCodeCallbackId = null;
                    // The fields are cleared whether decoding succeeded or threw, so a new scan or
                    // photo can start after a failure.
                    mCurrentPhotoPath = null;
                }
            }).start();
        }

   }
    private String saveUriToFile(Uri uri) {
        try {
            String fileName = "img_" + System.currentTimeMillis() + ".jpg";
            File imageDir = new File(getFileRoot(), IMAGE_SUB_DIR);
            ensureDirExists(imageDir);
            File saveFile = new File(imageDir, fileName);

            try (InputStream in = mContext.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(saveFile)) {

                byte[] buffer = new byte[8192];
                int readLen;
                // read returns -1 at the end of the stream, and only readLen bytes of each chunk
                // are written, so the last partial chunk is not padded.
                while ((readLen = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readLen);
                }
                return "file://" + saveFile.getAbsolutePath();
            }

        } catch (Exception e) {
            Log.e(TAG, "saveUriToFile error", e);
            return null;
        }
    }

}
