package com.bradedor.flashtiku.bll;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bradedor.flashtiku.dbaction.DbPersonalNotesAction;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 笔记本 WebView 的 JavaScript 接口
 */
public class PersonalNotesJsInterfaceBak {


    private static final String TAG = "PersonalNotesJs";

    /**
     * Root folder name under getFilesDir; images and audios are its two subfolders, which the
     * constructor creates and which are checked again before each write.
     */
    private static final String FILE_ROOT = "notes";
    private static final String IMAGE_SUB_DIR = "images";
    private static final String AUDIO_SUB_DIR = "audios";

    /**
     * Used to locate the private files directory and passed into every DbPersonalNotesAction call.
     */
    private final Context mContext;
    /**
     * Null until setWebView is called; callback and the playback listeners skip their JavaScript
     * while it is null, so replies produced before then never reach the page.
     */
    private WebView mWebView;  // 持有WebView引用
    /**
     * Bound to the main looper so that every evaluateJavascript call is posted onto the UI thread,
     * even though the work itself runs on threads started by executeAsync.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DbPersonalNotesAction mDbAction = new DbPersonalNotesAction();
    /**
     * Non-null only between a successful startRecord and the release in stopRecord or
     * releaseRecorder; stopRecord reads null as no recording in progress.
     */
    private MediaRecorder mMediaRecorder = null;

    /**
     * Set by startRecord and read by stopRecord to check the recorded file, delete it or return it
     * as a URL.
     */
    private String mAudioFilePath = null;  // 保存绝对路径
    /**
     * Wall-clock milliseconds at which start() returned; stopRecord subtracts it from the current
     * time to get whole seconds.
     */
    private long mRecordStartTime = 0;
    /**
     * Current playback instance. playAudio replaces it, and stop, completion or error set it back
     * to null; the other playback methods test it before acting.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Creates the root and both subfolders up front, so the directories exist before the page
     * sends its first upload or recording.
     */
    public PersonalNotesJsInterfaceBak(Context context) {
        this.mContext = context;
        ensureDirExists(getFileRoot());
        ensureDirExists(new File(getFileRoot(), IMAGE_SUB_DIR));
        ensureDirExists(new File(getFileRoot(), AUDIO_SUB_DIR));
    }

    /**
     * 获取应用专属文件根目录：files/notes/
     */
    private File getFileRoot() {
        // A fresh File is built on each call instead of being cached; it creates nothing on disk,
        // which is left to ensureDirExists.
        return new File(mContext.getFilesDir(), FILE_ROOT);
    }

    /**
     * Creates the folder and any missing parents. The boolean from mkdirs is not checked, so a
     * failure shows up only later, when a file is written into the folder.
     */
    private void ensureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, against the root's
     * canonical path plus a trailing separator. The separator makes a sibling such as notes2 fail
     * the prefix test. Example: files/notes/images/../audios/a.m4a resolves to
     * files/notes/audios/a.m4a and passes, while files/notes/../x resolves outside the root and
     * fails.
     */
    private boolean isInsideFileRoot(File file) throws IOException {
        String rootPath = getFileRoot().getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(rootPath);
    }

