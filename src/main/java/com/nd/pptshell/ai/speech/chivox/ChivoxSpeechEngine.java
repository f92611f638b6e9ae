/*
 * Wraps a speech-evaluation library behind BaseSpeechEngine and scores either live microphone
 * recording or an existing WAV file against text from the caller. Start or restart checks the
 * access key, extracts model and license resources on a background thread, then configures and
 * creates the core engine. The creation callback stores the Engine, and every later recording or
 * evaluation call needs it. Recording and file evaluation each build launch parameters and send
 * the library's JSON output through dispatchResult, which splits it into errors, final results and
 * real-time volume for the SpeechListener. The cached recordFile from the last evaluation is what
 * replay and stopReplay work on, and the replaying and recording flags decide which stop path
 * applies.
 */
package com.nd.pptshell.ai.speech.chivox;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.chivox.AIConfig;
import com.chivox.AIEngine;
import com.chivox.AIEngineProxy;
import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.NativeResource;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.FileRecorder;
import com.chivox.media.OnRecordListener;
import com.chivox.media.OnRecordStateListener;
import com.chivox.media.OnReplayListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nd.pptshell.ai.speech.BaseSpeechEngine;
import com.nd.pptshell.ai.speech.EngineConfig;
import com.nd.pptshell.ai.speech.EngineType;
import com.nd.pptshell.ai.speech.R;
import com.nd.pptshell.ai.speech.SpeechListener;
import com.nd.pptshell.ai.speech.storage.AuthUtil;
import com.nd.pptshell.ai.speech.storage.EvalCategory;
import com.nd.pptshell.ai.speech.storage.RankLevel;
import com.nd.pptshell.ai.speech.storage.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Callbacks arrive on library or worker threads. Listener calls are posted to the shared executor
 * in some places and made directly on the calling thread in others, as each method below shows.
 */
public class ChivoxSpeechEngine extends BaseSpeechEngine {
    private static final String                     TAG          = "ChivoxSpeechEngine";
    /**
     * startEngine sets this true and restartEngine sets it false. The same value then selects
     * cloud or native parameters in buildCreateParam and buildLaunchParam.
     */
    boolean                                         cloud        = false;
    /**
     * Set only by the initCore completion callback and cleared by destroy. isEngineReady reports
     * whether it is non-null, and recording and file evaluation throw when it is null.
     */
    Engine                                          engine;
    private CoreService                             coreService;
    /**
     * Audio of the last evaluation, reset to null when a new one begins. Live recording fills it
     * from the first callback that supplies a file, and file evaluation wraps the input file.
     */
    private RecordFile                              recordFile;
    private Executor                                executor;
    private SpeechListener                          listener;
    /**
     * Volatile because playback loops on one thread while stopReplay clears it from another; a
     * false value ends the PCM loop.
     */
    private volatile boolean                        replaying    = false;
    /**
     * Only the PCM playback path creates this track, and stopReplay stops and releases it.
     */
    private AudioTrack                              audioTrack;
    /**
     * These three fields hold the extracted archives and the copied license per instance, so a
     * later preparation skips work already done.
     */
    private File                                    vadFile      = null;
    private File                                    resourcesFile= null;
    private File                                    provisionFile= null;
    private Context                                 context;
    // true while an audio file is being fed to the engine for evaluation
    private boolean recording = false;
    /**
     * Last configuration passed to start or restart; initEngine reads its app and secret keys from
     * here.
     */
    private EngineConfig config;
    /**
     * Verifies the access key first; on failure only the error is reported, and no listener,
     * executor or engine is set. Otherwise it selects cloud mode and creates the engine after
     * resource preparation, so the engine is not ready when this returns and readiness is
     * signalled through onEngineSuccess.
     */
    @Override
    protected void startEngine(final Context context, String accessKey, SpeechListener listener, EngineConfig config) {
        if (config == null) {
            config = new EngineConfig();
            config.appKey = "YOUR_APP_KEY";
            config.secretKey = "YOUR_SECRET_KEY";
        }
        this.config = config;
        if (!AuthUtil.verify(accessKey)) {
            listener.onError(0, "授权不通过，请联系管理人员");
            return;
        }
        cloud=true;
        this.listener = listener;
        executor = TaskExecutor.getInstance().getExecutor();
        prepareResources(context, new PrepareCallback() {
            @Override
            public void onPrepared() {
                initEngine(context, cloud);
            }
        });
    }

