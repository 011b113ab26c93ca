/*
 * Wraps the remote ITVService with operations on the ATV channel table: counts, per-channel info,
 * names, logo URLs, favorite/lock/skip flags, volume offset, MTS, color and sound systems, and
 * NICAM mode and status. Each method packs its arguments into a scalar, an int array or a byte
 * array. It tags the request with the ATV group, an ENUMTVAtvApi ordinal and a direction (IN
 * sends, OUT reads, INOUT sends and reads back), then passes it to one of the chtvCommonApi calls.
 * getInstance must run first, since it stores the service every method uses. Remote failures are
 * printed, not rethrown. Most channel methods reject out-of-range indices with
 * ChannelNotFoundException.
 */
package com.syvovio.tvos.atv;

import android.os.RemoteException;
import android.util.Log;

import com.syvovio.tvos.common.exception.ChannelLogoNullException;
import com.syvovio.tvos.common.exception.ChannelNameNullException;
import com.syvovio.tvos.common.exception.ChannelNotFoundException;
import com.syvovio.tvos.model.ATVChannelInfo;
import com.syvovio.tvos.model.ChOsType.ENUMCallBackItem;
import com.syvovio.tvos.model.ChOsType.ENUMTVAtvApi;
import com.syvovio.tvos.model.ChOsType.EnumColorSystem;
import com.syvovio.tvos.model.ChOsType.EnumSoundSystem;
import com.syvovio.tvos.model.ENUMTVApiGrp;
import com.syvovio.tvos.model.ENUMTVApiType;
import com.syvovio.tvos.service.ITVService;
import com.syvovio.tvos.service.TVCallBackHandler;

public class ATVChannelManager {
	
	private static final String TAG = "[TVOS]ATVChannelManager";

	/**
	 * Set only by the getInstance call that creates the instance, and used by every remote call
	 * below.
	 */
	private static ITVService mtvService;

	// attribute selectors for CHANNEL_ATTR requests
	private static final int mFavorite = 0;
	private static final int mLock = 1;
	private static final int mSkip = 2;

	/**
	 * volatile so the double-checked test in getInstance sees a fully constructed instance when
	 * another thread created it.
	 */
	private static volatile ATVChannelManager _channelManager;
	
	/**
	 * A single slot: a later registerNicamNotifyLisenter replaces the earlier listener.
	 */
	private static NicamListener mNicamListener;

	private ATVChannelManager() {
	}

	/**
	 * The service is stored only by the call that creates the instance. The tvService passed to any
	 * later call is ignored.
	 */
	public static ATVChannelManager getInstance(ITVService tvService) {
		if (_channelManager == null) {
			synchronized (ATVChannelManager.class) {
				if (_channelManager == null) {
					mtvService = tvService;
					_channelManager = new ATVChannelManager();
				}
			}
		}
		return _channelManager;
	}

