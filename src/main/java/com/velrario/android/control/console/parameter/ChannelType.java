/*
 * Divides the channel index space 0..32 into typed ranges, each with a parameter path prefix, and
 * converts between indices and heads such as "/ch/05". findType and parseChannelIndex scan the
 * constants in declaration order, so the wider ALL_INPUTS range (0..20) is never chosen over CH,
 * AUX or FXRTN. getLinkedLabel swaps an index with its link partner before labelling.
 */
package com.velrario.android.control.console.parameter;

public enum ChannelType {
	CH(0, 15, "/ch/", false, true),			
	AUX(16, 16, "/rtn/aux", true, false),		
	FXRTN(17, 20, "/rtn/", true, false),
	BUS(21, 26, "/bus/", false, true),
	FXSEND(27, 30, "/fxsend/", false, false),
	LR(31, 31, "/lr", true, false),
	MONITOR(32, 32, "/monitor", true, false),
	ALL_INPUTS(0, 20, "", false, false),
	;
	
	private final int firstIndex;
	private final int lastIndex;
	private final String prefix;
	final boolean stereo;
	public final boolean linkable;

	private ChannelType(int firstIndex, int lastIndex, String prefix, boolean stereo, boolean linkable) {
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.prefix = prefix;
		this.stereo = stereo;
		this.linkable = linkable;
	}
	
	final int getFirstIndex() {
		return this.firstIndex;
	}

	final int getLastIndex() {
		return this.lastIndex;
	}

	/**
	 * turns a parameterHead into a channel index
	 * 
	 * @throws IllegalArgumentException
	 */
	static int parseChannelIndex(String parameterHead) {
		// The first matching prefix wins, so "/rtn/aux" must stay ahead of "/rtn/". ALL_INPUTS has
		// an empty prefix, so it catches any other head and parses it as a bare number, e.g. "5"
		// gives 4.
		for (ChannelType chanType: values()) {
			if (parameterHead.startsWith(chanType.prefix)) {
				if (chanType.firstIndex == chanType.lastIndex) {
					return chanType.firstIndex;
				} else {
					// The rest of the head must be a plain integer: "/bus/3" gives 21 + 3 - 1 =
					// 23, while "/ch/05/mix" throws.
					String sIndex = parameterHead.substring(chanType.prefix.length());
					try {
						int index = Integer.parseInt(sIndex);
						return chanType.firstIndex + index - 1;
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("parameterHead '" + parameterHead + "' does not contain a valid channel number");
					}
				}
			}
		}
		throw new IllegalArgumentException("parameterHead '" + parameterHead + "' does not match a valid channel id");
	}
	
	/**
	 * determine if the the given index identifies a single channel (aux, lr or monitor) or not
	 * 
	 * @param index
	 * @return true if it's a single channel
	 */
	private static boolean isSingleChannel(int index) {
		return findType(index).lastIndex - findType(index).firstIndex == 0;
	}

	static String getLabelFromHead(String parameterHead) {
		int index = parseChannelIndex(parameterHead);
		return getLinkedLabel(index);
	}

	public static ChannelType findType(int index) {
		for (ChannelType chanType: values()) {
			if ((index >= chanType.firstIndex) && (index <= chanType.lastIndex)) return chanType;
		}
		throw new IllegalArgumentException("Channel id '" + index + "' is invalid");
	}
	
	static String getChannelLabel(int index) {
		if (isSingleChannel(index)) {
			return findType(index).prefix;
		}
		
		String label = "" + (index - findType(index).firstIndex + 1);
		// Only inputs are zero-padded: index 4 gives "/ch/05", while bus index 23 gives "/bus/3".
		if (index < 16) while (label.length() < 2) label = "0" + label;
		return findType(index).prefix + label;
	}

	private static String getLinkedLabel(int index) {
		if (! findType(index).linkable) return getChannelLabel(index);

		int masterIndex;
		// Input pairs start on even indices (4 pairs with 5) and bus pairs start on odd ones (21
		// pairs with 22), so the parity test flips above index 20.
		if (index > 20) {
			masterIndex = (index % 2 == 1) ? index + 1 : index - 1;
		} else {
			masterIndex = (index % 2 == 0) ? index + 1 : index - 1;
		}
		return getChannelLabel(masterIndex);
	}

}
