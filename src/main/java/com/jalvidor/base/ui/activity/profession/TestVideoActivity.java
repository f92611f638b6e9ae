/*
 * Runs a manual test pipeline that turns a recorded video into an 8000 Hz mono WAV and shows the
 * status and time of each stage. A camera intent records to the fixed videoPath. The extract
 * button then chains MediaManager's AAC extraction, PCM decoding, SSRC resampling and PcmToWav
 * conversion through their callbacks, and every intermediate file shares one generated file name.
 * totalCostTime is reset at the start of each run and added to by each stage. tvAudioPath holds
 * the final WAV path that the play button reads, and the clear button empties the views and the
 * working directory.
 */
package com.jalvidor.base.ui.activity.profession;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.lib.aisdk.AiSdkCallback;
import com.jalvidor.lib.aisdk.media.MediaManager;
import com.jalvidor.lib.aisdk.record.AudioRecorder;
import com.jalvidor.lib.aisdk.record.PcmToWav;
import com.jalvidor.lib.aisdk.util.FileUtils;
import com.jalvidor.lib.aisdk.util.SSRC;
import com.jalvidor.lib.aisdk.util.VideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestVideoActivity extends Activity {
    private static final String TAG = "TestVideoActivity";

    private Button btnVideo;
    private Button btnExtractorWav;
    private Button btnPlayAudio;
    private Button btnClear;

    private TextView tvVideoState;
    private TextView tvVideoPath;
    private TextView tvVideoTime;
    private TextView tvAacState;
    private TextView tvAacTime;
    private TextView tvPcmState;
    private TextView tvPcmTime;
    private TextView tvPcmResampleState;
    private TextView tvPcmResampleTime;
    private TextView tvWavState;
    private TextView tvWavTime;
    private TextView tvTotalTime;
    private TextView tvAudioPath;

    private long startTime;
    /**
     * Lives in the same directory that the clear button empties, so clearing also deletes the
     * recorded video.
     */
    private String videoPath = FileUtils.getDirPath() + "test.mp4";
    private long endTime;
    private long totalCostTime;

    /**
     * Logs audio file test results after the base class handles them; it is not registered
     * anywhere in this class.
     */
    private AiSdkCallback aiSdkCallback = new AiSdkCallback() {
        @Override
        public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
            super.onAudioFileTestCompleted(errCode, errMsg, result);
            Log.d(TAG, "errCode:" + errCode + ",errMsg:" + errMsg + ", result:" + result);
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, TestVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initViews();
        initData();
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测权限
                int checkResult = ActivityCompat.checkSelfPermission(TestVideoActivity.this, Manifest.permission.CAMERA);
                // Without camera permission the click returns before the old recording is deleted
                // or the camera is started.
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TestVideoActivity.this, Manifest.permission.CAMERA)) {
                        initData();
                    } else {
                        Toast.makeText(TestVideoActivity.this, "请在设置中手动打开相机权限", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Deletes any earlier recording first, so a cancelled capture cannot leave a stale
                // file that looks like a new one.
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(TestVideoActivity.this, "com.jalvidor.base.tests.fileprovider", file);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // In MediaStore, EXTRA_VIDEO_QUALITY 1 requests high quality and 0 requests low
                // quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 1000);
            }
        });

        btnExtractorWav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset here because the total is built up across nested asynchronous callbacks
                // and is only shown when the WAV stage succeeds.
                totalCostTime = 0;
                String fileName = FileUtils.generateFileName();
                String aacPath = FileUtils.getDirPath() + fileName + ".aac";
                String pcmPath = FileUtils.getDirPath() + fileName + ".pcm";
                // If AAC extraction fails, the chain stops here: PCM decoding and the later stages
                // never start.
                MediaManager.getInstance().getAacFromVideo(videoPath, aacPath, new MediaManager.AudioExtracotrListener() {
                    @Override
                    public void decodeSuccess(long costTime) {
                        totalCostTime += costTime;
                        tvAacState.setText("成功");
                        tvAacTime.setText(costTime + "ms");

                        MediaManager.getInstance().getPcmFromAac(aacPath, pcmPath, new MediaManager.AudioDecodeListener() {
                            @Override
                            public void decodeSuccess(long costTime, int sampleRate) {
                                // The decoder's reported sample rate becomes the resampler's
                                // source rate, so a 44100 Hz track is converted from 44100 to
                                // 8000.
                                totalCostTime += costTime;
                                tvPcmState.setText("成功");
                                tvPcmTime.setText(costTime + "ms");
                                // 对pcm重新采样
                                resamplePcm(pcmPath, fileName, sampleRate);
                            }

                            @Override
                            public void decodeFail(String msg) {
                                tvPcmState.setText("失败");
                                tvPcmTime.setText(msg);
                            }
                        });
                    }

                    @Override
                    public void decodeFail(String msg) {
                        tvAacState.setText("失败");
                        tvAacTime.setText("" + msg);
                    }
                });
            }
        });

        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only once a WAV path has been shown; clearing empties the path and
                // disables this.
                if (!TextUtils.isEmpty(tvAudioPath.getText().toString())) {
                    AudioRecorder.getInstance().startPlay(tvAudioPath.getText().toString());
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvVideoState.setText("");
                tvVideoPath.setText("");
                tvVideoTime.setText("");
                tvAacState.setText("");
                tvAacTime.setText("");
                tvPcmState.setText("");
                tvPcmTime.setText("");
                tvPcmResampleState.setText("");
                tvPcmResampleTime.setText("");
                tvWavState.setText("");
                tvWavTime.setText("");
                tvTotalTime.setText("");
                tvAudioPath.setText("");
                // listFiles returns only direct entries, and File.delete does not remove a
                // non-empty subdirectory, so nested content survives.
                File file = new File(FileUtils.getDirPath());
                if (file.exists() && file.isDirectory()) {
                    File[] fileArray = file.listFiles();
                    for (int i = 0; i < fileArray.length; i ++) {
                        fileArray[i].delete();
                    }
                }
            }
        });

        findViewById(R.id.btn_to_h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestVideoActivity.this, ProfessionTrainingActivity.class));
            }
        });
    }

    private void resamplePcm(String pcmPath, String fileName, int sampleRate) {
        // 对pcm重新采样
        startTime = System.currentTimeMillis();
        Log.d(TAG ,"对pcm文件进行重新采样");
        // Stays false if either file fails to open or SSRC throws IOException; success means only
        // that the constructor returned.
        boolean resamplePcmSuccess = false;
        File srcFile = new File(pcmPath);
        File dstFile = new File(FileUtils.getDirPath() + fileName + "-resample.pcm");
        FileInputStream in;
        FileOutputStream out;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            int srcSampleRate = sampleRate;
            int destSampleRate = 8000;
            int channel = 1;
            int bitsPerSample = 2;
            // Runs the conversion inside the constructor. The value 2, named bitsPerSample, is
            // passed as both the input and output sample-width arguments, with one channel.
            new SSRC(in, out, srcSampleRate, destSampleRate, bitsPerSample, bitsPerSample, channel, Integer.MAX_VALUE, 0, 0, true);
            resamplePcmSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        tvPcmResampleState.setText(resamplePcmSuccess ? "成功" : "失败");
        // The time is shown only on success but is added to the total either way.
        tvPcmResampleTime.setText(resamplePcmSuccess ? (costTime + "ms") : "");
        // The WAV conversion below starts even when resampling failed. It takes the name without
        // directory or extension, and its listeners post to the UI thread. Example: AAC 120ms, PCM
        // 300ms, resample 80ms and WAV 40ms give a total of 540ms.
        totalCostTime += costTime;


        //转wav
        PcmToWav.makePCMFileToWAVFile(fileName + "-resample", new PcmToWav.OnWavListener() {
            @Override
            public void onSuccess(long costTime, String filePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvWavState.setText("成功");
                        tvWavTime.setText(costTime + "ms");
                        totalCostTime += costTime;
                        tvTotalTime.setText(totalCostTime + "ms");
                        tvAudioPath.setText(filePath);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvWavState.setText("失败");
                        tvWavTime.setText(msg);
                    }
                });
            }
        });
    }

    private void initViews() {
        btnVideo = findViewById(R.id.btn_video);
        btnExtractorWav = findViewById(R.id.btn_extractor_wav);
        btnPlayAudio = findViewById(R.id.btn_play_audio);
        btnClear = findViewById(R.id.btn_clear);

        tvVideoState = findViewById(R.id.tv_video_state);
        tvVideoPath = findViewById(R.id.tv_video_path);
        tvVideoTime = findViewById(R.id.tv_video_time);
        tvAacState = findViewById(R.id.tv_aac_state);
        tvAacTime = findViewById(R.id.tv_aac_time);
        tvPcmState = findViewById(R.id.tv_pcm_state);
        tvPcmTime = findViewById(R.id.tv_pcm_time);
        tvPcmResampleState = findViewById(R.id.tv_pcm_resample_state);
        tvPcmResampleTime = findViewById(R.id.tv_pcm_resample_time);
        tvWavState = findViewById(R.id.tv_wav_state);
        tvWavTime = findViewById(R.id.tv_wav_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvAudioPath = findViewById(R.id.tv_audio_path);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used when starting the camera intent.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The returned URI is only logged. The screen shows the fixed videoPath, because
                // the output location was set in EXTRA_OUTPUT and data may be null.
                Uri uri = data == null ? null : data.getData();
                Log.d(TAG, "录制视频成功:" + uri);
                tvVideoState.setText("录制视频成功");
                tvVideoPath.setText(videoPath);
                tvVideoTime.setText(VideoUtils.getPlayTime(videoPath) + "ms");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "取消录制视频");
                tvVideoState.setText("取消录制视频");
            }
        }
    }

    private void initData() {
    }

}
