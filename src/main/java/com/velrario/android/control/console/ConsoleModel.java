package com.velrario.android.control.console;

/**
 * Each model pairs an id, a display name, a short code and a compatibility flag. UNKNOWN is the
 * only incompatible entry and is the fallback for lookups.
 */
public enum ConsoleModel {
	MR18("MR18", "MR18", "U", true), 
	MR12("MR12", "MR12", "V", true), 
	X18("X18", "X18", "X", true),
	XR18("XR18", "XR18", "R", true),
	XR16("XR16", "XR16", "S", true),
	XR12("XR12", "XR12", "T", true),
	UNKNOWN("", "incompatible console model", "", false),
	;

	private final String modelId;
	private final String displayName;
	private final String shortCode;
	private final boolean compatible;
	
	private ConsoleModel(String modelId, String displayName, String shortCode, boolean compatible) {
		this.modelId = modelId;
		this.displayName = displayName;
		this.shortCode = shortCode;
		this.compatible = compatible;
	}

	public String getModelId() {
		return modelId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getShortCode() {
		return shortCode;
	}
	
	public boolean isCompatible() {
		return compatible;
	}

	public static String getLatestVersion() {
		return "1.09";
	}

	public static ConsoleModel fromModelId(String id) {
		for (ConsoleModel model: ConsoleModel.values()) {
			// The match is exact and case-sensitive. A null id matches nothing and gives UNKNOWN.
			if (model.getModelId().equals(id)) return model;
		}
		return UNKNOWN;
	}

	/**
	 * getLatestVersion's value is deliberately absent from this list.
	 */
	private static final String[] unsupportedVersions = { "1.00", "1.01", "1.02", "1.03", "1.04", "1.05", "1.06", "1.07", "1.08" };

	/**
	 * check if the given firmwareVersion is equals one of the known
	 * unsupported firmware versions.
	 * 
	 * @param firmwareVersion the firmware version as source of the check
	 * @return false if the given firmwareVersion equals one of the unsupported values, true otherwise.
	 */
	public static boolean isSupportedVersion(String firmwareVersion) {
		// A null argument throws here. The method returns false when the trimmed version is
		// listed, so "1.08 " gives false, and "1.09" or any unlisted string gives true.
		firmwareVersion = firmwareVersion.trim();
		for (String unsupportedVers: unsupportedVersions) {
			if (unsupportedVers.equals(firmwareVersion)) return false; 
		}
		return true;
	}
	
}
