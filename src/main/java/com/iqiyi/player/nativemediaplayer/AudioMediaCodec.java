/*
 * Drives one Android MediaCodec audio decoder through static methods that share static state: the
 * decoder, its input and output buffer arrays, and a stack of decoded PCM chunks. The call order
 * is createByCodecName, which picks a decoder and makes the stack, then ConfigureMediaCodec, then
 * start, which begins decoding and fetches the buffers. After that, each addSample call queues one
 * compressed sample and collects at most one decoded buffer. getPCM pops decoded chunks newest
 * first; flush discards pending data and Close releases everything.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioMediaCodec {


    /**
     * LIFO contract for the PCM store: pop hands back the element pushed most recently.
     */
    public interface Stack<T>
    {
        /** 出栈 */
        public T pop();

        /** 入栈 */
        public boolean push(T t);

        /** 获取栈的大小 */
        public int length();

        /** 栈是否为空 */
        public boolean isEmpty();

        /**
         * Drops every element so that length becomes 0.
         */
        public void clear();
    }

    /** 基于数组的栈的实现 */
    public static class ArrayStack<T> implements Stack<T>
    {
        /** 存放入栈元素的数组，利用数组的扩容实现栈的扩容 */
        private Object[] objs;
        /** 栈中元素数量 */
        private int size = 0;

        public ArrayStack()
        {
            // Room for 16 elements at first; push grows the array on demand.
            objs = new Object[16];
        }

        /** 扩容函数 */
        private void resize()
        {
            // Grows by half plus one: 16 slots become 25, then 38.
            Object[] newObjs = new Object[objs.length * 3 / 2 + 1];

            for (int i = 0; i < size; i++)
            {
                newObjs[i] = objs[i];
                objs[i] = null;
            }

            objs = newObjs;
        }

        @Override
        public void clear() {
            for (int i = 0; i < size; i++) {
                // Nulling the used slots lets cleared elements be garbage collected instead of
                // staying referenced by the array.
                objs[i] = null;
            }
            size = 0;
        }

        @Override
        public boolean isEmpty()
        {
            return size == 0;
        }

        @Override
        public int length()
        {
            return size;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T pop()
        {
            // An empty stack yields null instead of throwing, so callers must check for null.
            if (size == 0)
            {
                return null;
            }
            else
            {
                // Pre-decrement reads the top element; its slot keeps the reference until a later
                // push overwrites it or clear runs.
                return (T) objs[--size];
            }
        }

        @Override
        public boolean push(T t)
        {
            // When the array is full it grows before the write, so push never refuses an element
            // and always returns true.
            if (size >= objs.length)
            {
                resize();
            }

            objs[size++] = t;

            return true;
        }

        @Override
        public String toString()
        {
            StringBuilder sBuilder = new StringBuilder();

            sBuilder.append("ArrayStack: [");

            for (int i = 0; i < size; i++)
            {
                sBuilder.append(objs[i].toString());

                if (i != (size - 1))
                {
                    sBuilder.append(", ");
                }
            }

            sBuilder.append("]");

            return sBuilder.toString();
        }		
    }

    /* test code for sample */
    private final static String SAMPLE =
            Environment.getExternalStorageDirectory() + "/updatestream/st_300k.flv";

    public native void Start();
    private static final String TAG = "AudioMediaCodec";
    /**
     * The single decoder behind every static method; it is null until createByCodecName succeeds
     * and null again after Close.
     */
    private static MediaCodec decoder = null;

    final static long kTimeOutUs = 10000; // 10ms timeout
    /**
     * Filled by start and re-read in addSample when the codec reports changed output buffers;
     * indexes returned by the dequeue calls index into these arrays.
     */
    static ByteBuffer[] inputBuffers;
    static ByteBuffer[] outputBuffers;
    /**
     * Decoded chunks waiting for getPCM; created by createByCodecName and touched under the class
     * lock in setPCM and getPCM.
     */
    static Stack<PCMData> MPcmData;

    static boolean log_flag = true;

    private static void log(String string){
        if (log_flag) {
            Log.d(TAG, string);
        }
    }


    /**
     * Builds an audio MediaFormat from the MIME type in decoderByType, the sample rate and the
     * channel count. When length is positive, the first length bytes of data are attached as
     * csd-0. The decoder is then configured with no surface, no crypto and no flags.
     * createByCodecName must run first: any exception, a null decoder included, is logged and
     * gives false.
     */
    public static boolean ConfigureMediaCodec(int sample_rate, int channel_count, byte[] data, int length, String decoderByType){
        try {
            Log.d(TAG, "ConfigureMediaCodec " + "sample_rate=" + sample_rate + ",channel_count=" + channel_count + ",length=" + length + ",decoderByType=" + decoderByType);
            MediaFormat format = MediaFormat.createAudioFormat(decoderByType, sample_rate, channel_count);
            if (length>0) {
                format.setByteBuffer("csd-0", ByteBuffer.wrap(data, 0, length));
            }

            decoder.configure(format, null, null, 0);
        } catch (Exception e) {
            Log.e(TAG, "exception catched at ConfigureMediaCodec: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Ignores open_flag and always reports success without touching decoder state.
     */
    public static boolean Jni_Open(int open_flag){
        Log.d(TAG, "Jni_Open");
        return true;
    }

    /**
     * Returns true when no decoder exists. Buffer arrays that start never populated are skipped.
     */
    public static boolean Close(){
        try {
            Log.d(TAG, "Close");
            if (decoder == null) {
                Log.d(TAG, "Close error");
                return true;
            }
            for (int i=0; inputBuffers != null && i < inputBuffers.length; i++) {
                if (inputBuffers[i] != null) {
                    inputBuffers[i].clear();
                }
            }
            for (int i=0; outputBuffers != null && i < outputBuffers.length; i++) {
                if (outputBuffers[i] != null) {
                    outputBuffers[i].clear();
                }
            }
            inputBuffers = null;
            outputBuffers = null;
            // A released codec cannot be reused, so the field is nulled and createByCodecName must
            // run again before another session.
            decoder.stop();
            decoder.release();
            decoder = null;
            // Any exception in this sequence is caught and makes Close return false; steps already
            // completed, such as releasing the codec, stay done.
            MPcmData.clear();
            MPcmData = null;
        } catch (Exception e) {
            Log.e(TAG, "exception catched at close : " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Starts the configured decoder and caches the input and output buffer arrays that addSample
     * indexes into. Returns false when there is no decoder or when the codec throws, for instance
     * if ConfigureMediaCodec never succeeded.
     */
    public static boolean start(){
        try {
            Log.d(TAG, "Start");
            if (decoder == null) {
                Log.d(TAG, "Start error");
                return false;
            }
            decoder.start();
            inputBuffers = decoder.getInputBuffers();
            outputBuffers = decoder.getOutputBuffers();
        } catch (Exception e) {
            Log.e(TAG, "exception catched at start: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Flushes the codec, clears each cached buffer and empties the PCM stack, so chunks not yet
     * taken by getPCM are lost. Before start the buffer arrays are null; the resulting exception
     * is caught and the method returns false.
     */
    public static boolean flush(){
        try {
            if (decoder == null) {
                Log.d(TAG, "flush error");
                return false;
            }
            decoder.flush();
            for (int i=0; i < inputBuffers.length; i++) {
                if (inputBuffers[i] != null) {
                    inputBuffers[i].clear();
                }
            }
            for (int i=0; i < outputBuffers.length; i++) {
                if (outputBuffers[i] != null) {
                    outputBuffers[i].clear();
                }
            }
            MPcmData.clear();
        } catch (Exception e) {
            Log.e(TAG, "exception catched at flush: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Walks every codec the platform lists, skipping encoders, and compares each supported type
     * with mime by exact, case-sensitive equality. On a match it creates the decoder by that
     * codec's name and a fresh PCM stack. With no match or on an exception it returns false and
     * leaves the existing stack untouched.
     */
    public static boolean createByCodecName(String mime){
        Log.d(TAG, "createByCodecName str="+mime);
        try {
            MediaCodecInfo target = null;
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
                if (curInfo.isEncoder()) {
                    continue;
                }
                String[] types = curInfo.getSupportedTypes();
                Log.d(TAG, "types.length="+types.length);
                Log.d(TAG, "curInfo.getName()="+curInfo.getName());
                for (int j=0; j < types.length; j++) {
                    Log.d(TAG, "types[j]="+types[j]);
                    if (types[j].equals(mime)) {
                        // 不break，选的是最后一个匹配的解码器
                        target = curInfo;
                    }
                }
            }
            if (target == null){
                return false;
            }
            Log.d(TAG, "info.getName()="+target.getName());
            decoder = MediaCodec.createByCodecName(target.getName());
        } catch (Exception e) {
            Log.e(TAG, "exception catched at createDecoderByType: " + e.getMessage());
            return false;
        }
        MPcmData = new ArrayStack<PCMData>();
        return true;
    }

    /**
     * Each call feeds one compressed sample and handles at most one output event, and each wait is
     * bounded by kTimeOutUs. The return value is the dequeued input index, which is non-negative
     * when the sample was queued; any exception makes the method return 0.
     */
    public static int addSample(byte[] input, int size, int sample_Position) {
        try {
            int key_frame_flag = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            int inputBufIndex = decoder.dequeueInputBuffer(kTimeOutUs);
            // 当队列未满时，插入解码队列。
            if (inputBufIndex >= 0) {
                ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                // Resetting the position before the copy makes the sample start at offset 0,
                // matching the offset passed to queueInputBuffer.
                dstBuf.clear();
                dstBuf.put(input, 0, size);
                // Multiplying by the long 1000 makes the timestamp arithmetic 64-bit, so 40
                // becomes 40000 with no int overflow for large positions; the flags argument is
                // always 0.
                decoder.queueInputBuffer(inputBufIndex, 0, size, sample_Position * 1000L, key_frame_flag);
            } else {
                Log.d(TAG, "inputBufIndex " +inputBufIndex);
                // When no input buffer is free, this sample is not queued; the negative index
                // returned tells the caller.
            }

            // 获取输出PCM数据
            int outputBufIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);
            if (outputBufIndex >= 0) {
                ByteBuffer buf = outputBuffers[outputBufIndex];
                // The chunk is pushed with info.size as its length before the buffer is cleared
                // and handed back to the codec.
                setPCM(buf, info.size);
                buf.clear();
                decoder.releaseOutputBuffer(outputBufIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d(TAG, "saw output EOS.");
                }
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {//first decode, need change
                // Re-reading the array keeps later output indexes pointing at the codec's current
                // buffers; no PCM is collected on this call.
                outputBuffers = decoder.getOutputBuffers();
                Log.d(TAG, "output buffers have changed.");
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat oformat = decoder.getOutputFormat();
                Log.d(TAG, "output format has changed to " + oformat);
            } else {
                // Other negative results, such as no output being ready within the timeout, are
                // only logged.
                Log.d(TAG, "dequeueOutputBuffer returned " + outputBufIndex);
            }
            return inputBufIndex;
        } catch (Exception e) {
            Log.e(TAG, "exception catched at createDecoderByType: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Synchronized on the class together with getPCM, so pushes made from addSample and pops by
     * other callers do not interleave; if no stack exists, the chunk is dropped silently.
     */
    private static synchronized void setPCM(ByteBuffer buf, int size){
        if (MPcmData != null)
            MPcmData.push(new PCMData(buf,size));
    }

    /**
     * Returns the most recently decoded chunk, or null when the stack is empty or was never
     * created; older chunks wait until they are popped, flushed or closed.
     */
    public static synchronized Object getPCM(){
        if (MPcmData != null)
            return MPcmData.pop();
        else
            return null;
    }

    /**
     * Each call overwrites file.data with input instead of appending, and returns early unless
     * external storage is mounted. mkdir creates only the last directory level.
     */
    private static void writeFileToSD(byte[] input) {
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try {
            String pathName="/mnt/sdcard/updatestream/";
            String fileName= "file.data";
            File path = new File(pathName);
            File file = new File(pathName + fileName);
            if( !path.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                path.mkdir();
            }
            if( !file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(input);
            stream.close();
        } catch(Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }


}