    /**
     * 删除单条笔记（物理文件 + 数据库记录）
     */
    @JavascriptInterface
    public void deleteNote(String jsonParams) {
        // Runs on the background thread from executeAsync. A missing callbackId makes getString
        // throw; executeAsync then finds no callbackId to answer, so the page gets no reply.
        executeAsync(jsonParams, params -> {
            int id = params.optInt("id", 0);
            String callbackId = params.getString("callbackId");

            // An absent or non-numeric id becomes 0 through optInt and gets a failure reply
            // without any storage access.
            if (id == 0) {
                JSONObject response = new JSONObject();
                response.put("status", 0);
                response.put("msg", "无效的笔记ID");
                callback(callbackId, response);
                return;
            }

            // 1. 先读取笔记，获取其文件路径
            PersonalNotesTbNotes note = mDbAction.getNoteById(mContext, id);
            // The row is read before it is deleted because its extra field is the only link to the
            // attached file.
            if (note != null) {
                String extra = note.getContent_extra();
                if (extra != null && !extra.isEmpty() && extra.startsWith("file://")) {
                    String localFilePath = extra.replace("file://", "");
                    File targetFile = new File(localFilePath);
                    // The file is removed only when it resolves inside files/notes; any other path
                    // is left in place, and the database row is still deleted below.
                    if (isInsideFileRoot(targetFile) && targetFile.exists()) {
                        // The delete result is only logged; the reply depends solely on the
                        // database outcome.
                        boolean deleted = targetFile.delete();
                        Log.d(TAG, "Deleted file: " + localFilePath + " success=" + deleted);
                    }
                }
            }

            // 2. 删除数据库记录
            boolean dbSuccess = mDbAction.deleteNoteById(mContext, id);

            // Status 1 means success and 0 means failure, the same convention used by every reply
            // in this class.
            JSONObject response = new JSONObject();
            if (dbSuccess) {
                response.put("status", 1);
                response.put("msg", "删除成功");
            } else {
                response.put("status", 0);
                response.put("msg", "删除失败，可能记录不存在");
            }
            callback(callbackId, response);
        });
    }

