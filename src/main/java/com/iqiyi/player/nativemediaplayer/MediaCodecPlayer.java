/*
 * Wraps an Android MediaCodec video decoder that renders its output to a Surface. The calls run in
 * order: createByCodecName picks and creates the decoder, ConfigureMediaCodec sets the format and
 * codec-specific data, and start caches the buffer arrays. Then addSample is called once per
 * sample; it queues the input and renders at most one output buffer. flush resets the decoder for
 * reuse, and Close tears it down. All public entry points are synchronized on the instance. Any
 * caught exception sets mExceptionCatched, and CheckIfWeCanContinue then refuses configure, start,
 * flush and addSample until createByCodecName or Close succeeds again.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaCodecPlayer {
	/**
	 * addSample returns these negative codes. DEFAULT_VALUE also means "no timestamp" and is never
	 * stored in mLastPtsMs.
	 */
	private final int DEFAULT_VALUE = -1;
	private final int ILLEGAL_STATE = -2;
	private final int ERROR_RETURN = -3;
	private MediaCodec decoder;
	private final String TAG = "MediaCodecPlayer";
	/**
	 * Number of leading bytes of each sample that are not copied into the decoder.
	 * ConfigureMediaCodec sets it to 4 when flag bit value 2 is set, and to 0 otherwise.
	 */
	int mSampleOff = 0;
	/**
	 * Last value addSample returned that was neither 0 nor -1. ConfigureMediaCodec and flush reset
	 * it to 0, which turns off timestamp correction until a new value arrives.
	 */
	int mLastPtsMs = 0;
	String mMime = null;
	boolean mNeedCorrectPts = false;
	boolean mExceptionCatched = false;
	/**
	 * Turned on by createByCodecName only when a marker file exists on external storage. It gates
	 * the verbose log() output.
	 */
	boolean log_flag = false;
	
	/**
	 * Cached by start and indexed directly by the dequeue results. outputBuffers is refreshed when
	 * the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;

    private void log(String toLog) {
        if (!log_flag) return;
        Log.d(TAG, toLog);
    }

	/**
	 * The body is empty; the Surface used for rendering is the one passed to ConfigureMediaCodec.
	 */
	public static synchronized void setSurface(Surface surface) {
	}

	/**
	 * Writes content to a fixed file on external storage and creates the directory and file if
	 * they are missing. Each call overwrites the earlier content. Returns quietly when storage is
	 * not mounted and only logs any exception.
	 */
	private void writeFileToSD(byte[] content){
		String sdStatus = Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try {
			File pathFile = new File("/mnt/sdcard/updatestream/");
			String path = "/mnt/sdcard/updatestream/";
			String name = "file.data";
			File f = new File(path + name);
			if (!pathFile.exists()) {
				Log.d("TestFile", "Create the path:" + "/mnt/sdcard/updatestream/");
				pathFile.mkdir();
			}
			if (!f.exists()) {
				Log.d("TestFile", "Create the file:" + name);
				f.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(f);
			outStream.write(content);
			outStream.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}
	boolean CheckIfWeCanContinue() {
		boolean ret = true;
		if (mExceptionCatched || decoder == null) {
			ret = false;
		}
		if (ret == false) {
			Log.e(TAG, "Can't continue, exp = " + mExceptionCatched + " , dec = " + decoder);
		}
		return ret;
	}

	/**
	 * Clears the cached buffers before stop and release. If an exception occurs, the decoder is
	 * dropped and the error flag is set, so a new createByCodecName is needed. On success mMime is
	 * cleared as well.
	 */
	public synchronized boolean Close() {
		Log.d(TAG, "Close");
		if (decoder == null) {
			Log.e(TAG, "Close: decoder is null");
			return false;
		}
		try {
			int i = 0;
			for (i = 0; inputBuffers != null && i < inputBuffers.length; i++)
				if (inputBuffers[i] != null)
					inputBuffers[i].clear();
			for (i = 0; outputBuffers != null && i < outputBuffers.length; i++)
				if (outputBuffers[i] != null)
					outputBuffers[i].clear();
			inputBuffers = null;
			outputBuffers = null;
			decoder.stop();
			decoder.release();
		}
		catch(Exception ex) {
			Log.e(TAG, "exception catched at close: " + ex.getMessage());
			decoder = null;
			mExceptionCatched = true;
			return false;
		}
		mMime = null;
		decoder = null;
		mExceptionCatched = false;
		return true;		
	}

	/**
	 * Bit value 4 of flag raises KEY_MAX_INPUT_SIZE to width*height for frames above 500,000
	 * pixels. For example, 1920x1080 gives 2,073,600 bytes, while 640x480 (307,200) keeps the
	 * codec default.
	 */
	public synchronized boolean ConfigureMediaCodec(int width,int height,byte[] data,int length,int spslength,int flag,Surface surface)  {
		boolean needcheck = ((flag & 2) >> 1) == 1;
		Log.d(TAG, "ConfigureMediaCodec 2 width=" + width + ",height=" + height + ",data=" + data + ",length=" + length 
				+ ",spslength=" + spslength + ",flag=" + flag + ",mime=" + mMime + ",surface=" + surface);
		if (!CheckIfWeCanContinue())
			return false;
		try {
			MediaFormat format = MediaFormat.createVideoFormat(mMime, width, height);
			int image_size = width * height;
			if ((flag & 4) != 0 && image_size > 500 * 1000) {
				format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, image_size);
			}
			ByteBuffer spsbb = null;
			ByteBuffer ppsbb = null;
			
			// data holds codec-specific data. For example, with length 30 and spslength 20, bytes
			// 0-19 become csd-0 and bytes 20-29 become csd-1. With spslength 0 the whole array is
			// csd-0. Any other combination sets no csd.
			if (spslength > 0 && length > 0) {
				spsbb = ByteBuffer.wrap(data, 0, spslength);
				format.setByteBuffer("csd-0", spsbb );
				ppsbb = ByteBuffer.wrap(data, spslength, length - spslength);
				format.setByteBuffer("csd-1", ppsbb);
			}
			else if (spslength == 0 && length > 0) {
				spsbb = ByteBuffer.wrap(data, 0, length);
				format.setByteBuffer("csd-0", spsbb);
			}
			decoder.configure(format, surface, null, 0);
		}
		catch(Exception ex) {
			Log.e(TAG, "exception catched at configure: " + ex.getMessage());
			mExceptionCatched = true;
			return false;
		}
		// These settings are applied only after configure succeeds, so a failed configure leaves
		// the earlier offset in place.
		if (needcheck == true)
			mSampleOff = 4;
		else
			mSampleOff = 0;
		String typeinfo = Build.MODEL;
		String manuinfo = Build.MANUFACTURER;
		// PTS correction is enabled only for one device model, matched exactly on Build.MODEL and
		// Build.MANUFACTURER.
		if (typeinfo.equals("HUAWEI P6-T00") && manuinfo.equals("HUAWEI"))
			mNeedCorrectPts = true;
		else
			mNeedCorrectPts = false;
		mLastPtsMs = 0;
		mExceptionCatched = false;
		return true;
	}
	/**
	 * Ignores codecid and always returns true.
	 */
	public synchronized boolean Jni_Open(int codecid) {
		Log.d(TAG, "Jni_Open");
		return true;
	}

	/**
	 * Queues size bytes with pts, then dequeues one output buffer and renders it. It returns 0 at
	 * end of stream and -1 when no input buffer was free or the sample did not fit. Otherwise it
	 * returns the presentation time of the dequeued frame, in the caller's pts unit, which is 0
	 * when nothing was dequeued.
	 */
	public synchronized int addSample(byte[] inputdata,int size,int pts){
		log("addSample length="+size+",pts="+pts+",data.length="+inputdata.length);
		for (int i = 0; i < Math.min(inputdata.length, 5); i++)
			log("addSample data["+i+"] = " + inputdata[i]);
		if (inputdata.length == 0) {
			Log.e(TAG, "addSample length="+size+",pts="+pts+",data.length="+inputdata.length);
			return ERROR_RETURN;
		}
		if (!CheckIfWeCanContinue()) {
			return ERROR_RETURN;
		}
		try {
			// Waits up to 10,000 µs (10 ms) for a free input buffer.
			int bufferIndex=decoder.dequeueInputBuffer(10000);
			boolean noInputBuffer = bufferIndex < 0;
			MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
			if (bufferIndex >=0) {
				ByteBuffer inputBuffer = inputBuffers[bufferIndex];
				inputBuffer.clear();
				int filled = size - mSampleOff;
				if (mMime.equals("video/avc") && inputdata[0] == 0 && inputdata[1] == 0 && inputdata[2] == 1) {
					// 3-byte start code: replace it with 00 00 00 01 when no sample offset is used
					int off = mSampleOff > 0 ? 0 : 4;
					// For example, with size 100 and mSampleOff 0, off is 4 and filled is 101:
					// four start-code bytes followed by 97 payload bytes. With mSampleOff 4 the
					// start code is simply dropped, leaving 97 bytes.
					filled = off+size-3;
					if (!bufferHold(inputBuffer, filled)) {
						Log.d(TAG, "InputBuffer(total="+getBufferTotal(inputBuffer)+",remain="+getBufferRemain(inputBuffer)+") cannot hold "+filled+" bytes");
						// Hands the dequeued buffer back empty so the codec does not lose it. The
						// method returns without draining any output.
						decoder.queueInputBuffer(bufferIndex, 0, 0, pts, 0);
						return DEFAULT_VALUE;
					}
					if (off > 0) inputBuffer.put(new byte[] {0,0,0,1}, 0, 4);
					inputBuffer.put(inputdata, 3, size-3);
				}
				else {
					if (!bufferHold(inputBuffer, filled)) {
						Log.d(TAG, "InputBuffer(total="+getBufferTotal(inputBuffer)+",remain="+getBufferRemain(inputBuffer)+") cannot hold "+filled+" bytes");
						decoder.queueInputBuffer(bufferIndex, 0, 0, pts, 0);
						return DEFAULT_VALUE;
					}
					// For example, with size 100 and mSampleOff 4, bytes 4-99 are copied and
					// filled is 96.
					inputBuffer.put(inputdata, mSampleOff, size-mSampleOff);
				}
				// When byte 4 of an AVC sample equals 24, the copied data is discarded and an
				// empty end-of-stream buffer is queued instead.
				if (mMime.equals("video/avc") && inputdata[4] == 24) {
					Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
					decoder.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
				else decoder.queueInputBuffer(bufferIndex, 0, filled, pts, 0);
			}
			// Render a decoded frame if one is ready.
			bufferIndex = decoder.dequeueOutputBuffer(mBufferInfo, 10000);                                  
			switch (bufferIndex) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				outputBuffers = decoder.getOutputBuffers();
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
			default:
				// Any non-negative index is a decoded frame; passing true renders it to the
				// configured Surface.
				decoder.releaseOutputBuffer(bufferIndex, true);
				break;
			}
			if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				return 0;
			}
			// Even if a frame was rendered, a call that found no input buffer reports -1.
			int current_time_ms = noInputBuffer ? DEFAULT_VALUE /* -1 */ : (int)mBufferInfo.presentationTimeUs;
			// When correction is on and a value jumps more than 500 past the last one, the last
			// value is reused. For example, with last 1000 and current 2000 the method returns
			// 1000, and mLastPtsMs stays 1000.
			if (mNeedCorrectPts && mLastPtsMs != 0 && current_time_ms - mLastPtsMs > 500) {
				current_time_ms = mLastPtsMs;
			}
			if (current_time_ms != 0 && current_time_ms != DEFAULT_VALUE) {
				mLastPtsMs = current_time_ms;
			}					
			return current_time_ms;
		} catch (IllegalStateException ile) {
			Log.e(TAG, "exception catched at addSample: " + ile);
			mExceptionCatched = true;
			return ILLEGAL_STATE;
		}
		catch(Exception ex) {
			Log.e(TAG, "exception catched at addSample: " + ex);
			mExceptionCatched = true;
			return DEFAULT_VALUE;
		}
	}

    /**
     * Measures free space from position to capacity, not to limit. After clear() the position is
     * 0, so this is the whole capacity.
     */
    public boolean bufferHold(ByteBuffer buffer, int size)
    {
    	if (buffer == null) return false;
    	if (buffer.capacity()-buffer.position() >= size) return true;
    	return false;
    }
    public int getBufferRemain(ByteBuffer buffer)
    {
    	if (buffer == null) return 0;
    	return buffer.capacity()-buffer.position();
    }
    public int getBufferTotal(ByteBuffer buffer)
    {
    	if (buffer == null) return 0;
    	return buffer.capacity();
    }

	@SuppressLint("DefaultLocale") 
	public synchronized boolean createByCodecName(String mime) {
		try {
			File log_flag_file = new File(Environment.getExternalStorageDirectory() + "/puma/puma_debug");
			if (log_flag_file.exists()) {
				Log.v("CLog", "puma_debug on sdcard detected");
				log_flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
       Log.d(TAG, "mime=" + mime);
		mMime = mime;

		try {
			String  codecName = null;
			for (int i=0; i<MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
				if (curInfo.isEncoder())
					continue;

				String[] types = curInfo.getSupportedTypes();
				
				Log.d(TAG, "types.length=" + types.length);
				Log.d(TAG, "curInfo.getName()=" + curInfo.getName());
                // Decoders whose names match these patterns are skipped, even if they support
                // mime.
                if (curInfo.getName().contains("OMX.google") || (curInfo.getName().contains("OMX.SEC") && curInfo.getName().toLowerCase().contains("sw"))) {
                    continue;
                }
				 boolean  foundCodec=false;
	        	  for(int j = 0;j<types.length;j++){
	        		  Log.d(TAG, "types[j]=" + types[j]);
	        		  if (types[j].equals(mime)) {
	        			  foundCodec=true;
	        			  break;
	        		  }
	        	  }

				if (foundCodec) {
	        		  codecName=curInfo.getName();

					break;
				}
			}

			// Returns false without setting the error flag, and leaves decoder unchanged.
			if(codecName==null){
				return false;
			}
			Log.d(TAG, "info.getName()=" + codecName);
			decoder= MediaCodec.createByCodecName(codecName);
		}
		catch(Exception ex) {
			Log.e(TAG, "exception catched at createDecoderByType: " + ex.getMessage());
			mExceptionCatched = true;
			return false;
		}
		
		mExceptionCatched = false;
		return true;
	}

	/**
	 * Needs start to have run first: with inputBuffers still null, the loop throws, and the error
	 * flag is set. mLastPtsMs is reset so PTS correction starts over after the flush.
	 */
	public synchronized boolean flush() {
		Log.d(TAG, "flush");
		if (!CheckIfWeCanContinue())
			return false;
		try {
			decoder.flush();
			int i = 0;
			for (i = 0; i < inputBuffers.length; i++)
				if (inputBuffers[i] != null)
					inputBuffers[i].clear();
			for (i = 0; i < outputBuffers.length; i++)
				if (outputBuffers[i] != null)
					outputBuffers[i].clear();
		}
		catch(Exception ex) {
			Log.e(TAG, "exception catched at flush: " + ex.getMessage());
			mExceptionCatched = true;
			return false;
		}
		mLastPtsMs = 0;
		mExceptionCatched = false;
		return true;
	}
	/**
	 * Must follow a successful ConfigureMediaCodec. The buffer arrays cached here are what
	 * addSample indexes.
	 */
	public synchronized boolean start() {
		Log.d(TAG, "Start");
		if (!CheckIfWeCanContinue())
			return false;
		try {
			decoder.start();
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();	
		}
		catch(Exception ex)
		{
			Log.e(TAG, "exception catched at start: " + ex.getMessage());
			mExceptionCatched = true;
			return false;
		}
		mExceptionCatched = false;
		return true;
	}
}
