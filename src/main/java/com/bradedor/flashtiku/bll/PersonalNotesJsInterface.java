/*
 * Bridges a WebView page to native note storage, media capture and playback, note collections,
 * module activation and a cloud edit service. Most calls take a JSON string carrying a callbackId:
 * executeAsync parses it on a new thread, the task does its database, file or network work, and
 * callback posts the JSON reply to the main thread, where it calls window[callbackId] with the
 * reply as a string. Collection, activation and toggle calls instead return their JSON string
 * directly to the caller. Camera, gallery and scanner launches park their callbackId in fields
 * until the host activity forwards onActivityResult, so setActivity and setWebView must be called
 * first. Recorder and player state sit in shared fields, with one recording and one playback at a
 * time.
 */
package com.bradedor.flashtiku.bll;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bradedor.flashtiku.MainActivity;
import com.bradedor.flashtiku.PersonalNotesActivity;
import com.bradedor.flashtiku.QRScanActivity;
import com.bradedor.flashtiku.WxpayMyfastnoteActivity;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbPersonalNotesAssets;
import com.bradedor.flashtiku.dbaction.DbPersonalNotesAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;
import com.bradedor.flashtiku.entities.SyslocalTbReginfo;
import com.bradedor.flashtiku.utils.ActivitySwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人笔记模块 JS 接口类
 * 提供与前端交互的原生方法，支持异步回调
 */
public class PersonalNotesJsInterface {

    private static final String TAG = "PersonalNotesJs";
    /**
     * Every media file is written under filesDir/notes; URLs handed to the page embed absolute
     * paths under this root, so renaming it leaves earlier URLs pointing at the old location.
     */
    private static final String FILE_ROOT = "notes";
    private static final String IMAGE_SUB_DIR = "images";
    private static final String AUDIO_SUB_DIR = "audios";

    private final Context mContext;
    /**
     * Bound to the main looper. Work runs on plain threads started by executeAsync, but WebView
     * calls, dialogs, toasts and activity launches are posted here because they must run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads and writes the notes table; each of its methods is given mContext on the call rather
     * than holding one.
     */
    private final DbPersonalNotesAction mDbAction = new DbPersonalNotesAction();
    /**
     * Handles collections and the note-to-collection mapping; created in the constructor, which
     * also ensures its tables exist before any bridge call can reach it.
     */
    private DbPersonalNotesAssets dbPersonalNotesAssets;

    /**
     * Needed for startActivityForResult and permission dialogs; null until setActivity is called,
     * and each launcher answers the page with status 0 when it is still null.
     */
    private Activity mActivity;
    /**
     * Target of every reply from callback and of the playback end and error events; when null,
     * callback shows a toast and the reply is dropped.
     */
    private WebView mWebView;

    /**
     * Holds one pending camera request; set just before the camera is launched and cleared in the
     * finally block of the photo branch of onActivityResult. A later launch replaces the stored
     * id.
     */
    private String mPhotoCallbackId;           // 单张拍照回调ID
    private String mMultiImageCallbackId;      // 多图选择回调ID
    /**
     * Absolute path the camera was told to write to; the photo branch of onActivityResult checks
     * that this file exists and is non-empty before reporting success.
     */
    private String mCurrentPhotoPath;
    /**
     * Pending scanner request; filled when QRScanActivity is started and cleared after its result
     * is handled.
     */
    private String mScanQRCodeCallbackId;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the host
     * activity must forward results with these same codes or the pending callback ids stay set.
     */
    private static final int REQUEST_CODE_MULTI_IMAGE = 1001;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1002;
    private static final int REQUEST_CODE_SCAN_QR = 1003;

    /**
     * A non-null recorder means a recording is in progress. mAudioFilePath is its output file and
     * mRecordStartTime the wall-clock millisecond at start, from which stopRecord derives the
     * duration.
     */
    private MediaRecorder mMediaRecorder = null;
    private String mAudioFilePath = null;
    private long mRecordStartTime = 0;
    /**
     * At most one player exists; playAudio releases the previous one, and completion, error and
     * stopAudio release it and set the field back to null.
     */
    private MediaPlayer mMediaPlayer = null;

    // 待处理的某个未完成权限操作
    private String pendingCameraCallbackId;       // 等待相机权限的 callbackId
    /**
     * Callback id waiting on the microphone permission dialog; cleared after the page has been
     * answered or recording has been started.
     */
    private String pendingRecordCallbackId;   // 等待录音权限的 callbackId
    private Runnable pendingRecordCallback;