    /**
     * 获取笔记列表（使用 DbPersonalNotesAction）
     */
    @JavascriptInterface
    public void getNotes(String jsonParams) {
        executeAsync(jsonParams, params -> {
            // lastId, keyword and the two second-based bounds are handed to getNotesWithConditions
            // together with the fixed value 50; a missing lastId defaults to 0.
            int lastId = params.optInt("lastId", 0);
            String keyword = params.optString("keyword", "").trim();
            String startDateStr = params.optString("startDate", "").trim();
            String endDateStr = params.optString("endDate", "").trim();
            String callbackId = params.getString("callbackId");

            // Bounds are in seconds, the unit addNote uses for create_time. Without a start date
            // the lower bound stays 0.
            long fromTimestamp = 0;
            // 默认上限：Long.MAX_VALUE 的千分之一（秒）
            long toTimestamp = 9223372036854775L;

            // 解析日期
            if (!startDateStr.isEmpty()) {
                try {
                    // A new SimpleDateFormat is built for each parse because that class is not
                    // thread-safe and each request runs on its own thread. Parsing uses the
                    // default time zone, so the bound is local midnight of the given day.
                    Date startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(startDateStr);
                    fromTimestamp = startDate.getTime() / 1000L;
                } catch (Exception e) {
                    Log.w(TAG, "解析开始日期失败: " + startDateStr, e);
                }
            }
            if (!endDateStr.isEmpty()) {
                try {
                    Date endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDateStr);
                    // Adding 86400 seconds minus one makes the end date inclusive. Local midnight
                    // M of that day becomes M + 86399, the last second of the same day.
                    toTimestamp = endDate.getTime() / 1000L + 86400L - 1L;
                } catch (Exception e) {
                    Log.w(TAG, "解析结束日期失败: " + endDateStr, e);
                }
            }

            // Nothing is paged here beyond what the query returns; a null result is sent as an
            // empty array with status 1.
            List<PersonalNotesTbNotes> notes = mDbAction.getNotesWithConditions(
                    mContext, lastId, keyword, fromTimestamp, toTimestamp, 50
            );

            JSONArray array = new JSONArray();
            if (notes != null) {
                for (PersonalNotesTbNotes note : notes) {
                    JSONObject noteJson = new JSONObject();
                    noteJson.put("id", note.getId());
                    noteJson.put("msg_type", note.getMsg_type());
                    // Null text and extra are sent as empty strings so the page always receives
                    // string values; the other fields are copied as stored.
                    noteJson.put("content_text", note.getContent_text() != null ? note.getContent_text() : "");
                    noteJson.put("content_extra", note.getContent_extra() != null ? note.getContent_extra() : "");
                    noteJson.put("duration", note.getDuration());
                    noteJson.put("create_time", note.getCreate_time());
                    array.put(noteJson);
                }
            }

            JSONObject response = new JSONObject();
            response.put("status", 1);
            response.put("msg", "ok");
            response.put("data", array);
            callback(callbackId, response);
        });
    }

    /**
     * 添加笔记（保存到数据库）
     */
    @JavascriptInterface
    public void addNote(String jsonParams) {
        executeAsync(jsonParams, params -> {
            // msg_type defaults to 1 when absent; content and extra default to empty strings and
            // duration to zero.
            int msgType = params.optInt("msg_type", 1);
            String content = params.optString("content", "");
            String extra = params.optString("extra", "");
            int duration = params.optInt("duration", 0);
            String callbackId = params.getString("callbackId");

            PersonalNotesTbNotes note = new PersonalNotesTbNotes();
            note.setMsg_type(msgType);
            note.setContent_text(content);
            note.setContent_extra(extra);
            note.setDuration(duration);
            // Seconds since the epoch, the unit that getNotes compares against its date range.
            note.setCreate_time(System.currentTimeMillis() / 1000L); // 转为秒

            // The row is read again by note.getId(), so it is found only if insertNote has set the
            // generated id on this object.
            boolean success = mDbAction.insertNote(mContext, note);

            if (success) {
                // 重新查询刚插入的笔记
                PersonalNotesTbNotes insertedNote = mDbAction.getNoteById(mContext, note.getId());
                JSONObject data = new JSONObject();
                // If the re-read finds nothing, the reply still reports success but carries an
                // empty data object.
                if (insertedNote != null) {
                    data.put("id", insertedNote.getId());
                    data.put("msg_type", insertedNote.getMsg_type());
                    data.put("content_text", insertedNote.getContent_text());
                    data.put("content_extra", insertedNote.getContent_extra());
                    data.put("duration", insertedNote.getDuration());
                    data.put("create_time", insertedNote.getCreate_time());
                }
                JSONObject response = new JSONObject();
                response.put("status", 1);
                response.put("msg", "ok");
                response.put("data", data);
                callback(callbackId, response);
            } else {
                JSONObject response = new JSONObject();
                response.put("status", 0);
                response.put("msg", "保存失败");
                callback(callbackId, response);
            }
        });
    }

    /**
     * 上传图片（保存到文件系统）
     */
    @JavascriptInterface
    public void uploadImage(String jsonParams) {
        // Images use the shared upload path: they get the img prefix and are saved in the images
        // folder.
        uploadFile(jsonParams, IMAGE_SUB_DIR, "img");
    }

    // ===================== 录音功能 =====================

    /**
     * 开始录音
     * 1. 创建录音文件路径（保存到内部存储的 audios 目录）
     * 2. 初始化 MediaRecorder
     * 3. 记录开始时间戳
     */
    @JavascriptInterface
    public void startRecord(String jsonParams) {
        // Runs on a worker thread, which keeps MediaRecorder's blocking prepare and start off the
        // UI thread.
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                // 1. 如果已有录音对象，先释放（防止重复录制）
                if (mMediaRecorder != null) {
                    // The earlier recorder is released without calling stop, and mAudioFilePath is
                    // overwritten below, so stopRecord only sees the new file.
                    releaseRecorder();
                }

                // 2. 生成唯一文件名：aud_时间戳.m4a
                String fileName = "aud_" + System.currentTimeMillis() + ".m4a";
                File audioDir = new File(getFileRoot(), AUDIO_SUB_DIR);
                ensureDirExists(audioDir);
                mAudioFilePath = new File(audioDir, fileName).getAbsolutePath();
                Log.d(TAG, "Audio will be saved to: " + mAudioFilePath);

                // 3. 初始化 MediaRecorder
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);       // 音频源：麦克风
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);    // 输出格式：MP4 容器
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);       // 编码器：AAC
                mMediaRecorder.setAudioSamplingRate(44100);                           // 采样率：CD 质量
                mMediaRecorder.setAudioEncodingBitRate(128000);                       // 比特率：128kbps
                mMediaRecorder.setOutputFile(mAudioFilePath);                         // 绑定输出文件

                // 4. 准备并开始录音
                mMediaRecorder.prepare();                                             // 同步准备
                mMediaRecorder.start();                                               // 开始采集音频数据
                // Taken after start() returns, so the measured length does not include preparation
                // time.
                mRecordStartTime = System.currentTimeMillis();                        // 记录开始时间（用于计算时长）

                // 5. 返回成功
                JSONObject response = new JSONObject();
                response.put("status", 1);
                response.put("msg", "录音开始");
                callback(callbackId, response);
            } catch (Exception e) {
                // Any setup failure, such as a refused microphone, is reported to the page with
                // the exception message.
                Log.e(TAG, "startRecord error", e);
                JSONObject response = new JSONObject();
                response.put("status", 0);
                response.put("msg", "录音启动失败: " + e.getMessage());
                callback(callbackId, response);
            }
        });
    }

    /**
     * 停止录音，返回文件路径和实际秒数
     * 返回 data：{ url: "file://...", duration: 12 }
     */
    @JavascriptInterface
    public void stopRecord(String jsonParams) {
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                // Rejects a stop with no matching start and a second stop, because releaseRecorder
                // leaves the field null.
                if (mMediaRecorder == null) {
                    JSONObject errResp = new JSONObject();
                    errResp.put("status", 0);
                    errResp.put("msg", "录音未开始");
                    callback(callbackId, errResp);
                    return;
                }

                // 停止录音并释放资源
                mMediaRecorder.stop();
                releaseRecorder();

                // Integer division truncates to whole seconds: 1999 ms gives 1, while 999 ms gives
                // 0 and is rejected as too short.
                long duration = (System.currentTimeMillis() - mRecordStartTime) / 1000;
                if (duration < 1) {
                    // 删除太短的文件
                    new File(mAudioFilePath).delete();
                    JSONObject errResp = new JSONObject();
                    errResp.put("status", 0);
                    errResp.put("msg", "录音太短");
                    callback(callbackId, errResp);
                    return;
                }
                // 验证文件是否真的存在且有内容
                File audioFile = new File(mAudioFilePath);
                // Also catches a recording that stopped without writing any data.
                if (!audioFile.exists() || audioFile.length() == 0) {
                    JSONObject errResp = new JSONObject();
                    errResp.put("status", 0);
                    errResp.put("msg", "录音文件保存失败");
                    callback(callbackId, errResp);
                    return;
                }
                // Prefixing the absolute path gives the form that deleteNote recognizes and strips
                // again when the note is deleted.
                String fileUri = "file://" + mAudioFilePath;
                Log.d(TAG, "Audio saved, URL: " + fileUri);
                JSONObject data = new JSONObject();
                data.put("url", fileUri);
                data.put("duration", duration);

                JSONObject response = new JSONObject();
                response.put("status", 1);
                response.put("msg", "录音成功");
                response.put("data", data);
                callback(callbackId, response);
            } catch (Exception e) {
                Log.e(TAG, "stopRecord error", e);
                releaseRecorder(); // stop() 失败时也释放录音器和麦克风
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "录音停止失败: " + e.getMessage());
                callback(callbackId, errResp);
            }
        });
    }

    /**
     * 跳转音频播放位置
     * @param jsonParams 包含 url 和 position（秒）
     */
    @JavascriptInterface
    public void seekAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            params.optString("url");
            // position is in seconds and may be fractional; it is scaled to milliseconds and
            // truncated, so 12.75 becomes 12750.
            double position = params.optDouble("position", 0.0);
            String callbackId = params.getString("callbackId");

            try {
                // Acts on whichever player playAudio last created; it is null after stop,
                // completion or error.
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo((int)(position * 1000));
                    JSONObject resp = new JSONObject();
                    resp.put("status", 1);
                    resp.put("msg", "ok");
                    callback(callbackId, resp);
                } else {
                    JSONObject resp = new JSONObject();
                    resp.put("status", 0);
                    resp.put("msg", "播放器未初始化");
                    callback(callbackId, resp);
                }
            } catch (Exception e) {
                Log.e(TAG, "seekAudio error", e);
                JSONObject resp = new JSONObject();
                resp.put("status", 0);
                resp.put("msg", "跳转失败: " + e.getMessage());
                callback(callbackId, resp);
            }
        });
    }

    /**
     * 暂停音频播放
     */
    @JavascriptInterface
    public void pauseAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                // Pausing is refused unless the player is actually playing, so a second pause gets
                // status 0.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    JSONObject resp = new JSONObject();
                    resp.put("status", 1);
                    resp.put("msg", "已暂停");
                    callback(callbackId, resp);
                } else {
                    JSONObject resp = new JSONObject();
                    resp.put("status", 0);
                    resp.put("msg", "播放器未处于播放状态");
                    callback(callbackId, resp);
                }
            } catch (Exception e) {
                JSONObject resp = new JSONObject();
                resp.put("status", 0);
                resp.put("msg", "暂停失败: " + e.getMessage());
                callback(callbackId, resp);
            }
        });
    }

    /**
     * 继续播放音频
     */
    @JavascriptInterface
    public void resumeAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                // Resumes only a player that exists and is not playing. After completion the
                // player has been released and set to null, so resume then fails, and rewind
                // cannot restart it either.
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    JSONObject resp = new JSONObject();
                    resp.put("status", 1);
                    resp.put("msg", "已继续");
                    callback(callbackId, resp);
                } else {
                    JSONObject resp = new JSONObject();
                    resp.put("status", 0);
                    resp.put("msg", "播放器未处于暂停状态");
                    callback(callbackId, resp);
                }
            } catch (Exception e) {
                JSONObject resp = new JSONObject();
                resp.put("status", 0);
                resp.put("msg", "继续播放失败: " + e.getMessage());
                callback(callbackId, resp);
            }
        });
    }

    /**
     * 音频重放（从头开始）
     */
    @JavascriptInterface
    public void rewindAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                if (mMediaPlayer != null) {
                    // Seeks to the start first and calls start only if the player was paused, so a
                    // track that is already playing just jumps back.
                    mMediaPlayer.seekTo(0);
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                    }
                    JSONObject resp = new JSONObject();
                    resp.put("status", 1);
                    resp.put("msg", "已重放");
                    callback(callbackId, resp);
                } else {
                    JSONObject resp = new JSONObject();
                    resp.put("status", 0);
                    resp.put("msg", "播放器未初始化");
                    callback(callbackId, resp);
                }
            } catch (Exception e) {
                JSONObject resp = new JSONObject();
                resp.put("status", 0);
                resp.put("msg", "重放失败: " + e.getMessage());
                callback(callbackId, resp);
            }
        });
    }

    /**
     * 释放录音资源
     */
    private void releaseRecorder() {
        // release is wrapped because a recorder in a bad state may throw; the field is cleared
        // either way, so later calls see no active recording.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.release();
            } catch (Exception ignored) {}
            mMediaRecorder = null;
        }
    }

    /**
     * 播放音频（支持 file:// 协议的本地文件）
     * @param jsonParams 包含 url 和 callbackId
     */
    @JavascriptInterface
    public void playAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            // 1. 解析参数
            String url = params.optString("url");
            String callbackId = params.getString("callbackId");

            try {
                // 2. 释放之前的播放器（防止重复播放）
                if (mMediaPlayer != null) {
                    // The earlier player is released without calling stop, which ends its playback
                    // before a new player is built.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                // 3. 解析文件路径（去掉 file:// 前缀）
                String filePath = url.replace("file://", "");
                Log.d(TAG, "Attempting to play audio: " + filePath);

                // 4. 验证文件是否存在
                File audioFile = new File(filePath);
                if (!audioFile.exists()) {
                    Log.e(TAG, "Audio file not found: " + filePath);
                    JSONObject errResp = new JSONObject();
                    errResp.put("status", 0);
                    errResp.put("msg", "文件不存在: " + filePath);
                    callback(callbackId, errResp);
                    return;
                }

                // 5. 检查文件大小是否有效
                if (audioFile.length() == 0) {
                    Log.e(TAG, "Audio file is empty: " + filePath);
                    JSONObject errResp = new JSONObject();
                    errResp.put("status", 0);
                    errResp.put("msg", "文件为空");
                    callback(callbackId, errResp);
                    return;
                }

                // 6. 初始化播放器
                mMediaPlayer = new MediaPlayer();
                // prepare runs synchronously because this is a worker thread; start follows only
                // after prepare returns.
                mMediaPlayer.setDataSource(filePath);          // 设置文件路径
                mMediaPlayer.prepare();                         // 同步准备
                mMediaPlayer.start();                           // 开始播放

                // 7. 播放完成监听
                mMediaPlayer.setOnCompletionListener(mp -> {
                    // After notifying the page, the player is released and the field cleared, so
                    // later pause, resume, seek or rewind calls answer that no player exists.
                    Log.d(TAG, "Playback completed");
                    // 通知 WebView 播放结束（回到主线程）
                    mHandler.post(() -> {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript("window.onAudioEnded && window.onAudioEnded();", null);
                        }
                    });
                    mp.release();
                    mMediaPlayer = null;
                });

                // 8. 错误监听（捕获 MEDIA_ERROR_UNKNOWN 等）
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    // The player is released and the field cleared just as on completion, and the
                    // page is told through window.onAudioError, with the what and extra codes in
                    // the message.
                    Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
                    // 构造错误信息
                    String errorMsg = "播放错误: " + what + ", " + extra;
                    // 通知 WebView 播放错误
                    mHandler.post(() -> {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(
                                    "window.onAudioError && window.onAudioError('" + errorMsg + "');",
                                    null
                            );
                        }
                    });
                    mp.release();
                    mMediaPlayer = null;
                    return true;  // 表示错误已处理，不会触发 onCompletion
                });

                // 9. 返回成功响应
                JSONObject response = new JSONObject();
                // Like stopAudio, this reply carries action instead of msg. It is sent once
                // start() has returned, not when playback ends.
                response.put("status", 1);
                response.put("action", "started");
                callback(callbackId, response);

            } catch (Exception e) {
                Log.e(TAG, "playAudio error", e);
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "播放失败: " + e.getMessage());
                callback(callbackId, errResp);
            }
        });
    }
    /**
     * 停止播放音频
     */
    @JavascriptInterface
    public void stopAudio(String jsonParams) {
        executeAsync(jsonParams, params -> {
            String callbackId = params.getString("callbackId");
            try {
                // With no active player the call still reports success, so the page can call it
                // without checking first.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                JSONObject response = new JSONObject();
                response.put("status", 1);
                response.put("action", "stopped");
                callback(callbackId, response);
            } catch (Exception e) {
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "停止失败: " + e.getMessage());
                callback(callbackId, errResp);
            }
        });
    }

    // ===================== 公共文件保存 =====================

    private void uploadFile(String jsonParams, String subDir, String filePrefix) {
        executeAsync(jsonParams, params -> {
            // duration is only echoed back in the result when positive; it is not checked against
            // the data.
            String base64 = params.optString("base64", "");
            String mimeType = params.optString("mimeType", "application/octet-stream");
            String callbackId = params.getString("callbackId");
            int duration = params.optInt("duration", 0);

            if (base64.isEmpty()) {
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "base64 数据为空");
                callback(callbackId, errResp);
                return;
            }

            // 去除 data:image/jpeg;base64, 前缀
            String cleanBase64 = base64.contains(";base64,") ?
                    base64.substring(base64.indexOf(";base64,") + 8) : base64;

            // Base64.decode throws IllegalArgumentException on malformed input, which executeAsync
            // turns into a failure reply; input that decodes to zero bytes is rejected here.
            byte[] fileData = Base64.decode(cleanBase64, Base64.DEFAULT);
            if (fileData.length == 0) {
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "解码失败");
                callback(callbackId, errResp);
                return;
            }

            // 生成文件名（精确到秒 + 毫秒）
            String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String ext = getExtensionFromMime(mimeType);
            String fileName = filePrefix + "_" + dateStr + "_" + System.currentTimeMillis() + "." + ext;

            File outputDir = new File(getFileRoot(), subDir);
            ensureDirExists(outputDir);
            File outputFile = new File(outputDir, fileName);

            // try-with-resources closes the stream whether or not the write succeeds; a write
            // failure is answered here and stops the request.
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(fileData);
                fos.flush();
            } catch (IOException e) {
                Log.e(TAG, "保存文件失败", e);
                JSONObject errResp = new JSONObject();
                errResp.put("status", 0);
                errResp.put("msg", "保存文件失败: " + e.getMessage());
                callback(callbackId, errResp);
                return;
            }

            String fileUrl = "file://" + outputFile.getAbsolutePath();
            JSONObject data = new JSONObject();
            data.put("url", fileUrl);
            if (duration > 0) {
                data.put("duration", duration);
            }

            JSONObject response = new JSONObject();
            response.put("status", 1);
            response.put("msg", "ok");
            response.put("data", data);
            callback(callbackId, response);
        });
    }

    /**
     * Checks substrings in a fixed order and returns the first match: image/jpeg gives jpg,
     * audio/mp4 gives mp4, audio/mpeg gives mp3, and anything unmatched, including the
     * application/octet-stream default, gives bin. Because webm is tested before mp4, a type
     * containing both gives webm.
     */
    private String getExtensionFromMime(String mime) {
        if (mime == null) return "bin";
        if (mime.contains("jpeg") || mime.contains("jpg")) return "jpg";
        if (mime.contains("png")) return "png";
        if (mime.contains("gif")) return "gif";
        if (mime.contains("webp")) return "webp";
        if (mime.contains("webm")) return "webm";
        if (mime.contains("mp4")) return "mp4";
        if (mime.contains("mpeg")) return "mp3";
        if (mime.contains("aac")) return "m4a";
        return "bin";
    }

    // ===================== 异步执行工具 =====================

    private interface AsyncTaskCallback {
        /**
         * Unlike Runnable, it receives the parsed params and may throw checked exceptions,
         * including JSONException, which executeAsync reports.
         */
        void run(JSONObject params) throws Exception;
    }

    /**
     * Starts one new thread per bridge call, with no pool or queue, so calls can run at the same
     * time and finish in any order. Parsing and the task share one try. On any exception the JSON
     * is parsed again only to find a callbackId, and a generic failure reply is sent if one is
     * present; if the JSON itself is invalid, the second parse also fails and nothing reaches the
     * page.
     */
    private void executeAsync(String jsonParams, AsyncTaskCallback task) {
        new Thread(() -> {
            try {
                JSONObject params = new JSONObject(jsonParams);
                task.run(params);
            } catch (Exception e) {
                Log.e(TAG, "Async task failed", e);
                try {
                    JSONObject params = new JSONObject(jsonParams);
                    String callbackId = params.optString("callbackId");
                    if (!callbackId.isEmpty()) {
                        JSONObject errResp = new JSONObject();
                        errResp.put("status", 0);
                        errResp.put("msg", "处理失败: " + e.getMessage());
                        callback(callbackId, errResp);
                    }
                } catch (Exception e2) {
                    Log.e(TAG, "无法发送错误回调", e2);
                }
            }
        }).start();
    }
    /**
     * 通用回调：通过 WebView 执行 JavaScript 回调函数
     * 在UI线程中执行
     */
    private void callback(String callbackId, JSONObject response) {
        mHandler.post(() -> {  // 确保在主线程执行
            try {
                // The reply goes inside a single-quoted JS string, so backslashes are doubled
                // first and single quotes escaped second; in the reverse order the backslashes
                // added for quotes would be doubled too. The page function receives the JSON as
                // text, not as an object.
                String js = "window['" + callbackId + "']('" + response.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";

                // 检查 WebView 是否存在
                if (mWebView != null) {
                    mWebView.evaluateJavascript(js, null);
                } else {
                    Log.w(TAG, "WebView is null, cannot execute callback JS.");
                }
            } catch (Exception e) {
                Log.e(TAG, "callback error", e);
            }
        });
    }
    /**
     * 设置 WebView 引用
     * @param webView 用于执行回调的 WebView
     */
    public void setWebView(WebView webView) {
        // Must be called before the page sends requests, or their replies and playback events are
        // lost.
        this.mWebView = webView;
    }

}
