/*
 * Records microphone audio as mono 8 kHz AMR-NB into a timestamped file under .cache/audio in the
 * app's external files directory. start sets up a fresh MediaRecorder and returns the file path.
 * stopAndGetDuration ends a take and returns its length in seconds or a status code. stop ends a
 * take and deletes the file, and stopQuietly only halts the recorder. The recording flag and
 * startTime are shared with getAmplitude and stopAndGetDuration.
 */
package app.util.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音工具，使用 MediaRecorder 录制 AMR 文件
 */
public class AudioRecorder
{
    public MediaRecorder recorder;
    public File outputFile;
    public boolean recording = false;
    public String filePath = null;

    public long startTime;
    public String fileName = null;


    /**
     * Keeps the first 15 characters of the Time string, its YYYYMMDDTHHMMSS part, and places them
     * between the keyword prefix and the .amr suffix.
     */
    public final String buildFileName(String keywords)
    {
        String codeName = ".amr";
        Time now= new Time();
        now.setToNow();
        return keywords+now.toString().substring(0,15)+codeName;
    }

    //this should be the filepath
    public String getFilePath()
    {
        return filePath;
    }

    public AudioRecorder()
    {

    }
    /**
     * Stops and drops the recorder, leaving the recording flag and output file unchanged. An
     * IllegalStateException from stop leaves the reference in place.
     */
    public void stopQuietly()//只是关闭 mediaRecorder
    {
        try {
            if (null != recorder)
                recorder.stop();
            recorder = null;
        } catch (IllegalStateException e) {
        }
    }

    public int getAmplitude()
    {
        try{
            if(recording && recorder!=null)
            {
                // Scales the peak amplitude from 0..32767 down to 0..13 with integer division, so
                // 16384 gives 6.
                return recorder.getMaxAmplitude()*13/32767;
            }
            else
                return 0;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public String start(Context c) {
        try {
            outputFile = null;
            // Any earlier recorder is released first, so start can be called again without a stop.
            if(null != recorder)
            {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 手机麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);		//设置音频采样率
            recorder.setAudioEncodingBitRate(64);    //设置音频编码的比特率，单位为bps
            fileName = buildFileName("");
            File dir = new File(c.getExternalFilesDir(""), ".cache/audio");
            if(!dir.exists()) {
                dir.mkdirs();
            }
            filePath = dir.getAbsolutePath()+ "/" + fileName;

            outputFile = new File(filePath);

            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();

            recording = true;//开始录音
            recorder.start();   // Recording is now started
        } catch (IOException e) {
            // 准备录音失败时忽略，按已有状态返回
        }

        // startTime is stamped after the try, so it is set even when prepare threw.
        Date now = new Date();
        startTime = now.getTime();

        return outputFile != null ? outputFile.getAbsolutePath() : null;

    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        if(recorder!=null)
        {
            recorder.release();
        }
    }

    public int stopAndGetDuration(){
        if(recorder != null){
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // No valid audio was captured, so the output file is discarded
                if (outputFile != null) outputFile.delete();
            }
            // release runs even when stop threw, and the reference is cleared, so a second call
            // returns 0.
            recorder.release();
            recorder = null;
            // 录音文件不存在时返回401；文件为空时删除并返回401
            if(
                    (outputFile == null) ||
                            (!outputFile.exists() || !outputFile.isFile())
                    ){
                return 401;//do not delete the recorder
            }
            else if (outputFile.length() == 0){
                outputFile.delete();
                return 401;//do delete the file
            }
        }
        else
            return 0;

        //return the duration of the recording in seconds
        Date now = new Date();
        // The cast applies to the millisecond difference before the division, so 5300 ms gives 5
        // seconds.
        return (int) ( now.getTime() - startTime )/ 1000;
    }

    /**
     * Cancels a take by stopping, releasing and deleting the file. If stop throws, the release and
     * the delete are skipped, but recording is still cleared.
     */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
                if (null != outputFile && outputFile.exists() && !outputFile.isDirectory()) {
                    outputFile.delete();
                }
            } catch (RuntimeException e) {}
            recording = false;
        }
    }
}
