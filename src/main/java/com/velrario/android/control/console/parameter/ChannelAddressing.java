/*
 * Translates between console channel indices and parameter paths for the PatternRegistry hooks.
 * Index ranges, path prefixes and labels come from ChannelType, and meter sizes come from MeterId.
 * An index or head outside the ChannelType ranges surfaces as an IllegalArgumentException from
 * ChannelType.
 */
package com.velrario.android.control.console.parameter;

import com.velrario.android.control.pattern.PatternRegistry;
import java.util.List;

public abstract class ChannelAddressing extends PatternRegistry {

	/**
	 * Builds the path for the channel together with its link neighbour. Index 4 becomes address 5
	 * and gives "/config/chlink/5-6". Bus index 22 becomes 23, minus 21 is 2, and rounds down to
	 * the odd address 1, giving "/config/buslink/1-2". Every type that is not linkable gets one
	 * fixed path.
	 */
	public static String buildLinkPath(int idx) {
		String parPath;
		ChannelType chanType = ChannelType.findType(idx);
		if (! chanType.linkable) {
			parPath = "/config/link/~unused";
		} else {
			String linkPrefix;
			int ch1Addr = idx + 1;
			
			if (ch1Addr > 21) {
				ch1Addr -= 21;
				linkPrefix = "buslink/";
			} else {
				linkPrefix = "chlink/";
			}

			if ((ch1Addr % 2) == 0) ch1Addr--;

			parPath = "/config/" + linkPrefix + ch1Addr++ + "-" + ch1Addr;
		}
		return parPath;
	}

	public static boolean isStereoChannel(int chanIdx) {
		return ChannelType.findType(chanIdx).stereo;
	}

	public static boolean isInputChannel(int chanIdx) {
		return chanIdx <= ChannelType.ALL_INPUTS.getLastIndex();
	}

	@Override
	protected boolean isInRange(int idx1, int idx2) {
		return ChannelType.findType(idx1) == ChannelType.findType(idx2);
	}

	@Override
	public String nameOf(int chanIdx) {
		return ChannelType.getChannelLabel(chanIdx);
	}

	@Override
	public String normalize(String path) {
		// Returns the label of the other channel in a linked pair, e.g. "/ch/05" gives "/ch/06".
		return ChannelType.getLabelFromHead(path);
	}

	@Override
	public int indexOf(String chanId) {
		// first index of the named channel type
		ChannelType channelType = ChannelType.valueOf(chanId);
		if (channelType != null) return channelType.getFirstIndex();
		return -1;
	}

	@Override
	public int idOf(String chanId) {
		// last index of the named channel type
		ChannelType channelType = ChannelType.valueOf(chanId);
		if (channelType != null) return channelType.getLastIndex();
		return -1;
	}

	@Override
	public int numberOf(String parameterHead) {
		return ChannelType.parseChannelIndex(parameterHead);
	}
	
	@Override
	public int indexOfIn(String meterId, List items) {
		MeterId meter = MeterId.fromPath(meterId);
		return meter.getSize();
	}

}