    /**
     * Same as startEngine except that it selects native mode, so buildCreateParam loads local
     * resources for five core types instead of connecting to the cloud service.
     */
    @Override
    protected void restartEngine(final Context context, String accessKey, SpeechListener listener, EngineConfig config) {
        if (config == null) {
            config = new EngineConfig();
            config.appKey = "YOUR_APP_KEY";
            config.secretKey = "YOUR_SECRET_KEY";
        }
        this.config = config;
        if (!AuthUtil.verify(accessKey)) {
            listener.onError(0, "授权不通过，请联系管理人员");
            return;
        }
        cloud=false;
        this.listener = listener;
        executor = TaskExecutor.getInstance().getExecutor();
        prepareResources(context, new PrepareCallback() {
            @Override
            public void onPrepared() {
                initEngine(context, cloud);
            }
        });
    }
    /**
     * Classifies one JSON text from the library. Text containing both errId and error is reported
     * with code -1. Text becomes a result when a record file comes with it, or during file
     * evaluation when it carries no sound_intensity. Any other text with sound_intensity is read
     * as a volume level, and a null jsonResult does nothing beyond the record-file capture.
     */
    public void dispatchResult(final int code, final JsonResult jsonResult, RecordFile fileRecord, boolean fileEvaluation) {
        // Keeps the first record file handed over in this evaluation; startRecord and
        // startFileEvaluation clear the field before starting.
        if (recordFile == null) {
            recordFile = fileRecord;
        }
        if (listener != null) {
            if (jsonResult != null && jsonResult.getJsonText() != null) {
                Log.d(TAG, "onAfterLaunch: " + jsonResult.getJsonText());
            }
            if (jsonResult != null && jsonResult.getJsonText() != null && jsonResult.getJsonText().indexOf("errId") != -1
                    && jsonResult.getJsonText().indexOf("error") != -1) {
                listener.onError(-1, jsonResult.getJsonText());
            } else if (jsonResult != null && jsonResult.getJsonText() != null
                    && ((jsonResult.getJsonText().indexOf("sound_intensity") == -1 && fileEvaluation) || fileRecord != null)) {
                // A ResultHandler listener gets the raw JsonResult and record file on the executor
                // thread. Any other listener gets the text and absolute path synchronously, with a
                // null path when no record file is known.
                if (listener instanceof ResultHandler) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ((ResultHandler) listener).handleResult(code, jsonResult, recordFile);
                        }
                    });
                } else {
                    String recordPath = null;
                    if (recordFile != null) {
                        File file = recordFile.getRecordFile();
                        if (file != null) {
                            recordPath = file.getAbsolutePath();
                        }
                    }
                    listener.onResult(jsonResult.getJsonText(), recordPath);
                }
            } else if (jsonResult != null) {
                String jsonText = jsonResult.getJsonText();
                if (listener != null && jsonText != null) {
                    if (jsonText.indexOf("sound_intensity") != -1) {
                        // Expects a single-key object. For example, {"sound_intensity":42.5}
                        // splits on the colon into two parts, and the second part, 42.5}, is cut
                        // at the brace to give 42.5. Text with more colons is skipped, and parse
                        // failures are only logged.
                        String[] split = jsonText.split(":");
                        if (split.length == 2) {
                            try {
                                double doubleValue = Double.parseDouble(split[1].split("\\}")[0]);
                                listener.onRealTimeVolume(doubleValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order, and each one reports its own code and returns false: busy
     * engine 1003, active replay 1004, empty text 2001, null category 2002. A null engine throws
     * instead. Returns true once recording is requested; scores arrive later through
     * dispatchResult.
     */
    @Override
    public boolean startRecord(final Context context, String textFromUser, EvalCategory engineType,
            RankLevel rank) {
        if (engine == null) {
            throw new RuntimeException("请先初始化引擎");
        }
        if (engine.isRunning()) {
            if (listener != null) {
                listener.onError(1003, "引擎繁忙");
            }
            return false;
        }
        if (replaying) {
            if (listener != null) {
                listener.onError(1004, "正在播放回放，请等待回放结束或中止回放");
            }
            return false;
        }
        if (TextUtils.isEmpty(textFromUser)) {
            if (listener != null) {
                listener.onError(2001, "需要评测的文本为空");
            }
            return false;
        }
        if (engineType == null) {
            if (listener != null) {
                listener.onError(2002, "评测类型为NULL");
            }
            return false;
        }

        // PASS_THROUGH sends the text as a raw JSON request, and the core type from toCoreType
        // then goes unused. A null result means the error was already reported.
        CoreLaunchParam coreLaunchParam = buildLaunchParam(cloud, toCoreType(engineType), rank, textFromUser, true, engineType == EvalCategory.PASS_THROUGH);
        if (coreLaunchParam == null) {
            return false;
        }
        // Cleared so dispatchResult captures the file produced by this recording rather than one
        // from a previous evaluation.
        recordFile = null;
        coreService.recordStart(context, engine, -1L, coreLaunchParam, new OnLaunchProcessListener() {

            @Override
            public void onBeforeLaunch(long taskid) {
            }

            // Passes fileEvaluation as false, so a message counts as a result here only when the
            // library supplies a record file with it.
            @Override
            public void onAfterLaunch(final int code, final JsonResult jsonResult, final RecordFile fileRecord) {
                dispatchResult(code,jsonResult,fileRecord,false);
            }

            @Override
            public void onRealTimeVolume(final double volume) {
            }

            // Library errors are forwarded on the executor as description, reason and suggestion
            // joined by commas.
            @Override
            public void onError(final int code, final ErrorCode.ErrorMsg errorMsg) {
                if (listener != null) {
                    ChivoxSpeechEngine.this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(code,
                                    errorMsg.getDescription() + "," + errorMsg.getReason() + "," + errorMsg.getSuggest());
                        }
                    });
                }
            }
        }, new OnRecordStateListener() {

            @Override
            public void onStop() {
            }

            // Clearing recording makes stopRecord stop the microphone through the core service
            // instead of taking the file-evaluation path.
            @Override
            public void onStart() {
                recording = false;
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        return true;
    }

    /**
     * The recording flag is set only while a file is being fed, so it selects between stopping
     * file evaluation and stopping microphone recording. Exceptions from the core service are
     * logged and swallowed.
     */
    @Override
    public void stopRecord() {
        if (recording){
            stopFileEvaluation();
        }else{
            if (engine != null) {
                try {
                    coreService.recordStop(engine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Blocks the calling thread while playing raw PCM treated as 16 kHz mono 16-bit. Each pass
     * fills the buffer byte by byte from what is available and writes it. The first pass that
     * reads fewer than bufferSize bytes stops and releases the track, so the end of the file ends
     * playback.
     */
    public void playPcm(File file) {
        // Stops any previous track before this one replaces the audioTrack field.
        stopReplay();
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            int frequency = 16000;
            int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration, audioEncoding, bufferSize,
                    AudioTrack.MODE_STREAM);
            byte[] buffer = new byte[bufferSize];
            audioTrack.play();
            replaying = true;
            // stopReplay can clear the flag from another thread, which ends the loop after the
            // current write.
            while (replaying) {
                int numInt = 0;
                try {
                    while (dis.available() > 0 && numInt < buffer.length) {
                        buffer[numInt] = dis.readByte();
                        numInt++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                audioTrack.write(buffer, 0, numInt);
                // If the minimum buffer were 1280 bytes, a 3000-byte file would play as 1280,
                // 1280, then 440, and that short chunk ends playback.
                if (numInt != bufferSize) {
                    audioTrack.stop();
                    audioTrack.release();
                    replaying = false;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays the cached record file, failing with -1 when none exists and with 1003 while the
     * engine runs. Files ending in .pcm play on a new thread through playPcm. Any other file goes
     * through the core service's player, whose callbacks keep the replaying flag up to date.
     */
    @Override
    public void replay(Context context) {
        if (recordFile == null) {
            if (listener != null) {
                listener.onError(-1, "当前缓存的录音文件不存在");
            }
            return;
        }
        if (engine != null && engine.isRunning()) {
            if (listener != null) {
                listener.onError(1003, "引擎繁忙");
            }
            return;
        }
        final File file = recordFile.getRecordFile();
        if (file != null && file.getName().toLowerCase().endsWith(".pcm")) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        playPcm(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reported after playPcm returns, whether playback finished, was stopped or
                    // threw.
                    if (listener != null) {
                        listener.onReplayCompleted();
                    }

                }
            }.start();
        } else {
            coreService.replayStart(context, file, new OnReplayListener() {

                @Override
                public void onBeforeReplay(long timestamp) {
                    replaying = true;
                }

                @Override
                public void onAfterReplay(int errorCode) {
                    replaying = false;
                    if (listener != null) {
                        listener.onReplayCompleted();
                    }
                }

                // An error stops playback, clears the flag and is forwarded on the executor as
                // description, reason and suggestion.
                @Override
                public void onError(final int code, final ErrorCode.ErrorMsg errorMsg) {
                    stopReplay();
                    replaying = false;
                    if (listener != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(code,
                                        errorMsg.getDescription() + "," + errorMsg.getReason() + "," + errorMsg.getSuggest());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Mirrors the choice made in replay. A cached .pcm file with a live track is stopped locally;
     * otherwise the core service player is stopped, but only while replaying is set.
     */
    @Override
    public void stopReplay() {
        if (audioTrack != null && recordFile != null && recordFile.getRecordFile() != null
                && recordFile.getRecordFile().getName().toLowerCase().endsWith(".pcm")) {
            try {
                // Only an initialized track is stopped and released. The reference is dropped
                // unless stopping throws, so a later playPcm builds a fresh track.
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                    audioTrack.release();
                }
                audioTrack = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            replaying = false;
        } else {
            if (coreService != null && replaying) {
                coreService.replayStop();
                replaying = false;
            }
        }
    }

    /**
     * After this, isEngineReady returns false, and recording or file evaluation throws until an
     * engine is created again.
     */
    @Override
    public void destroy() {
        if (engine != null) {
            // The engine, core service and cached record file are only cleared when an engine
            // exists.
            int destory = engine.destory();
            engine = null;
            replaying = false;
            coreService = null;
            recordFile = null;
            Log.d(TAG, "destory :" + destory);
        }
    }

    /**
     * Runs on a new single-thread executor, so the callback and the engine creation it triggers
     * run off the caller's thread. A failed license copy is reported with code 0 and engine
     * creation is skipped. A failure extracting Resources.zip is ignored and leaves the field
     * null, so a later call tries again.
     */
    private void prepareResources(final Context context, final PrepareCallback callback) {
        // Each call creates its own single-thread executor, shut down once the work has run. The
        // null checks mean each resource is extracted at most once per instance.
        ExecutorService preparer = Executors.newSingleThreadExecutor();
        preparer.submit(new Runnable() {
            @Override
            public void run() {
                if (vadFile == null) {
                    vadFile = FileHelper.extractResourceOnce(context, "vad.zip");
                }
                if (resourcesFile == null){
                    try{
                        resourcesFile = FileHelper.extractResourceOnce(context, "Resources.zip");
                    }catch (Exception e){

                    }
                }
                if (provisionFile == null) {
                    // The copied file name matches the provision path that initEngine gives the
                    // library, so both must change together.
                    File outFile = new File(FileHelper.getFilesDir(context), "voiceevaluation_aiengine.provision");
                    try {
                        FileHelper.copyInputStreamToFile(context.getResources().openRawResource(R.raw.voiceevaluation_aiengine), outFile);
                    } catch (Exception e) {
                        outFile = null;
                        e.printStackTrace();
                    }
                    provisionFile = outFile;
                }
                if (provisionFile == null && listener != null) {
                    listener.onError(0, "provision file 授权文件: 未找到");
                } else {
                    callback.onPrepared();
                }
            }
        });
        preparer.shutdown();
    }

    /**
     * Writes settings into the shared AIConfig singleton before creating the core. The vad and
     * Resources paths assume the layout produced by extracting the two archives into the files
     * directory.
     */
    private void initEngine(Context context, boolean cloud) {
        // Stored first so that buildCreateParam, called next, enables profiling output, and so
        // startFileEvaluation can pass the context to the engine.
        this.context = context;
        final AIConfig aiConfig = AIConfig.getInstance();
        aiConfig.setAppKey(config.appKey);
        aiConfig.setSecretKey(config.secretKey);
        aiConfig.setUserId("pptShell.ai");
        String provisionPath = FileHelper.getFilesDir(context).getAbsolutePath() + "/voiceevaluation_aiengine.provision";
        aiConfig.setProvisionFile(provisionPath);
        aiConfig.setVadRes(FileHelper.getFilesDir(context).getAbsolutePath() + "/vad/bin/vad.0.9/vad.0.9.bin");
        aiConfig.setResdirectory(FileHelper.getFilesDir(context).getAbsolutePath() + "/Resources");
        aiConfig.setAudioFormat(com.chivox.media.AudioFormat.wav);

        coreService = CoreService.getInstance();

        coreService.initCore(context, buildCreateParam(cloud), new OnCreateProcessListener() {

            // The engine is stored whatever errorCode holds, and success is announced on the
            // executor.
            @Override
            public void onCompletion(final int errorCode, final Engine engine) {
                ChivoxSpeechEngine.this.engine = engine;
                if (listener != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEngineSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, final ErrorCode.ErrorMsg errorMsg) {
                if (listener != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(errorCode,
                                    errorMsg.getDescription() + "," + errorMsg.getReason() + "," + errorMsg.getSuggest());
                        }
                    });
                }
            }
        });
    }

    /**
     * Native mode loads local resources for five core types. Cloud mode connects to the service
     * with connect and server timeouts of 20 and 60. Both set a VAD speech low seek of 500, and
     * when a context is known they write profiling output to CSLog.txt in the files directory.
     */
    private CoreCreateParam buildCreateParam(boolean cloud) {
        CoreCreateParam createParams;
        if (!cloud) {
            List<NativeResource> list = new ArrayList<NativeResource>();
            list.add(new NativeResource(CoreType.cn_word_score));
            list.add(new NativeResource(CoreType.cn_sent_score));
            list.add(new NativeResource(CoreType.en_sent_score));
            list.add(new NativeResource(CoreType.en_word_score));
            list.add(new NativeResource(CoreType.en_pred_score));
            createParams = new CoreCreateParam(list, true);
        } else {
            createParams = new CoreCreateParam("ws://cloud.chivox.com", 20, 60, true);
            createParams.setCloudConnectTimeout(20);
            createParams.setCloudServerTimeout(60);
        }


        if (context != null) {
            createParams.setProfEnable(true);
            createParams.setProfOutput(FileHelper.getFilesDir(context).getAbsolutePath() + "/CSLog.txt");
        }
        createParams.setVadSpeechLowSeek(500);

        return createParams;
    }

    /**
     * Has two paths. Pass-through parses contentText as a JSON object and wraps it as the request
     * inside a body that fixes the mode, the user id, 16 kHz mono 16-bit speex-compressed wav
     * audio and sound intensity; coreType, rankLevel and vadEnable go unused there. Otherwise the
     * request is built from the core type and the text. Returns null only after reporting error
     * 2005 for pass-through input that cannot be parsed.
     */
    protected CoreLaunchParam buildLaunchParam(boolean cloud, CoreType coreType, RankLevel rankLevel, String contentText, boolean vadEnable, boolean passThrough) {
        CoreLaunchParam launchParams=null;

        if (passThrough){
            try {
                Log.d(TAG,contentText);
                // Gson reads every JSON number into a Map as a Double, so {"rank":100} would be
                // written back as 100.0. This serializer writes whole values as longs, giving 100
                // again, while 2.5 stays 2.5.
                Gson pptJson = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {  
                    @Override  
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        if(src == src.longValue()) {
                            return new JsonPrimitive(src.longValue());
                        }  
                        return new JsonPrimitive(src);  
                    }  
                }).create();
                Map<String, Object> contentMap = pptJson.fromJson(contentText, Map.class);

                Map<String, Object> bodyMaps = new LinkedHashMap<String, Object>();

                // LinkedHashMap keeps the keys in insertion order in the serialized body.
                bodyMaps.put("coreProvideType",cloud?"cloud":"native");

                Map<String, Object> appMap = new LinkedHashMap<String, Object>();
                appMap.put("userId","pptShell.ai");
                bodyMaps.put("app",appMap);

                Map<String,Object> audioMap = new LinkedHashMap<String, Object>();
                audioMap.put("audioType","wav");
                audioMap.put("channel",1);
                audioMap.put("sampleBytes",2);
                audioMap.put("sampleRate",16000);
                audioMap.put("compress","speex");

                bodyMaps.put("audio",audioMap);
                bodyMaps.put("soundIntensityEnable",1);

                bodyMaps.put("request",contentMap);

                launchParams= new CoreLaunchParam(pptJson.toJson(bodyMaps));

                if(launchParams.getRequest() != null) {
                    launchParams.getRequest().setResultDetailsPhoneForEnWordScore(true);
                }
            }catch (Exception e){
                listener.onError(2005, "解析失败，透传内容或参数有误");
                return null;
            }
            return launchParams;
        }

        // The Chinese word and sentence types use the constructor that takes the vadEnable
        // argument; every other type uses the four-argument form.
        if(coreType == CoreType.cn_sent_score || coreType == CoreType.cn_word_score) {
            launchParams = new CoreLaunchParam(cloud, coreType, false, contentText, vadEnable);
        } else {
            launchParams = new CoreLaunchParam(cloud, coreType, contentText, true);
        }

        // RANK_4 maps to rank4, and RANK_100 or null maps to rank100; any other level leaves the
        // request's rank as constructed.
        if(rankLevel!=null){
            if (rankLevel.getValue() == RankLevel.RANK_4.getValue()) {
                launchParams.getRequest().setRank(Rank.rank4);
            } else if (rankLevel.getValue() == RankLevel.RANK_100.getValue()) {
                launchParams.getRequest().setRank(Rank.rank100);
            }
        }else{
            launchParams.getRequest().setRank(Rank.rank100);
        }

        // Overrides the VAD setting the constructor received, so voice detection is off for every
        // non-pass-through launch. Sound intensity is switched on so volume messages reach
        // dispatchResult.
        launchParams.setVadEnable(false);
        launchParams.setSoundIntensityEnable(true);

        launchParams.setAudioType(AudioType.wav);

        if(launchParams.getRequest() != null) {
            launchParams.getRequest().setResultDetailsPhoneForEnWordScore(true);
        }
        return launchParams;
    }

    /**
     * PASS_THROUGH and any unlisted category fall to the default and map to en_word_score.
     */
    protected CoreType toCoreType(EvalCategory engineType) {
        CoreType coreType;
        switch (engineType) {
            case EN_WORD:
                coreType = CoreType.en_word_score;
                break;
            case EN_SENT:
                coreType = CoreType.en_sent_score;
                break;
            case CN_WORD:
                coreType = CoreType.cn_word_score;
                break;
            case CN_SENT:
                coreType = CoreType.cn_sent_score;
                break;
            case EN_PRED:
                coreType = CoreType.en_pred_score;
                break;
            default:
                coreType = CoreType.en_word_score;
                break;
        }
        return coreType;
    }

    @Override
    public EngineType getType() {
        return EngineType.TYPE_CS;
    }

    @Override
    public boolean isEngineReady() {
        return engine != null;
    }

    /**
     * Evaluates an existing WAV file by feeding its bytes to the engine in place of the
     * microphone. Validation reports 2001 for empty text, 2002 for a null category, 2005 for a
     * missing file, 2003 for a name not ending in .wav in any case, and 1003 when busy. It then
     * reports 2005 unless the first audio track is 16 kHz mono 16-bit PCM. Returns true once
     * feeding has started; results arrive through AI_CallBack.
     */
    @Override
    public boolean startFileEvaluation(final File speechFile, String contentFromUser, final EvalCategory evalCategory, RankLevel rankLevel) {

        if (engine == null) {
            throw new RuntimeException("请先初始化引擎");
        }
        if (TextUtils.isEmpty(contentFromUser)) {
            if (listener != null) {
                listener.onError(2001, "需要评测的文本为空");
            }
            return false;
        }
        if (evalCategory == null) {
            if (listener != null) {
                listener.onError(2002, "评测类型为NULL");
            }
            return false;
        }

        if (speechFile == null || !speechFile.exists()){
            if (listener != null) {
                listener.onError(2005, "待评测文件找不到");
            }
            return false;
        }

        if (!speechFile.getPath().toUpperCase().endsWith(".WAV")){
            if (listener != null) {
                listener.onError(2003, "评测文件类型不支持，只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");
            }
            return false;
        }
        if(engine.isRunning()) {
            if (listener != null) {
                listener.onError(1003, "引擎繁忙");
            }
            return false;
        }

        // An IOException here is only logged; the track search that follows decides whether the
        // file can be used.
        MediaExtractor ext = new MediaExtractor();
        try {
            ext.setDataSource(speechFile.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        MediaFormat targetFormat = null;
        // Only the first track whose MIME type starts with audio/ is examined.
        for (int i = 0; i < ext.getTrackCount(); i++) {
            MediaFormat format = ext.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                ext.selectTrack(i);
                targetFormat = format;
                break;
            }
        }
        if (targetFormat==null){
            ext.release();
            listener.onError(2005, "无效的音频文件,只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");
            return false;
        }

        // Defaults are assumed when the track omits a key.
        int auFrq = 16000;
        int channelCounts = 1;
        long mDuration = 0;
        int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        if (targetFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            auFrq = targetFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (targetFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCounts = targetFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        mDuration = targetFormat.getLong(MediaFormat.KEY_DURATION);
        if (targetFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            pcmEncoding = targetFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        Log.d(TAG,auFrq+","+channelCounts+","+mDuration+","+pcmEncoding);
        ext.release();
        // For example, a 44.1 kHz stereo file reads as 44100 and 2 and is rejected, while a track
        // with no rate or channel keys passes on the defaults.
        if (auFrq!= 16000 || channelCounts!= 1 || pcmEncoding != AudioFormat.ENCODING_PCM_16BIT){
            listener.onError(2005, "无效的音频文件,只支持WAV格式(单通道、16kHz 采样率、16bits采样精度)");
            return false;
        }

        recordFile = null;
        CoreLaunchParam coreLaunchParam = buildLaunchParam(cloud, toCoreType(evalCategory), rankLevel, contentFromUser, true, evalCategory == EvalCategory.PASS_THROUGH);
        if (coreLaunchParam == null) {
            return false;
        }
        int aiengineStart;
        try {
            // Starts the session directly with a 24-byte info buffer. Output comes back through
            // AI_CallBack rather than through the core service listener that microphone recording
            // uses.
            byte[] info = new byte[24];
            aiengineStart = AIEngineProxy.aiengineStart(engine, coreLaunchParam.getCoreLaunchParams(), info, new AI_CallBack(),context);
            Log.d(TAG, "aiengineStart:" + aiengineStart);
            // Caching the input file makes it available to replay once the evaluation ends.
            recordFile = new RecordFile(speechFile);
            recording = true;
            if (listener != null) {
                listener.onStart();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(listener!=null) listener.onError(2005,"评测参数错误");
            return false;
        }
        // The recorder reads the file and hands each chunk to callback, which feeds the engine; at
        // end of file the engine is stopped so it produces the final result. The start result is
        // only logged and does not change the return value.
        fileRecorder = new FileRecorder();
        fileRecorder.setSynchronizedStop(false);
        int result = fileRecorder.start(speechFile, new OnRecordListener() {
                        boolean first = true;

            // A read error cancels the evaluation and is reported directly on the recorder's
            // thread.
            @Override
            public void onError(final int errorCode, final ErrorCode.ErrorMsg errorMsg) {
                                stopFileEvaluation();
                if (listener != null) {
                    listener.onError(errorCode, errorMsg.toString());
                }
            }

            @Override
            public void onRealTimeVolume(double volume) {
            }

            @Override
            public void callback(byte[] buffer, int bufferSize, int bufferCurrent) {
                AIEngineProxy.aiengineFeed(engine, buffer, bufferCurrent);
            }

            @Override
            public void onRecordFileEnd() {
                if (engine != null) {
                    AIEngineProxy.aiengineStop(engine);
                }
            }
        });
        Log.i(TAG, "startWithFile result " + result);
        return true;
    }

    /**
     * Holds the recorder started by the last file evaluation so stopFileEvaluation can stop it.
     */
    private FileRecorder fileRecorder;

    /**
     * Clears recording at once so a following stopRecord goes to the core service. It then stops
     * the recorder and stops and cancels the engine on a new thread, so the caller does not wait
     * for them.
     */
    private void stopFileEvaluation() {
        recording = false;
        new Thread(){
            @Override
            public void run() {
                Log.d(TAG,"record running:"+fileRecorder.isRunning());
                if (fileRecorder != null) {
                    fileRecorder.stop();
                }
                if (engine != null) {
                    AIEngineProxy.aiengineStop(engine);
                    AIEngineProxy.aiengineCancel(engine);
                }
            }
        }.start();
        Log.d(TAG, "stopWithFile");
    }

    /**
     * Receives output from sessions started by startFileEvaluation and decodes the data bytes with
     * the platform default charset. It passes fileEvaluation as true with no record file, so text
     * without sound_intensity is treated as the result and text with it as a volume. Returns 0 in
     * every case.
     */
    class AI_CallBack implements AIEngine.aiengine_callback {
        @Override
        public int run(byte[] info, int infoSize, byte[] data, int dataSize) {
            String result = new String(data, 0, dataSize);
            // results carrying errId 60011 are not forwarded
            if (result.indexOf("\"errId\":60011") ==-1){
                dispatchResult(0, new JsonResult(result), null, true);
            }
            return 0;
        }
    }
}