	/**
	 * Upper bound for the range checks below, which accept indices 0 through this value inclusive.
	 * Each check calls it again, so every check costs a remote round trip (swapChannel makes two).
	 * A failed call returns 0, and then only index 0 passes.
	 */
	public int getChannelMax() {
		try {
			return mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
							ENUMTVAtvApi.CHANNEL_COUNT.ordinal(),
							ENUMTVApiType.OUT, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getValidChannelCount() {
		try {
			return mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.VALID_CHANNEL_COUNT.ordinal(),
					ENUMTVApiType.OUT, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns -1 when the remote call fails.
	 */
	public int getCurChannelNum() {
		int ret = -1;
		try {
			ret = mtvService.getCurChannelNum();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public ATVChannelInfo getChannelInfo(int miChannelIndex)
			throws ChannelNotFoundException {
		ATVChannelInfo info = new ATVChannelInfo();
		if (miChannelIndex > getChannelMax() || miChannelIndex < 0) {
			throw new ChannelNotFoundException();
		}

		// Byte 0 sends the index. After the INOUT call, bytes 1-4 hold the frequency, byte 5 the
		// color-system ordinal, byte 6 the sound-system ordinal, byte 7 the MTS selection, byte 8
		// the volume offset and byte 9 the flag bits.
		byte[] bytes = new byte[10];
		bytes[0] = (byte) miChannelIndex;
		try {
			mtvService.chtvCommonApiByteArr(ENUMTVApiGrp.ATV,
							ENUMTVAtvApi.CHANNEL_INFO.ordinal(),
							ENUMTVApiType.INOUT, bytes);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		info.miChannelIndex = miChannelIndex;
		// Reassembles a little-endian int: bytes 1-4 of 0x40, 0x42, 0x0F, 0x00 give 0x000F4240 =
		// 1000000. The 0xFF masks keep bytes of 0x80 and above from sign-extending into the higher
		// bits.
		info.miFreqz = (((bytes[1]) & 0xFF) | ((bytes[2] & 0xFF) << 8)
				| ((bytes[3] & 0xFF) << 16) | ((bytes[4] & 0xFF) << 24));
		// The enums are rebuilt by ordinal, so their declaration order must match the numbers the
		// service uses.
		info.meColorSystem = EnumColorSystem.values()[bytes[5]];
		info.meSoundSystem = EnumSoundSystem.values()[bytes[6]];
		info.miMtsSel = bytes[7];
		info.miVolComp = bytes[8];
		// Flag bits of byte 9 are 0x01 favorite, 0x02 lock, 0x04 skip and 0x08 AFT; for example,
		// 0x0A sets only lock and AFT.
		info.mbFavorite = ((bytes[9] & 0x01) == 0x01);
		info.mbLock = ((bytes[9] & 0x02) == 0x02);
		info.mbSkip = ((bytes[9] & 0x04) == 0x04);
		info.mbAFT = ((bytes[9] & 0x08) == 0x08);
		return info;
	}

	/**
	 * Writes the same 10-byte layout that getChannelInfo reads. Returns false when the remote
	 * call fails.
	 */
	public boolean setChannelInfo(int miChannelIndex,
			ATVChannelInfo miATVChannelInfo) throws ChannelNotFoundException {
		if (miChannelIndex > getChannelMax() || miChannelIndex < 0) {
			throw new ChannelNotFoundException();
		}
		byte[] bytes = new byte[10];
		bytes[0] = (byte) miChannelIndex;
		// Low byte first, the mirror of the decode in getChannelInfo: 1000000 (0x000F4240) is
		// written as 0x40, 0x42, 0x0F, 0x00.
		bytes[1] = (byte) miATVChannelInfo.miFreqz;
		bytes[2] = (byte) (miATVChannelInfo.miFreqz >> 8);
		bytes[3] = (byte) (miATVChannelInfo.miFreqz >> 16);
		bytes[4] = (byte) (miATVChannelInfo.miFreqz >> 24);
		bytes[5] = (byte) miATVChannelInfo.meColorSystem.ordinal();
		bytes[6] = (byte) miATVChannelInfo.meSoundSystem.ordinal();
		bytes[7] = (byte) miATVChannelInfo.miMtsSel;
		bytes[8] = (byte) miATVChannelInfo.miVolComp;
		// Flags are combined by OR, so favorite and skip set with lock and AFT clear gives 1 | 4 =
		// 5.
		bytes[9] = (byte) (miATVChannelInfo.mbFavorite?1:0);
		bytes[9] |= (byte) (miATVChannelInfo.mbLock?2:0);
		bytes[9] |= (byte) (miATVChannelInfo.mbSkip?4:0);
		bytes[9] |= (byte) (miATVChannelInfo.mbAFT?8:0);

		try {
			mtvService.chtvCommonApiByteArr(ENUMTVApiGrp.ATV,
							ENUMTVAtvApi.CHANNEL_INFO.ordinal(),
							ENUMTVApiType.IN, bytes);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int getNextChannelNum(boolean forward) {
		int ret = -1;
		try {
			// Starts from the current channel; if getCurChannelNum fails, -1 is passed to the
			// service as the start.
			ret = mtvService.getNextChannelNum(getCurChannelNum(), forward);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getNextChannelNum(int curChannelNum, boolean forward) {
		int ret = -1;
		try {
			// The log line makes its own getNextChannelNum call, so the service is queried twice
			// per invocation.
			Log.d(TAG, "getNextChannelNum " + curChannelNum + "  "
					+ mtvService.getNextChannelNum(curChannelNum, forward));
			ret = mtvService.getNextChannelNum(curChannelNum, forward);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean swapChannel(int miChannelA, int miChannelB)
			throws ChannelNotFoundException {
		// Both indices go in one IN array, and the result is true only when the service returns 1.
		int intArr[] = { miChannelA, miChannelB };
		if (miChannelA > getChannelMax() || miChannelA < 0
				|| miChannelB > getChannelMax() || miChannelB < 0) {
			throw new ChannelNotFoundException();
		}
		int ret = 0;
		try {
			ret = mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.SWAP_CHANNEL.ordinal(), ENUMTVApiType.IN,
					intArr);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getChannelVolComp(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}

		try {
			// The index goes as the scalar argument and the offset comes back as the return value,
			// or 0 if the call fails.
			return mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
							ENUMTVAtvApi.CHANNEL_VOL_COMP.ordinal(),
							ENUMTVApiType.INOUT, miChannel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean setChannelVolComp(int miChannelIndex, int miOffset)
			throws ChannelNotFoundException {
		if (miChannelIndex > getChannelMax() || miChannelIndex < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { miChannelIndex, miOffset, 1 };
		try {
			int ret = mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_VOL_COMP.ordinal(),
					ENUMTVApiType.IN, intArr);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getChannelSkip(int miChannel)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		// Attribute reads send {selector, channel} with INOUT and take the answer from element 0,
		// where 1 means the attribute is set.
		int intArr[] = { mSkip, miChannel };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.INOUT, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return intArr[0] == 1;
	}

	public void skipChannel(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		// Attribute writes send {selector, channel, value}, with 1 to set and 0 to clear. This
		// setter and the other void attribute setters discard the service's return value.
		int intArr[] = { mSkip, miChannel, 1 };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void unSkipChannel(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mSkip, miChannel, 0 };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public boolean getChannelLock(int miChannel)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mLock, miChannel };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.INOUT, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return intArr[0] == 1;
	}

	public boolean lockChannel(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		// Lock changes report their outcome: true only when the service returns 1, false also when
		// the call fails.
		int intArr[] = { mLock, miChannel, 1 };
		try {
			int ret = mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean unLockChannel(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mLock, miChannel, 0 };
		try {
			int ret = mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getChannelFavorite(int miChannel)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mFavorite, miChannel };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.INOUT, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return intArr[0] == 1;
	}

	public void setChannelFavorite(int miChannel)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mFavorite, miChannel, 1 };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void unSetChannelFavorite(int miChannel)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		int intArr[] = { mFavorite, miChannel, 0 };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_ATTR.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public String getChannelName(int miChannel) throws ChannelNotFoundException,
			ChannelNameNullException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		// Byte 0 sends the index and bytes 1-20 return the name, so at most 20 characters come
		// back.
		byte[] data = new byte[21];
		data[0] = (byte) miChannel;
		try {
			mtvService.chtvCommonApiByteArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_NAME.ordinal(),
					ENUMTVApiType.INOUT, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		String name = "";
		// Stops at the first zero byte, and each byte becomes one char; for example, 'C', 'H',
		// '1', 0 yields "CH1".
		for (int i = 1; i < 21; i++) {
			if (data[i] == 0)
				break;
			name += (char) data[i];
		}
		return name;
	}

	public void setChannelName(int miChannel, String name)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		byte[] data = new byte[21];
		data[0] = (byte) miChannel;
		// Copies the first 20 chars, keeping the low 8 bits of each, and zero-fills the rest. A
		// 25-char name loses its last 5 chars; a 3-char name is followed by 17 zero bytes.
		for (int i = 1; i < 21; i++) {
			if (i <= name.length())
				data[i] = (byte) (name.charAt(i - 1));
			else
				data[i] = 0;
		}
		try {
			mtvService.chtvCommonApiByteArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_NAME.ordinal(),
					ENUMTVApiType.IN, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public String getChannelLogoURL(int miChannel)
			throws ChannelNotFoundException, ChannelLogoNullException {
		// Here an out-of-range index is only logged, and the request is still sent.
		if (miChannel > getChannelMax() || miChannel < 0) {
			Log.d(TAG, "getChannelMax :" +getChannelMax());
		}
		// Same layout as the name buffer, but with 100 bytes of URL after the index byte.
		byte[] data = new byte[101];
		data[0] = (byte) miChannel;
		try {
			mtvService.chtvCommonApiByteArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.LOGO_URL.ordinal(),
					ENUMTVApiType.INOUT, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		String name = "";
		for (int i = 1; i < 101; i++) {
			if (data[i] == 0)
				break;
			name += (char) data[i];
		}
		return name;
	}

	public boolean setChannelLogoURL(int miChannel, String miLogoURL)
			throws ChannelNotFoundException {
		return false;
	}

	public boolean updateChannelinfo() {
		try {
			// True only when the service returns 1; a failed call also gives false.
			int ret = mtvService
					.chtvCommonApi(ENUMTVApiGrp.ATV,
							ENUMTVAtvApi.UPDATE_CHANNEL_INFO.ordinal(),
							ENUMTVApiType.OUT, 0);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean resetAllChannel() {
		try {
			int ret = mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.RESET_ALL_CHANNEL.ordinal(),
					ENUMTVApiType.IN, 0);
			return ret == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getChannelMtsSel(int miChannel) throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		try {
			// The index goes as the scalar argument and the return value is the MTS selection, or
			// 0 on failure.
			return mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_MTSSEL.ordinal(),
					ENUMTVApiType.INOUT, miChannel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setChannelMtsSel(int miChannel, int miSEL)
			throws ChannelNotFoundException {
		if (miChannel > getChannelMax() || miChannel < 0) {
			throw new ChannelNotFoundException();
		}
		// Writes use an IN array of {channel, selection}.
		int intArr[] = { miChannel, miSEL };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_MTSSEL.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	
	public boolean isATVFavorite() {
		try {
			return mtvService.isATVFavorite();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void setATVFavorite(boolean favorite) {
		try {
			mtvService.setATVFavorite(favorite);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public EnumColorSystem getChannelColorSystem(int indexOnTable) {
		try {
			int ret = mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_COLORSYS.ordinal(), ENUMTVApiType.INOUT,
					indexOnTable);
			// Values outside 0 to COLOR_SYSTEM_PAL_60's ordinal, and a failed call, both map to
			// COLOR_SYSTEM_AUTO, so values() is never indexed out of range.
			if (ret > EnumColorSystem.COLOR_SYSTEM_PAL_60.ordinal() || ret < 0)
				return EnumColorSystem.COLOR_SYSTEM_AUTO;
			return EnumColorSystem.values()[ret];
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return EnumColorSystem.COLOR_SYSTEM_AUTO;
	}

	public EnumSoundSystem getChannelSoundSystem(int indexOnTable) {
		try {
			int ret = mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_SOUNDSYS.ordinal(), ENUMTVApiType.INOUT,
					indexOnTable);
			// Values outside 0 to SOUND_SYSTEM_LL's ordinal, and a failed call, both map to
			// SOUND_SYSTEM_AUTO.
			if (ret > EnumSoundSystem.SOUND_SYSTEM_LL.ordinal() || ret < 0)
				return EnumSoundSystem.SOUND_SYSTEM_AUTO;
			return EnumSoundSystem.values()[ret];
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return EnumSoundSystem.SOUND_SYSTEM_AUTO;
	}

	public void setChannelColorSystem(int indexOnTable, EnumColorSystem emode) {
		// Sends the enum's ordinal, the same encoding the matching getter decodes.
		int intArr[] = { indexOnTable, emode.ordinal() };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_COLORSYS.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setChannelSounSystem(int indexOnTable, EnumSoundSystem emode) {
		int intArr[] = { indexOnTable, emode.ordinal() };
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.CHANNEL_SOUNDSYS.ordinal(),
					ENUMTVApiType.IN, intArr);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives each value passed to onNicamNotify.
	 */
	public interface NicamListener {
		public void NicamNotifyInfo(int nicamMode);
	}

	public void setNIcamMts(int indexOnTable, int mode) {
		// Sends an IN array of {channel index, mode}. getNIcamMts reads the mode back with the
		// index as a scalar and returns 0 on failure.
		int[] intArray = {indexOnTable,mode};
		try {
			mtvService.chtvCommonApiIntArr(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.NICAM_MTS.ordinal(), ENUMTVApiType.IN, intArray);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getNIcamMts(int indexOnTable) {
		int ret = 0;
		try {
			ret = mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.NICAM_MTS.ordinal(), ENUMTVApiType.INOUT,
					indexOnTable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getNIcamstatus(int indexOnTable) {
		int ret = 0;
		try {
			ret = mtvService.chtvCommonApi(ENUMTVApiGrp.ATV,
					ENUMTVAtvApi.NICAM_STATUS.ordinal(), ENUMTVApiType.INOUT,
					indexOnTable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void registerNicamNotifyLisenter(NicamListener listener) {
		// The listener is stored before the shared TVCallBackHandler is registered for NICAM data,
		// so a notification reaching onNicamNotify right after registration finds it. It stays
		// stored even if registration fails.
		mNicamListener = listener;
		try {
			mtvService.registerCallback(
					TVCallBackHandler.getInstance(),
					ENUMCallBackItem.CH_CALLBACK_NICAM_DATA.ordinal());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The service callback is unregistered, and mNicamListener is cleared if it holds listener.
	 */
	public void removeNicamNotifyLisenter(NicamListener listener) {
		if (mNicamListener == listener)
			mNicamListener = null;
		try {
			mtvService.unregisterCallback(
					TVCallBackHandler.getInstance(),
					ENUMCallBackItem.CH_CALLBACK_NICAM_DATA.ordinal());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void onNicamNotify(int notifyInfo) {
		// Copies the field to a local first, so a concurrent removeNicamNotifyLisenter cannot null
		// it between the check and the call. With no listener set, the value is dropped.
		NicamListener listener = mNicamListener;
		if (listener != null)
			listener.NicamNotifyInfo(notifyInfo);
	}

}