    /**
     * 相机权限被拒绝时调用，回调给前端
     */
    public void onCameraPermissionDenied() {
        // Answers the parked camera request with status 0 and clears the id, so a second call does
        // nothing. takePhoto and scanQRCode share this field.
        if (pendingCameraCallbackId != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "相机权限被拒绝");
                callback(pendingCameraCallbackId, result);
            } catch (JSONException e) {
                Log.e(TAG, "onCameraPermissionDenied error", e);
            }
            pendingCameraCallbackId = null;
        }
    }

    /**
     * 录音权限被拒绝时调用，回调给前端
     */
    public void onRecordPermissionDenied() {
        // Same pattern for the microphone: replies status 0 once, then clears both the id and the
        // stored runnable, the runnable even when no id was pending.
        if (pendingRecordCallbackId != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("msg", "录音权限被拒绝");
                callback(pendingRecordCallbackId, result);
            } catch (JSONException e) {
                Log.e(TAG, "onRecordPermissionDenied error", e);
            }
            pendingRecordCallbackId = null;
        }
        pendingRecordCallback = null;
    }

    /**
     * Creates the collection helper, makes sure its tables exist, then creates the notes, images
     * and audios directories so later writes find their folders.
     */
    public PersonalNotesJsInterface(Context context) {
        this.mContext = context;
        this.dbPersonalNotesAssets = new DbPersonalNotesAssets(context);
        // 确保合集表存在
        dbPersonalNotesAssets.ensureCollectionTablesExist();
        // Directories are created up front; the writers call ensureDirExists again, so a directory
        // removed while the app runs is recreated on the next write.
        ensureDirExists(getFileRoot());
        ensureDirExists(new File(getFileRoot(), IMAGE_SUB_DIR));
        ensureDirExists(new File(getFileRoot(), AUDIO_SUB_DIR));
    }

    /**
     * 设置当前 Activity（用于处理拍照/图片选择结果）
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置 WebView 引用（用于回调前端）
     */
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * Builds a new File each call from the context's internal files directory plus the notes
     * folder name; nothing is cached.
     */
    private File getFileRoot() {
        return new File(mContext.getFilesDir(), FILE_ROOT);
    }

    /**
     * Activation is decided by Common.is_reg_ok for this module's code; checkActivation and
     * is_local_reg_myfastnote both go through here.
     */
    private boolean isActivated() {
        return Common.is_reg_ok(mContext, AppConfig.model_myfastnote);
    }

    /**
     * The mkdirs result is not checked; if creation fails nothing is reported here and the later
     * FileOutputStream or recorder call raises the error instead.
     */
    private void ensureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除笔记（同时删除关联的媒体文件，并从合集映射中移除）
     * 参数: { "id": 123, "callbackId": "cb" }
     */
    @JavascriptInterface
    public void deleteNote(String jsonParams) {
        // Deletes the media file named by the note's content_extra, then the row, then its
        // collection mapping, and replies with status 1 or 0.
        executeAsync(jsonParams, (data) -> {
            // A missing or non-numeric id becomes 0 and is answered as an invalid id without
            // touching the database.
            int id = data.optInt("id", 0);
            // getString throws when callbackId is absent; executeAsync then finds an empty
            // callbackId and sends no reply, only a log entry.
            String callbackId = data.getString("callbackId");

            if (id == 0) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "无效的笔记ID");
                callback(callbackId, err);
                return;
            }

            // 先获取笔记以便删除关联文件
            PersonalNotesTbNotes note = mDbAction.getNoteById(mContext, id);
            if (note != null) {
                String contentExtra = note.getContent_extra();
                if (contentExtra != null && !contentExtra.isEmpty() && contentExtra.startsWith("file://")) {
                    String filePath = contentExtra.replace("file://", "");
                    File file = new File(filePath);
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        Log.d(TAG, "Deleted file: " + filePath + " success=" + deleted);
                    }
                }
            }

            // 使用返回值判断删除结果
            boolean deleted = mDbAction.deleteNoteById(mContext, id);
            if (deleted) {
                // 删除成功后，从合集映射中移除该笔记
                dbPersonalNotesAssets.deleteNoteFromCollection(id);
            }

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
     * 获取笔记列表
     * 参数: {
     *   "lastId": 0,
     *   "keyword": "",
     *   "startDate": "",
     *   "endDate": "",
     *   "limit": 50,
     *   "callbackId": "cb"
     * }
     */
    @JavascriptInterface
    public void getNotes(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            // Missing fields fall back to defaults: lastId 0, empty keyword, no date bounds and a
            // limit of 50. The strings are trimmed, so whitespace-only input counts as empty.
            int lastId = data.optInt("lastId", 0);
            String keyword = data.optString("keyword", "").trim();
            String startDateStr = data.optString("startDate", "").trim();
            String endDateStr = data.optString("endDate", "").trim();
            int limit = data.optInt("limit", 50);
            String callbackId = data.getString("callbackId");

            // 解析日期为秒级时间戳
            long startTime = 0;
            if (!startDateStr.isEmpty()) {
                try {
                    // The formatter uses the device's default time zone, so a parsed day starts at
                    // local midnight. Parse failures are logged and startTime stays 0, meaning no
                    // lower bound.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    startTime = sdf.parse(startDateStr).getTime() / 1000; // 秒
                } catch (Exception e) {
                    Log.w(TAG, "解析开始日期失败: " + startDateStr, e);
                }
            }

            // Equals Long.MAX_VALUE divided by 1000, the largest second count whose millisecond
            // form still fits in a long; it stands for no upper bound when endDate is blank or
            // fails to parse.
            long endTime = 9223372036854775L;
            if (!endDateStr.isEmpty()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Converts the end date to the last second of that day: if the day parses to
                    // 1,000,000,000,000 ms, that is 1,000,000,000 s, plus 86400 minus 1 gives
                    // 1,000,086,399, so notes created up to 23:59:59 are included.
                    endTime = sdf.parse(endDateStr).getTime() / 1000 + 86400 - 1; // 当天23:59:59
                } catch (Exception e) {
                    Log.w(TAG, "解析结束日期失败: " + endDateStr, e);
                }
            }

            // 查询笔记列表（直接支持 startTime, endTime, keyword, limit）
            List<PersonalNotesTbNotes> notes = mDbAction.getNotesWithConditions(
                    mContext, lastId, keyword, startTime, endTime, limit);

            JSONArray dataArray = new JSONArray();
            // A null list is answered the same way as an empty one: status 1 with an empty data
            // array.
            if (notes != null) {
                for (PersonalNotesTbNotes note : notes) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", note.getId());
                    obj.put("msg_type", note.getMsg_type());
                    // Null text and extra are sent as empty strings so the page can read them
                    // without null checks; getTopNotesList and fullTextSearch do the same.
                    obj.put("content_text", note.getContent_text() != null ? note.getContent_text() : "");
                    obj.put("content_extra", note.getContent_extra() != null ? note.getContent_extra() : "");
                    obj.put("duration", note.getDuration());
                    obj.put("create_time", note.getCreate_time());
                    obj.put("is_top", note.getIs_top());  // 添加置顶字段
                    dataArray.put(obj);
                }
            }

            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("msg", "ok");
            result.put("data", dataArray);
            callback(callbackId, result);
        });
    }

    /**
     * 更新笔记
     * 参数: { "id": 123, "content": "新文字", "callbackId": "cb" }
     */
    @JavascriptInterface
    public void updateNote(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            // Only content_text changes; the other fields are kept from the row just loaded. A
            // missing content field becomes an empty string and clears the text.
            int noteId = data.optInt("id", 0);
            String content = data.optString("content", "");
            String callbackId = data.getString("callbackId");

            if (noteId == 0) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "无效的笔记ID");
                callback(callbackId, err);
                return;
            }

            // The row is loaded first so updateNote writes back a complete entity, and a missing
            // note gets its own message instead of a generic update failure.
            PersonalNotesTbNotes note = mDbAction.getNoteById(mContext, noteId);
            if (note == null) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "笔记不存在");
                callback(callbackId, err);
                return;
            }

            note.setContent_text(content);
            boolean success = mDbAction.updateNote(mContext, note);

            JSONObject result = new JSONObject();
            if (success) {
                result.put("status", 1);
                result.put("msg", "更新成功");
            } else {
                result.put("status", 0);
                result.put("msg", "更新失败");
            }
            callback(callbackId, result);
        });
    }

    /**
     * 添加笔记（文字/语音/图片）
     * 参数: {
     *   "msg_type": 1,
     *   "content": "文字内容",
     *   "extra": "文件URL",
     *   "duration": 0,
     *   "callbackId": "cb"
     * }
     */
    @JavascriptInterface
    public void addNote(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            int msgType = data.optInt("msg_type", 1);
            String content = data.optString("content", "");
            String extra = data.optString("extra", "");
            int duration = data.optInt("duration", 0);
            String callbackId = data.getString("callbackId");

            PersonalNotesTbNotes note = new PersonalNotesTbNotes();
            note.setMsg_type(msgType);
            note.setContent_text(content);
            note.setContent_extra(extra);
            note.setDuration(duration);
            // Stored in seconds, matching getNotes' date bounds: 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            note.setCreate_time(System.currentTimeMillis() / 1000);

            boolean success = mDbAction.insertNote(mContext, note);

            JSONObject result = new JSONObject();
            if (success) {
                // 获取插入后的记录返回
                PersonalNotesTbNotes inserted = mDbAction.getNoteById(mContext, note.getId());
                JSONObject noteJson = new JSONObject();
                // When the read-back fails, the reply is still status 1 with an empty data object,
                // so the page must cope with a note lacking an id.
                if (inserted != null) {
                    noteJson.put("id", inserted.getId());
                    noteJson.put("msg_type", inserted.getMsg_type());
                    noteJson.put("content_text", inserted.getContent_text());
                    noteJson.put("content_extra", inserted.getContent_extra());
                    noteJson.put("duration", inserted.getDuration());
                    noteJson.put("create_time", inserted.getCreate_time());
                }
                result.put("status", 1);
                result.put("msg", "ok");
                result.put("data", noteJson);
            } else {
                result.put("status", 0);
                result.put("msg", "保存失败");
            }
            callback(callbackId, result);
        });
    }

    /**
     * 上传图片
     * 参数: { "base64": "...", "mimeType": "image/jpeg", "callbackId": "cb" }
     */
    @JavascriptInterface
    public void uploadImage(String jsonParams) {
        uploadFile(jsonParams, IMAGE_SUB_DIR, "img");
    }

    /**
     * 开始录音
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void startRecord_old(String jsonParams) {
        // Same recording setup as startRecordInternal but with no permission check; when the
        // microphone permission is missing, prepare or start throw and the page gets the failure
        // reply.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                // A recorder left from an earlier call is released without stop(), and its partly
                // written file is left on disk.
                if (mMediaRecorder != null) {
                    releaseRecorder();
                }
                // Named by the current millisecond, e.g. aud_1700000000123.m4a, inside
                // notes/audios.
                String fileName = "aud_" + System.currentTimeMillis() + ".m4a";
                File audioDir = new File(getFileRoot(), AUDIO_SUB_DIR);
                ensureDirExists(audioDir);
                File outFile = new File(audioDir, fileName);
                mAudioFilePath = outFile.getAbsolutePath();

                // AAC 编码，MPEG_4 格式
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setAudioSamplingRate(44100);
                mMediaRecorder.setAudioEncodingBitRate(128000);
                mMediaRecorder.setOutputFile(mAudioFilePath);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                // Taken after start() returns, so the measured duration excludes setup time.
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
     * 参数: { "callbackId": "cb" }
     * 返回: { "status": 1, "data": { "url": "file://...", "duration": 10 } }
     */
    @JavascriptInterface
    public void stopRecord(String jsonParams) {
        // Stops the recorder, releases it, rejects recordings under one second or empty files, and
        // replies with the file URL and whole-second duration.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                if (mMediaRecorder == null) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音未开始");
                    callback(callbackId, result);
                    return;
                }

                // stop() throws a RuntimeException when no valid audio was captured, for example
                // when called right after start; the catch below then releases the recorder and
                // reports the failure.
                mMediaRecorder.stop();
                releaseRecorder();

                // Whole seconds, truncated: 2,999 ms gives 2, while 800 ms gives 0, so that file
                // is deleted and the page is told the recording was too short.
                long duration = (System.currentTimeMillis() - mRecordStartTime) / 1000;
                if (duration < 1) {
                    new File(mAudioFilePath).delete();
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音太短");
                    callback(callbackId, result);
                    return;
                }

                // 校验文件是否存在且非空
                File audioFile = new File(mAudioFilePath);
                // Guards against a zero-length or missing file even after a clean stop, so the
                // page never gets a URL it cannot play.
                if (!audioFile.exists() || audioFile.length() == 0) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "录音文件保存失败");
                    callback(callbackId, result);
                    return;
                }

                String fileUrl = "file://" + mAudioFilePath;
                JSONObject dataObj = new JSONObject();
                dataObj.put("url", fileUrl);
                dataObj.put("duration", duration);

                JSONObject result = new JSONObject();
                result.put("status", 1);
                result.put("msg", "录音成功");
                result.put("data", dataObj);
                callback(callbackId, result);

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

    @JavascriptInterface
    public void seekAudio(String jsonParams) {
        // Moves the current player; position is in seconds, and the url field is read but not used
        // for the seek.
        executeAsync(jsonParams, (data) -> {
            String url = data.optString("url");
            double position = data.optDouble("position", 0.0);
            String callbackId = data.getString("callbackId");
            try {
                if (mMediaPlayer != null) {
                    // Seconds to milliseconds, truncated by the int cast: 12.5 gives 12500, 0.0009
                    // gives 0.
                    mMediaPlayer.seekTo((int)(position * 1000));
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

    @JavascriptInterface
    public void pauseAudio(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                // Pausing is accepted only while audio is actually playing; otherwise status 0 is
                // returned and the player is untouched.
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

    @JavascriptInterface
    public void resumeAudio(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                // Start is called whenever the player exists and is not playing; after playback
                // has ended the field is already null, so this reports status 0.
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

    @JavascriptInterface
    public void rewindAudio(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                if (mMediaPlayer != null) {
                    // Jumps to the start and starts playback if it was paused, so rewind doubles
                    // as replay.
                    mMediaPlayer.seekTo(0);
                    if (!mMediaPlayer.isPlaying()) mMediaPlayer.start();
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
     * Release errors are swallowed and the field is nulled regardless, so a broken recorder cannot
     * block the next start.
     */
    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.release();
            } catch (Exception ignored) {}
            mMediaRecorder = null;
        }
    }

    /**
     * 播放音频
     * 参数: { "url": "file://...", "callbackId": "cb" }
     */
    @JavascriptInterface
    public void playAudio(String jsonParams) {
        // Replaces any current player, checks the file, prepares synchronously on the worker
        // thread and starts; end and error are reported later through window.onAudioEnded and
        // window.onAudioError.
        executeAsync(jsonParams, (data) -> {
            String url = data.optString("url");
            String callbackId = data.getString("callbackId");

            try {
                // The old player is released without stop(); release alone halts playback.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                String filePath = url.replace("file://", "");
                File audioFile = new File(filePath);
                if (!audioFile.exists()) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "文件不存在: " + filePath);
                    callback(callbackId, result);
                    return;
                }
                if (audioFile.length() == 0) {
                    JSONObject result = new JSONObject();
                    result.put("status", 0);
                    result.put("msg", "文件为空");
                    callback(callbackId, result);
                    return;
                }

                // prepare() blocks until the file is ready, which is acceptable here because this
                // runs on the executeAsync thread, not the UI thread.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                // This worker thread has no Looper, so MediaPlayer delivers its events on the main
                // looper; the JS call is still posted through mHandler. After release the field is
                // nulled so pause, seek and rewind report that no player exists.
                mMediaPlayer.setOnCompletionListener(mp -> {
                    Log.d(TAG, "Playback completed");
                    // 播放自然结束时通知前端
                    mHandler.post(() -> {
                        if (mWebView != null) {
                            String js = "window.onAudioEnded && window.onAudioEnded();";
                            mWebView.evaluateJavascript(js, null);
                        }
                    });
                    mp.release();
                    mMediaPlayer = null;
                });

                // Returning true marks the error handled, which keeps MediaPlayer from also
                // invoking the completion listener afterwards.
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
                    String errorMsg = "播放错误: " + what + ", " + extra;
                    mHandler.post(() -> {
                        if (mWebView != null) {
                            // errorMsg holds only fixed text and two integers, so it can sit
                            // inside single quotes without escaping.
                            String js = "window.onAudioError && window.onAudioError('" + errorMsg + "');";
                            mWebView.evaluateJavascript(js, null);
                        }
                    });
                    mp.release();
                    mMediaPlayer = null;
                    return true;
                });

                // This reply carries an action field instead of msg; completion arrives separately
                // through window.onAudioEnded.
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

    /**
     * 停止播放音频
     * 参数: { "callbackId": "cb" }
     * 返回: { "status": 1, "action": "stopped" }
     */
    @JavascriptInterface
    public void stopAudio(String jsonParams) {
        // Replies status 1 even when nothing was playing, so the page can call it unconditionally.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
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

    /**
     * 通用文件上传方法
     */
    private void uploadFile(String jsonParams, String subDir, String prefix) {
        executeAsync(jsonParams, (data) -> {
            String base64 = data.optString("base64", "");
            String mimeType = data.optString("mimeType", "application/octet-stream");
            String callbackId = data.getString("callbackId");
            // duration is not used for the file; it is echoed back only when greater than zero.
            int duration = data.optInt("duration", 0);

            if (base64.isEmpty()) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "base64 数据为空");
                callback(callbackId, err);
                return;
            }

            String base64Data = base64;
            // Strips a data URL header: in data:image/png;base64,iVBOR... the marker starts at
            // index 14 and is 8 characters long, so decoding starts at index 22. Plain base64
            // without a header is used as is.
            if (base64.contains(";base64,")) {
                int commaIndex = base64.indexOf(";base64,");
                base64Data = base64.substring(commaIndex + 8);
            }
            // Malformed base64 makes decode throw IllegalArgumentException, which executeAsync
            // turns into a status 0 reply with the exception message.
            byte[] fileBytes = Base64.decode(base64Data, Base64.DEFAULT);

            // An input that decodes to nothing is rejected before any file is created.
            if (fileBytes.length == 0) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "解码失败");
                callback(callbackId, err);
                return;
            }

            // Name pattern img_<yyyyMMdd_HHmmss>_<millis>.<ext>; the millisecond suffix separates
            // files written within the same second.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            String ext = getExtensionFromMime(mimeType);
            String fileName = prefix + "_" + timestamp + "_" +
                    System.currentTimeMillis() + "." + ext;

            File targetDir = new File(getFileRoot(), subDir);
            ensureDirExists(targetDir);
            File targetFile = new File(targetDir, fileName);

            // try-with-resources closes the stream on both paths; a write failure is answered
            // directly here instead of falling through to executeAsync.
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                fos.write(fileBytes);
                fos.flush();
            } catch (IOException e) {
                Log.e(TAG, "保存文件失败", e);
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "保存文件失败: " + e.getMessage());
                callback(callbackId, err);
                return;
            }

            String fileUrl = "file://" + targetFile.getAbsolutePath();
            JSONObject dataObj = new JSONObject();
            dataObj.put("url", fileUrl);
            // Omitted when zero or negative, so image replies carry only url.
            if (duration > 0) {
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
     * Maps a MIME type to an extension by substring, tested in order, so the earlier checks win.
     */
    private String getExtensionFromMime(String mimeType) {
        if (mimeType == null) return "bin";
        // jpeg comes before mpeg, so image/jpeg becomes jpg rather than mp3; audio/webm gives
        // webm, audio/mp4 gives mp4, audio/mpeg gives mp3, audio/aac gives m4a, and anything else,
        // including null, gives bin.
        if (mimeType.contains("jpeg") || mimeType.contains("jpg")) return "jpg";
        if (mimeType.contains("png")) return "png";
        if (mimeType.contains("gif")) return "gif";
        if (mimeType.contains("webp")) return "webp";
        if (mimeType.contains("webm")) return "webm";
        if (mimeType.contains("mp4")) return "mp4";
        if (mimeType.contains("mpeg")) return "mp3";
        if (mimeType.contains("aac")) return "m4a";
        return "bin";
    }

    /**
     * 异步执行任务
     */
    private interface AsyncTaskCallback {
        /**
         * The body may throw anything; executeAsync catches it and converts it into a status 0
         * reply.
         */
        void run(JSONObject jsonParams) throws Exception;
    }

    /**
     * Starts a new thread per call, so tasks run in parallel with no ordering between calls. The
     * JSON is parsed inside the thread, so malformed input is handled by the same catch as task
     * failures.
     */
    private void executeAsync(String jsonParams, AsyncTaskCallback task) {
        new Thread(() -> {
            try {
                JSONObject params = new JSONObject(jsonParams);
                task.run(params);
            } catch (Exception e) {
                Log.e(TAG, "Async task failed", e);
                try {
                    // Parses the input again only to find the callbackId; if the original string
                    // was not valid JSON this parse throws too, and nothing reaches the page
                    // except a log line.
                    JSONObject params = new JSONObject(jsonParams);
                    String callbackId = params.optString("callbackId");
                    // optString returns an empty string when the id is missing, and then no error
                    // reply is attempted.
                    if (!callbackId.isEmpty()) {
                        JSONObject err = new JSONObject();
                        err.put("status", 0);
                        err.put("msg", "处理失败: " + e.getMessage());
                        callback(callbackId, err);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "无法发送错误回调", ex);
                }
            }
        }).start();
    }

    /**
     * 回调前端
     */
    private void callback(String callbackId, JSONObject params) {
        // The reply is posted to the main thread, serialized, escaped and passed as a
        // single-quoted string to window[callbackId]; the page must JSON.parse it. The callbackId
        // itself is inserted unescaped, so it must be a plain property name of window.
        mHandler.post(() -> {
            try {
                // 将 JSONObject 转为 JSON 字符串，并包裹成 JavaScript 字符串字面量
                String jsonStr = params.toString();
                // Backslashes are doubled first so the backslashes added for quotes and control
                // characters are not doubled again. Example: {"msg":"a'b"} becomes
                // {\"msg\":\"a\'b\"} inside window['cb']('...').
                String escaped = jsonStr.replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("'", "\\'")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r")
                        .replace("\t", "\\t");
                // 构造 JS 字符串，作为数据参数传递
                String js = "window['" + callbackId + "']('" + escaped + "');";
                // With no WebView the reply is lost; only a log line and a toast remain.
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
     * 打开多图选择器
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void selectImages(String jsonParams) {
        // Stores the callbackId, then launches the gallery on the UI thread; the answer comes from
        // onActivityResult with REQUEST_CODE_MULTI_IMAGE.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            // Set before the post so the id is in place when the picker returns; cleared on the
            // spot if no activity is set.
            mMultiImageCallbackId = callbackId;
            mHandler.post(() -> {
                if (mActivity == null) {
                    try {
                        JSONObject err = new JSONObject();
                        err.put("status", 0);
                        err.put("msg", "Activity 未设置，请调用 setActivity()");
                        callback(callbackId, err);
                    } catch (Exception e) {
                        Log.e(TAG, "callback error", e);
                    }
                    mMultiImageCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                // GET_CONTENT with EXTRA_ALLOW_MULTIPLE returns several picks in ClipData or a
                // single one in getData; both are handled in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_MULTI_IMAGE);
            });
        });
    }

    /**
     * 调用系统相机拍照
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void takePhoto_old(String jsonParams) {
        // Camera launch with no permission check; unlike takePhotoInternal it also shows a toast
        // when no activity is set or the launch fails.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            mPhotoCallbackId = callbackId;
            mHandler.post(() -> {
                if (mActivity == null) {
                    try {
                        JSONObject err = new JSONObject();
                        err.put("status", 0);
                        err.put("msg", "Activity 未设置，请调用 setActivity()");
                        callback(callbackId, err);
                    } catch (Exception e) {
                        Log.e(TAG, "callback error", e);
                    }
                    mPhotoCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String imageFileName = "photo_" + timeStamp + ".jpg";
                    File imageDir = new File(getFileRoot(), IMAGE_SUB_DIR);
                    ensureDirExists(imageDir);
                    File photoFile = new File(imageDir, imageFileName);
                    // The authority is the package name plus .fileprovider; it must match a
                    // FileProvider declared in the manifest, or getUriForFile throws and the catch
                    // below answers the page.
                    Uri photoUri = FileProvider.getUriForFile(mContext,
                            mActivity.getPackageName() + ".fileprovider", photoFile);
                    // The path is recorded only after the URI was built, so a failed launch leaves
                    // no stale path behind.
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                } catch (Exception e) {
                    Log.e(TAG, "启动相机失败", e);
                    try {
                        JSONObject err = new JSONObject();
                        err.put("status", 0);
                        err.put("msg", "启动相机失败: " + e.getMessage());
                        callback(callbackId, err);
                    } catch (Exception ex) { }
                    mPhotoCallbackId = null;
                    Toast.makeText(mContext, "启动相机失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * 打开首页
     */
    @JavascriptInterface
    public void openHome(String jsonParams) {
        // Starts MainActivity directly from the bridge thread; no reply is sent.
        Intent it = new Intent(mContext, MainActivity.class);
        mContext.startActivity(it);
    }

    /**
     * 打开扫码
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void scanQRCode_old(String jsonParams) {
        // Scanner launch with no permission check; the scanned text comes back through
        // onActivityResult under REQUEST_CODE_SCAN_QR.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            mScanQRCodeCallbackId = callbackId;
            mHandler.post(() -> {
                if (mActivity == null) {
                    try {
                        JSONObject err = new JSONObject();
                        err.put("status", 0);
                        err.put("msg", "Activity 未设置");
                        callback(callbackId, err);
                    } catch (Exception ignored) {}
                    mScanQRCodeCallbackId = null;
                    Toast.makeText(mContext, "Activity未设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mActivity, QRScanActivity.class);
                mActivity.startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
            });
        });
    }


    /**
     * 在 Activity 的 onActivityResult 中调用此方法（处理选图、拍照和扫码结果）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code to the waiting callback; each branch replies once and
        // clears its id in finally, so a repeated result with no request pending is ignored.
        if (requestCode == REQUEST_CODE_MULTI_IMAGE) {
            // No pending request means the page already got an answer or never asked, so the
            // result is dropped.
            if (mMultiImageCallbackId == null) {
                Log.w(TAG, "mMultiImageCallbackId is null, ignore result");
                return;
            }
            try {
                JSONObject result = new JSONObject();
                List<String> urls = new ArrayList<>();

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Several picks arrive in ClipData; a single pick may arrive only in getData,
                    // which is read when ClipData is null.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            String url = saveUriToFile(clipData.getItemAt(i).getUri());
                            if (url != null) urls.add(url);
                        }
                    } else {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String url = saveUriToFile(uri);
                            if (url != null) urls.add(url);
                        }
                    }

                    // Files that fail to copy are skipped: with three picks and one unreadable,
                    // the reply is status 1 with two URLs; status 0 only when none could be
                    // copied.
                    if (urls.isEmpty()) {
                        result.put("status", 0);
                        result.put("msg", "无法读取选择的图片");
                    } else {
                        JSONArray urlArray = new JSONArray();
                        for (String url : urls) {
                            urlArray.put(url);
                        }
                        result.put("status", 1);
                        result.put("msg", "ok");
                        result.put("data", urlArray);
                    }
                } else {
                    result.put("status", 0);
                    result.put("msg", "用户取消或选择失败");
                }
                callback(mMultiImageCallbackId, result);
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult multi image error", e);
                try {
                    JSONObject err = new JSONObject();
                    err.put("status", 0);
                    err.put("msg", "处理选择结果失败: " + e.getMessage());
                    callback(mMultiImageCallbackId, err);
                } catch (Exception ex) {
                    Log.e(TAG, "callback error", ex);
                }
            } finally {
                // Cleared whether the reply succeeded or threw, so the next selectImages starts
                // fresh.
                mMultiImageCallbackId = null;
            }

        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (mPhotoCallbackId == null) {
                Log.w(TAG, "mPhotoCallbackId is null, ignore photo result");
                return;
            }
            try {
                JSONObject result = new JSONObject();
                // Success needs RESULT_OK and a recorded path; the camera writes into the file
                // given as EXTRA_OUTPUT, so the file's presence and size are checked instead of
                // the returned Intent.
                if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
                    File photoFile = new File(mCurrentPhotoPath);
                    if (photoFile.exists() && photoFile.length() > 0) {
                        String url = "file://" + mCurrentPhotoPath;
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("url", url);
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
                callback(mPhotoCallbackId, result);
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult photo error", e);
                try {
                    JSONObject err = new JSONObject();
                    err.put("status", 0);
                    err.put("msg", "处理拍照结果失败: " + e.getMessage());
                    callback(mPhotoCallbackId, err);
                } catch (Exception ex) {
                    Log.e(TAG, "callback error", ex);
                }
            } finally {
                mPhotoCallbackId = null;
                // Both the id and the path are cleared so a later result cannot reuse this photo's
                // file.
                mCurrentPhotoPath = null;
            }

        } else if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (mScanQRCodeCallbackId == null) {
                Log.w(TAG, "mScanQRCodeCallbackId is null, ignore scan result");
                return;
            }
            try {
                JSONObject result = new JSONObject();
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // QRScanActivity is expected to put the scanned text in the qr_result extra;
                    // an empty or missing value is reported as an empty scan.
                    String qrText = data.getStringExtra("qr_result");
                    if (qrText != null && !qrText.isEmpty()) {
                        result.put("status", 1);
                        // data holds the scanned text as a plain string, not an object.
                        result.put("data", qrText);
                        // 扫码成功给用户提示
                        mHandler.post(() -> Toast.makeText(mContext, "扫码成功: " + qrText, Toast.LENGTH_LONG).show());
                    } else {
                        result.put("status", 0);
                        result.put("msg", "扫描结果为空");
                    }
                } else {
                    result.put("status", 0);
                    result.put("msg", "用户取消或扫码失败");
                }
                callback(mScanQRCodeCallbackId, result);
            } catch (Exception e) {
                Log.e(TAG, "处理扫码结果错误", e);
                try {
                    JSONObject err = new JSONObject();
                    err.put("status", 0);
                    err.put("msg", "处理失败: " + e.getMessage());
                    callback(mScanQRCodeCallbackId, err);
                } catch (Exception ex) {
                    Log.e(TAG, "callback error", ex);
                }
            } finally {
                mScanQRCodeCallbackId = null;
            }
        }
    }

    private String saveUriToFile(Uri uri) {
        try {
            String fileName = "img_" + System.currentTimeMillis() + ".jpg";
            File targetDir = new File(getFileRoot(), IMAGE_SUB_DIR);
            ensureDirExists(targetDir);
            File targetFile = new File(targetDir, fileName);
            try (InputStream is = mContext.getContentResolver().openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            return "file://" + targetFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "saveUriToFile error", e);
            return null;
        }
    }

    /**
     * 获取笔记总数
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void getNoteCount(String jsonParams) {
        // Replies status 1 with the raw count from the database layer as data.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            long count = mDbAction.getNoteCount(mContext);
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("data", count);
            callback(callbackId, result);
        });
    }

    /**
     * 检查激活状态
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void checkActivation(String jsonParams) {
        // data is a JSON boolean from isActivated.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            boolean activated = isActivated();
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("data", activated);
            callback(callbackId, result);
        });
    }
    /**
     * 获取模块激活金额
     */
    @JavascriptInterface
    public String get_mod_fee_myfastnote(){
        // Returned unchanged when the device is offline or the request throws; otherwise the
        // server's response text is returned as is.
        String ret = "99";
        try {
            if (com.bradedor.flashtiku.utils.Common.isConnect(mContext)) {
                //http通讯
                String url = UrlConfig.sys_get_mod_fee_url;
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                String mod_code = AppConfig.model_myfastnote;//模块代号
                params.add(new BasicNameValuePair("mod_code", mod_code));
                // Runs on the JavaScript bridge thread that invoked the method, so the page waits
                // for the network round trip.
                ret = com.bradedor.flashtiku.utils.Common.doPostUrl(url, params);
            }
        } catch (Exception e) {
        }
        return ret;
    }
    /**
     * 激活按钮点击事件
     */
    @JavascriptInterface
    public void activatePayment(String jsonParams) {
        // Fetches the fee synchronously, then opens the payment screen with it.
        String mod_code = AppConfig.model_myfastnote;
        String fee = get_mod_fee_myfastnote();
        open_wxpay_myfastnote(fee);
    }
    /**
     * 微信支付画面
     * @param fee
     */
    @JavascriptInterface
    public void open_wxpay_myfastnote(String fee) {
        // Passes the module code, the device id from Common.get_my_uuid and the fee to
        // WxpayMyfastnoteActivity through a Bundle.
        Bundle mybundle=new Bundle();//创建bundle
        mybundle.putString("mod_code", AppConfig.model_myfastnote);
        mybundle.putString("my_uuid", Common.get_my_uuid(mContext));
        mybundle.putString("fee", fee);
        ActivitySwitch.openActivity(WxpayMyfastnoteActivity.class, mybundle, mContext);
    }
    /**
     * wxpay_myfastnote支付后，访问后台API检查注册
     */
    @JavascriptInterface
    public String check_web_reg_myfastnote(){
        // Starts as the string false; an offline device or an empty or null response keeps that
        // value.
        String regret = "false";
        if (com.bradedor.flashtiku.utils.Common.isConnect(mContext)) {
            //http通讯
            String url = UrlConfig.sys_check_web_reg_url;
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            String mod_code = AppConfig.model_myfastnote;//模块代号
            String my_uuid = Common.get_my_uuid(mContext);
            params.add(new BasicNameValuePair("mod_code", mod_code));
            params.add(new BasicNameValuePair("my_uuid", my_uuid));
            String ret = com.bradedor.flashtiku.utils.Common.doPostUrl(url, params);
            // Any non-empty response text is returned verbatim, so the page must interpret the
            // server's answer itself.
            if (ret != null && !ret.equals("")) regret = ret;

        }
        return regret;
    }
    /**
     * 检查本地是否已激活wxpay_myfastnote
     */
    @JavascriptInterface
    public String is_local_reg_myfastnote(){
        // Returns the strings true or false rather than a boolean, for the page to compare as
        // text.
        Boolean bAuth = isActivated();
        if(bAuth) {
            return "true";
        }else{
            return "false";
        }
    }
    /**
     * 本地激活wxpay_myfastnote.将激活码写入注册信息表
     */
    @JavascriptInterface
    public void do_local_reg_myfastnote() {
        // Writes two rows for this module code: one with the code from Common.get_regcode and one
        // with the value from Common.get_regcode_md5.
        Context ctx = mContext;
        String mod_code = AppConfig.model_myfastnote;
        String reg_code = Common.get_regcode(ctx,mod_code);
        String reg_code_md5 = Common.get_regcode_md5(ctx,mod_code);
        SyslocalTbReginfo model = new SyslocalTbReginfo();
        model.setMod_code(mod_code);
        model.setReg_code(reg_code);
        DbSyslocalReginfoAction dbSyslocalReginfoAction = new DbSyslocalReginfoAction();
        dbSyslocalReginfoAction.Add(ctx, model);
        SyslocalTbReginfo model2 = new SyslocalTbReginfo();
        model2.setMod_code(mod_code);
        model2.setReg_code(reg_code_md5);
        dbSyslocalReginfoAction.Add(ctx, model2);
    }

    // ---------- 合集相关接口 ----------

    /**
     * 获取所有合集列表
     * 参数: 无
     * 返回: {"status":1, "data":[...]}
     */
    @JavascriptInterface
    public String getCollections(String jsonParams) {
        // Collection calls from here on run on the bridge thread and return their JSON as the
        // method's return value; no callbackId is used.
        JSONObject result = new JSONObject();
        try {
            JSONArray collections = dbPersonalNotesAssets.getCollections();
            result.put("status", 1);
            result.put("data", collections);
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
            Log.e(TAG, "getCollections error", e);
        }
        return result.toString();
    }

    /**
     * 创建新合集
     * 参数: {"name":"合集名称"}
     * 返回: {"status":1, "data":{...}} 或 {"status":0,"msg":"..."}
     */
    @JavascriptInterface
    public String addCollection(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            String name = params.getString("name");
            // A null result is reported as a duplicate name, following the message used here.
            JSONObject newCol = dbPersonalNotesAssets.addCollection(name);
            if (newCol != null) {
                result.put("status", 1);
                result.put("data", newCol);
            } else {
                result.put("status", 0);
                result.put("msg", "合集名称已存在");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
            Log.e(TAG, "addCollection error", e);
        }
        return result.toString();
    }

    /**
     * 删除合集
     * 参数: {"id":合集ID}
     * 返回: {"status":1} 或 {"status":0,"msg":"..."}
     */
    @JavascriptInterface
    public String deleteCollection(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            // A missing or non-numeric id throws and is returned as status 0 with the exception
            // message.
            long id = params.getLong("id");
            boolean success = dbPersonalNotesAssets.deleteCollection(id);
            result.put("status", success ? 1 : 0);
            if (!success) {
                result.put("msg", "删除失败");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
            Log.e(TAG, "deleteCollection error", e);
        }
        return result.toString();
    }

    /**
     * 重命名合集
     * 参数: {"id":合集ID, "newName":"新名称"}
     * 返回: {"status":1} 或 {"status":0,"msg":"..."}
     */
    @JavascriptInterface
    public String renameCollection(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            long id = params.getLong("id");
            String newName = params.getString("newName");
            // false is reported as a failure that may be due to an existing name.
            boolean success = dbPersonalNotesAssets.renameCollection(id, newName);
            result.put("status", success ? 1 : 0);
            if (!success) {
                result.put("msg", "重命名失败，可能名称已存在");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
            Log.e(TAG, "renameCollection error", e);
        }
        return result.toString();
    }

    /**
     * 将笔记分配到合集（collectionId 缺省为0）
     * 参数: {"noteId":笔记ID, "collectionId":合集ID}
     * 返回: {"status":1} 或 {"status":0,"msg":"..."}
     */
    @JavascriptInterface
    public String assignNoteToCollection(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            long noteId = params.getLong("noteId");
            // A missing collectionId becomes 0 and is passed on as is.
            long collectionId = params.optLong("collectionId", 0);
            boolean success = dbPersonalNotesAssets.assignNoteToCollection(noteId, collectionId);
            result.put("status", success ? 1 : 0);
            if (!success) {
                result.put("msg", "分配失败，可能合集不存在");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
            Log.e(TAG, "assignNoteToCollection error", e);
        }
        return result.toString();
    }

    /**
     * 获取笔记的合集ID
     * 参数: {"noteId": 笔记ID}
     * 返回: {"status":1, "data":{"collection_id": 值}}  (明确包含null)
     */
    @JavascriptInterface
    public String getNoteCollection(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            long noteId = params.getLong("noteId");
            // null means the note is in no collection.
            Long collectionId = dbPersonalNotesAssets.getNoteCollectionId(noteId);

            // 显式构建 data 对象，确保 collection_id 字段存在
            JSONObject data = new JSONObject();
            if (collectionId == null) {
                // Putting a plain null would remove the key, since org.json treats put with null
                // as removal; JSONObject.NULL keeps collection_id present and serialized as null.
                data.put("collection_id", JSONObject.NULL);  // 明确设为 null
            } else {
                data.put("collection_id", collectionId);
            }
            result.put("status", 1);
            result.put("data", data);

            Log.d(TAG, "getNoteCollection 成功: " + result.toString());
        } catch (Exception e) {
            Log.e(TAG, "getNoteCollection error", e);
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
        }
        String jsonStr = result.toString();
        Log.d(TAG, "getNoteCollection 返回: " + jsonStr);
        return jsonStr;
    }
    @JavascriptInterface
    public String debugGetAllNoteCollections(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            // Returns the whole mapping from the helper under data, mainly for inspection.
            JSONObject data = dbPersonalNotesAssets.getAllNoteCollectionMap();
            result.put("status", 1);
            result.put("data", data);
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {}
        }
        return result.toString();
    }
    /**
     * 异步获取笔记所属合集
     * 参数: {"noteId": 笔记ID, "callbackId": "回调标识"}
     * 回调数据: {"status":1, "data":{"collection_id": 值 或 null}}
     */
    @JavascriptInterface
    public void asyncGetNoteCollection(String jsonParams) {
        // Callback form of getNoteCollection: database errors are logged and answered as status 1
        // with a null collection_id, not as a failure.
        executeAsync(jsonParams, (data) -> {
            long noteId = data.getLong("noteId");
            String callbackId = data.getString("callbackId");

            Long collectionId = null;
            try {
                collectionId = dbPersonalNotesAssets.getNoteCollectionId(noteId);
            } catch (Exception e) {
                Log.e(TAG, "asyncGetNoteCollection error", e);
            }

            JSONObject result = new JSONObject();
            JSONObject dataObj = new JSONObject();
            if (collectionId == null) {
                dataObj.put("collection_id", JSONObject.NULL);
            } else {
                dataObj.put("collection_id", collectionId);
            }
            result.put("status", 1);
            result.put("data", dataObj);
            callback(callbackId, result);
        });
    }
    /**
     * 获取所有笔记ID到合集ID的映射
     * 参数: 无
     */
    @JavascriptInterface
    public String getAllNotesMap(String jsonParams) {
        // The map's JSON is returned without a status wrapper, unlike the other collection calls.
        JSONObject map = dbPersonalNotesAssets.getAllNotesMap();
        return map.toString();
    }

    /**
     * 插入测试笔记数据
     * 参数: {"count": 1000}  // 插入数量
     * 返回: {"status":1, "data": 实际插入数量}
     */
    @JavascriptInterface
    public String insertTestData(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            // 1000 rows when count is missing; a negative return from insertTestNotes counts as
            // failure.
            int count = 1000;
            JSONObject params = new JSONObject(jsonParams);
            count = params.optInt("count", 1000);

            long inserted = dbPersonalNotesAssets.insertTestNotes(count);
            if (inserted >= 0) {
                result.put("status", 1);
                result.put("data", inserted);
                result.put("msg", "成功插入 " + inserted + " 条");
            } else {
                result.put("status", 0);
                result.put("data", 0L);
                result.put("msg", "插入失败");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
        }
        return result.toString();
    }

    /**
     * 删除特定关键词的笔记
     * 参数: {"keyword":"测试"}
     * 返回: {"status":1, "data": 删除数量}
     */
    @JavascriptInterface
    public String deleteNotesByKeyword(String jsonParams) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = new JSONObject(jsonParams);
            // Falls back to the keyword 测试 when none is given; a negative count from the helper is
            // reported as status 0.
            String keyword = params.optString("keyword", "测试");
            int deleted = dbPersonalNotesAssets.deleteNotesByKeyword(keyword);
            if (deleted >= 0) {
                result.put("status", 1);
                result.put("data", deleted);
                result.put("msg", "成功删除 " + deleted + " 条笔记");
            } else {
                result.put("status", 0);
                result.put("data", deleted);
                result.put("msg", "删除失败");
            }
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {
            }
        }
        return result.toString();
    }
    /**
     * 清理孤立的笔记合集关联记录
     * 返回: {"status":1, "deleted": 删除的孤立记录数}
     */
    @JavascriptInterface
    public String cleanOrphanNoteCollection() {
        JSONObject result = new JSONObject();
        try {
            // The count is returned under deleted, not data.
            int deleted = dbPersonalNotesAssets.cleanOrphanNoteCollection();
            result.put("status", 1);
            result.put("deleted", deleted);
            result.put("msg", "清理了 " + deleted + " 条孤立关联记录");
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {}
        }
        return result.toString();
    }

    /**
     * 开始录音
     * 参数: { "callbackId": "回调ID" }
     * 返回通过 callbackId 回调: {"status":1, "msg":"录音开始"} 或 {"status":0, "msg":"错误信息"}
     */
    @JavascriptInterface

    public void startRecord(String jsonParams) {
        // Parses synchronously to get the callbackId; invalid JSON or a missing id ends here with
        // only a log line.
        JSONObject params;
        String callbackId;
        try {
            params = new JSONObject(jsonParams);
            callbackId = params.getString("callbackId");
        } catch (JSONException e) {
            Log.e(TAG, "startRecord 解析参数失败", e);
            return;
        }

        // 1. 检查权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 保存当前回调 ID，用于权限授予后继续执行
            pendingRecordCallbackId = callbackId;

            // Without the permission, the id is parked and an explanation dialog is shown on the
            // UI thread; recording starts only after the user accepts and the system grants the
            // permission.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No activity means no dialog can be shown, so the page is answered at once
                    // and the parked id cleared.
                    if (mActivity == null) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", 0);
                            result.put("msg", "Activity未设置，无法申请权限");
                            callback(callbackId, result);
                        } catch (JSONException e) {}
                        pendingRecordCallbackId = null;
                        return;
                    }
                    // 显示说明对话框
                    new AlertDialog.Builder(mActivity)
                            .setTitle("录音权限")
                            .setMessage("使用录音功能需要麦克风权限，仅用于语音录入。")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 调用 Activity 的权限申请方法
                                    if (mActivity instanceof PersonalNotesActivity) {
                                        ((PersonalNotesActivity) mActivity).requestRecordPermission(new Runnable() {
                                            // Runs after PersonalNotesActivity reports the grant;
                                            // recording restarts from the original JSON, so the
                                            // same callbackId gets the start reply.
                                            @Override
                                            public void run() {
                                                // 权限授予后，重新执行录音逻辑
                                                startRecordInternal(jsonParams);
                                                // Cleared after startRecordInternal has been handed
                                                // the work, which itself runs on a new thread.
                                                pendingRecordCallbackId = null;
                                            }
                                        });
                                    } else {
                                        // 无法申请时回调失败
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("status", 0);
                                            result.put("msg", "Activity类型不匹配，无法申请权限");
                                            callback(callbackId, result);
                                        } catch (JSONException e) {}
                                        pendingRecordCallbackId = null;
                                    }
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                // Declining in the explanation dialog answers the page directly;
                                // the system permission prompt is never shown.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JSONObject result = new JSONObject();
                                        result.put("status", 0);
                                        result.put("msg", "录音权限被拒绝");
                                        callback(callbackId, result);
                                    } catch (JSONException e) {}
                                    pendingRecordCallbackId = null;
                                }
                            })
                            .show();
                }
            });
            // Returns so nothing is recorded until the dialog flow finishes.
            return;
        }

        // 已有权限，直接执行
        startRecordInternal(jsonParams);
    }

    /**
     * 实际执行录音逻辑
     */
    private void startRecordInternal(String jsonParams) {
        // Releases any earlier recorder, prepares a new AAC recorder writing to
        // notes/audios/aud_<millis>.m4a and records the start time that stopRecord uses.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            try {
                if (mMediaRecorder != null) releaseRecorder();
                String fileName = "aud_" + System.currentTimeMillis() + ".m4a";
                File audioDir = new File(getFileRoot(), AUDIO_SUB_DIR);
                ensureDirExists(audioDir);
                mAudioFilePath = new File(audioDir, fileName).getAbsolutePath();
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setAudioSamplingRate(44100);
                mMediaRecorder.setAudioEncodingBitRate(128000);
                mMediaRecorder.setOutputFile(mAudioFilePath);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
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
     * 调用系统相机拍照
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void takePhoto(String jsonParams) {
        // Same permission flow as startRecord but for the camera, sharing pendingCameraCallbackId
        // with scanQRCode.
        String callbackId;
        try {
            JSONObject params = new JSONObject(jsonParams);
            callbackId = params.getString("callbackId");
        } catch (JSONException e) {
            Log.e(TAG, "takePhoto 解析参数失败", e);
            return;
        }

        // 检查相机权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Parked so onCameraPermissionDenied can answer if the grant fails after the dialog.
            pendingCameraCallbackId = callbackId; // 保存回调ID，用于权限结果回调
            // 先显示说明弹窗，再调用 Activity 的申请方法
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity == null) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", 0);
                            result.put("msg", "Activity未设置，无法申请权限");
                            callback(callbackId, result);
                        } catch (JSONException e) {}
                        pendingCameraCallbackId = null;
                        return;
                    }
                    // 显示说明对话框
                    new AlertDialog.Builder(mActivity)
                            .setTitle("相机权限")
                            .setMessage("使用拍照功能需要相机权限，仅用于拍摄照片。")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 调用 Activity 的权限申请方法
                                    if (mActivity instanceof PersonalNotesActivity) {
                                        ((PersonalNotesActivity) mActivity).requestCameraPermission(new Runnable() {
                                            // After the grant, the launch is rerun from the
                                            // original JSON so the stored callbackId gets the
                                            // photo result.
                                            @Override
                                            public void run() {
                                                // 权限授予后，重新执行拍照逻辑
                                                takePhotoInternal(jsonParams);
                                                pendingCameraCallbackId = null;
                                            }
                                        });
                                    } else {
                                        // 无法申请时回调失败
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("status", 0);
                                            result.put("msg", "Activity类型不匹配");
                                            callback(callbackId, result);
                                        } catch (JSONException e) {}
                                        pendingCameraCallbackId = null;
                                    }
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JSONObject result = new JSONObject();
                                        result.put("status", 0);
                                        result.put("msg", "相机权限被拒绝");
                                        callback(callbackId, result);
                                    } catch (JSONException e) {}
                                    pendingCameraCallbackId = null;
                                }
                            })
                            .show();
                }
            });
            // Returns so the camera is not launched before the permission exists.
            return;
        }
        // 已有权限，直接执行拍照逻辑
        takePhotoInternal(jsonParams);
    }

    /**
     * 实际执行拍照逻辑
     */
    private void takePhotoInternal(String jsonParams) {
        // Stores the callbackId, then on the UI thread creates the target file, shares it through
        // FileProvider and starts the camera; the result is handled in onActivityResult.
        executeAsync(jsonParams, new AsyncTaskCallback() {
            @Override
            public void run(JSONObject data) throws Exception {
                String callbackId = data.getString("callbackId");
                // Set on the worker thread before the UI post, so it is in place before the camera
                // can return.
                mPhotoCallbackId = callbackId;  // 保存单张拍照回调ID
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("status", 0);
                                result.put("msg", "Activity 未设置");
                                callback(callbackId, result);
                            } catch (JSONException e) {
                                Log.e(TAG, "callback error", e);
                            }
                            mPhotoCallbackId = null;
                            return;
                        }
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            String timeStamp = String.valueOf(System.currentTimeMillis());
                            String imageFileName = "photo_" + timeStamp + ".jpg";
                            File imageDir = new File(getFileRoot(), IMAGE_SUB_DIR);
                            ensureDirExists(imageDir);
                            File photoFile = new File(imageDir, imageFileName);
                            // The authority must match a manifest FileProvider; a mismatch throws
                            // and is answered by the catch below.
                            Uri photoUri = FileProvider.getUriForFile(mContext,
                                    mActivity.getPackageName() + ".fileprovider", photoFile);
                            mCurrentPhotoPath = photoFile.getAbsolutePath();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mActivity.startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                        } catch (Exception e) {
                            Log.e(TAG, "启动相机失败", e);
                            try {
                                JSONObject err = new JSONObject();
                                err.put("status", 0);
                                err.put("msg", "启动相机失败: " + e.getMessage());
                                callback(callbackId, err);
                            } catch (Exception ex) { }
                            mPhotoCallbackId = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * 打开扫码界面
     * 参数: { "callbackId": "cb" }
     */
    @JavascriptInterface
    public void scanQRCode(String jsonParams) {
        // Same parsing and camera permission flow as takePhoto, ending in scanQRCodeInternal.
        String callbackId;
        try {
            JSONObject params = new JSONObject(jsonParams);
            callbackId = params.getString("callbackId");
        } catch (JSONException e) {
            Log.e(TAG, "scanQRCode 解析参数失败", e);
            return;
        }

        // 检查相机权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Shares the parked camera id with takePhoto; a denial reported through
            // onCameraPermissionDenied answers whichever call set it last.
            pendingCameraCallbackId = callbackId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity == null) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", 0);
                            result.put("msg", "Activity未设置，无法申请权限");
                            callback(callbackId, result);
                        } catch (JSONException e) {}
                        pendingCameraCallbackId = null;
                        return;
                    }
                    new AlertDialog.Builder(mActivity)
                            .setTitle("相机权限")
                            .setMessage("使用扫一扫功能需要相机权限，仅用于扫描二维码。")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mActivity instanceof PersonalNotesActivity) {
                                        ((PersonalNotesActivity) mActivity).requestCameraPermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Rerun from the original JSON so the scan result
                                                // reaches the same callbackId.
                                                scanQRCodeInternal(jsonParams);
                                                pendingCameraCallbackId = null;
                                            }
                                        });
                                    } else {
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("status", 0);
                                            result.put("msg", "Activity类型不匹配");
                                            callback(callbackId, result);
                                        } catch (JSONException e) {}
                                        pendingCameraCallbackId = null;
                                    }
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JSONObject result = new JSONObject();
                                        result.put("status", 0);
                                        result.put("msg", "相机权限被拒绝");
                                        callback(callbackId, result);
                                    } catch (JSONException e) {}
                                    pendingCameraCallbackId = null;
                                }
                            })
                            .show();
                }
            });
            return;
        }
        // 已有权限，直接启动扫码
        scanQRCodeInternal(jsonParams);
    }

    /**
     * 实际执行扫码逻辑
     */
    private void scanQRCodeInternal(String jsonParams) {
        // Stores the callbackId, then starts QRScanActivity on the UI thread; the text comes back
        // under REQUEST_CODE_SCAN_QR.
        executeAsync(jsonParams, new AsyncTaskCallback() {
            @Override
            public void run(JSONObject data) throws Exception {
                String callbackId = data.getString("callbackId");
                mScanQRCodeCallbackId = callbackId;  // 保存扫码回调ID
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("status", 0);
                                result.put("msg", "Activity 未设置");
                                callback(callbackId, result);
                            } catch (Exception e) {}
                            mScanQRCodeCallbackId = null;
                            return;
                        }
                        Intent intent = new Intent(mActivity, QRScanActivity.class);
                        mActivity.startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
                    }
                });
            }
        });
    }
    /**
     * 全文检索笔记
     * 参数 JSON: {"keyword":"关键词", "page":1, "limit":50, "callbackId":"回调ID"}
     * 返回通过 callbackId 回调：
     * {"status": 1, "data": {"total": 总条数, "items": [笔记数组]}}
     */
    @JavascriptInterface
    public void fullTextSearch(String jsonParams) {
        // Pages through full-text matches and replies with the total match count plus one page of
        // notes.
        executeAsync(jsonParams, new AsyncTaskCallback() {
            @Override
            public void run(JSONObject params) throws Exception {
                String keyword = params.getString("keyword");
                int page = params.optInt("page", 1);
                int limit = params.optInt("limit", 50);
                String callbackId = params.getString("callbackId");

                // getString throws when keyword is missing; a blank keyword is rejected here
                // before any query.
                if (keyword == null || keyword.trim().isEmpty()) {
                    JSONObject errorResult = new JSONObject();
                    errorResult.put("status", 0);
                    errorResult.put("msg", "关键词不能为空");
                    callback(callbackId, errorResult);
                    return;
                }

                // Pages are 1-based: page 3 with limit 50 skips 100 rows and returns rows 101 to
                // 150.
                int offset = (page - 1) * limit;
                List<PersonalNotesTbNotes> list = mDbAction.searchNotesFullText(mContext, keyword, offset, limit);
                // The total is counted in a separate query, so the page can compute the page count
                // from it.
                long total = mDbAction.countNotesFullText(mContext, keyword);

                JSONObject result = new JSONObject();
                JSONObject dataObj = new JSONObject();
                dataObj.put("total", total);
                JSONArray items = new JSONArray();
                if (list != null) {
                    for (PersonalNotesTbNotes note : list) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", note.getId());
                        obj.put("msg_type", note.getMsg_type());
                        obj.put("content_text", note.getContent_text() != null ? note.getContent_text() : "");
                        obj.put("content_extra", note.getContent_extra() != null ? note.getContent_extra() : "");
                        // Items carry no duration field, unlike getNotes.
                        obj.put("create_time", note.getCreate_time());
                        obj.put("is_top", note.getIs_top());
                        items.put(obj);
                    }
                }
                dataObj.put("items", items);
                result.put("status", 1);
                result.put("data", dataObj);
                callback(callbackId, result);
            }
        });
    }
    /**
     * 获取生成 API 的 URL（供前端拼接完整请求链接用）
     */
    @JavascriptInterface
    public String getGenerateApiUrl() {
        // Returned synchronously as a plain string from UrlConfig.
        return UrlConfig.sys_myfastnote_generate_api_url;
    }

    /**
     * 原生生成编辑链接
     */
    @JavascriptInterface
    public void generateEditLinkNative(String jsonParams) {
        // Posts the note id and content to the generate API and replies with edit_url and
        // status_url when the server answers with code 1.
        executeAsync(jsonParams, (data) -> {
            String encryptedNoteId = data.getString("encrypted_note_id");
            String content = data.getString("content");
            String callbackId = data.getString("callbackId");
            // getString throws on missing fields; this check additionally rejects empty strings
            // before the network call.
            if (TextUtils.isEmpty(encryptedNoteId) || TextUtils.isEmpty(content)) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "参数不完整");
                callback(callbackId, err);
                return;
            }
            ArrayList<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("encrypted_note_id", encryptedNoteId));
            params.add(new BasicNameValuePair("content", content));
            // Blocking POST on the worker thread; a null or blank response is reported as no
            // server response.
            String response = com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_myfastnote_generate_api_url, params);
            if (response == null || response.trim().isEmpty()) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "服务器无响应");
                callback(callbackId, err);
                return;
            }
            // A non-JSON response throws here and reaches the page as a generic failure through
            // executeAsync.
            JSONObject resp = new JSONObject(response);
            // Only code 1 counts as success; anything else forwards the server's msg or a default
            // text.
            if (resp.optInt("code", 0) == 1) {
                JSONObject dataObj = resp.getJSONObject("data");
                String editUrl = dataObj.getString("edit_url");
                String statusUrl = dataObj.getString("status_url");
                JSONObject result = new JSONObject();
                result.put("status", 1);
                // Only the two URLs are copied into data; other server fields are dropped.
                result.put("data", new JSONObject().put("edit_url", editUrl).put("status_url", statusUrl));
                callback(callbackId, result);
            } else {
                String msg = resp.optString("msg", "生成失败");
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", msg);
                callback(callbackId, err);
            }
        });
    }

    /**
     * 同步云端修改（调用状态接口 + 确认更新）
     */
    @JavascriptInterface
    public void syncFromEdit(String jsonParams) {
        executeAsync(jsonParams, (data) -> {
            // Fetches the edited content for uuid, writes it into the local note, then tells the
            // server the sync is confirmed.
            String uuid = data.getString("uuid");
            String callbackId = data.getString("callbackId");
            if (TextUtils.isEmpty(uuid)) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "缺少 UUID");
                callback(callbackId, err);
                return;
            }
            // 调用状态接口获取 note_id 和 content
            String statusUrl = UrlConfig.sys_myfastnote_status_api_url + "/uuid/" + uuid;
            // The status URL is the configured base plus /uuid/ and the uuid appended as given.
            String response = com.bradedor.flashtiku.utils.Common.doGetUrl(statusUrl);
            if (response == null || response.isEmpty()) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "服务器无响应");
                callback(callbackId, err);
                return;
            }
            // A code other than 1, including a missing code, stops here with the server's message.
            JSONObject resp = new JSONObject(response);
            if (resp.optInt("code") != 1) {
                String msg = resp.optString("msg", "获取更新失败");
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", msg);
                callback(callbackId, err);
                return;
            }
            // note_id and content are read from the top level of the response, not from a data
            // object; a missing field throws and becomes a generic failure.
            int noteId = resp.getInt("note_id");
            String newContent = resp.getString("content");
            // 更新本地笔记
            DbPersonalNotesAction action = new DbPersonalNotesAction();
            PersonalNotesTbNotes note = action.getNoteById(mContext, noteId);
            if (note == null) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "本地笔记不存在");
                callback(callbackId, err);
                return;
            }
            note.setContent_text(newContent);
            // The confirm request is sent only after the local update succeeded.
            boolean updated = action.updateNote(mContext, note);
            if (!updated) {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", "本地更新失败");
                callback(callbackId, err);
                return;
            }
            // 通知云端确认同步
            String confirmUrl = UrlConfig.sys_myfastnote_confirm_sync_api_url;
            ArrayList<BasicNameValuePair> confirmParams = new ArrayList<>();
            confirmParams.add(new BasicNameValuePair("uuid", uuid));
            // The confirm response is not checked; success is reported once the local note has
            // been updated.
            com.bradedor.flashtiku.utils.Common.doPostUrl(confirmUrl, confirmParams);

            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("msg", "同步更新成功");
            callback(callbackId, result);
        });
    }
    @JavascriptInterface
    public void getTopNotesList(String jsonParams) {
        // Lists the notes from getTopNotes with duration, but without an is_top field.
        executeAsync(jsonParams, (data) -> {
            String callbackId = data.getString("callbackId");
            List<PersonalNotesTbNotes> list = mDbAction.getTopNotes(mContext);
            JSONArray arr = new JSONArray();
            if (list != null) {
                for (PersonalNotesTbNotes note : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", note.getId());
                    obj.put("msg_type", note.getMsg_type());
                    obj.put("content_text", note.getContent_text() != null ? note.getContent_text() : "");
                    obj.put("content_extra", note.getContent_extra() != null ? note.getContent_extra() : "");
                    obj.put("duration", note.getDuration());
                    obj.put("create_time", note.getCreate_time());
                    arr.put(obj);
                }
            }
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("data", arr);
            callback(callbackId, result);
        });
    }

    /**
     * Runs synchronously on the bridge thread and returns the JSON string directly; a missing or
     * non-numeric id becomes status 0 with the exception message.
     */
    @JavascriptInterface
    public String toggleTop(String jsonParams) {
        try {
            JSONObject params = new JSONObject(jsonParams);
            long noteId = params.getLong("id");
            boolean success = mDbAction.toggleTop(mContext, noteId);
            JSONObject result = new JSONObject();
            result.put("status", success ? 1 : 0);
            result.put("msg", success ? "ok" : "切换失败");
            return result.toString();
        } catch (Exception e) {
            try {
                JSONObject err = new JSONObject();
                err.put("status", 0);
                err.put("msg", e.getMessage());
                return err.toString();
            } catch (JSONException je) {
                // Last resort when even building the error object fails: a fixed JSON string with
                // status 0.
                return "{\"status\":0,\"msg\":\"未知错误\"}";
            }
        }
    }

}
