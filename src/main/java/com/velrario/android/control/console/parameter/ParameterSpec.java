/*
 * Describes one console parameter: its ParameterType, its value range, one or more default values
 * and optional value providers. Each constructor fixes the type and the min/max bounds that
 * clampRaw, convertForType and the fraction and dB conversions then read. Defaults are held in a
 * normal and an alternate set, and the static alternateMode flag decides which set the default
 * lookups read. Enum specs resolve their ValueProvider converters from the ControlHub event
 * dispatcher at construction, and applyConverters later asks them in order for a value.
 */
package com.velrario.android.control.console.parameter;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.SimpleEventDispatcher;
import com.velrario.android.control.events.providers.ValueProvider;

public class ParameterSpec {
	/**
	 * Static, so one call to setAlternateMode switches every spec between the normal and the
	 * alternate default sets at once.
	 */
	private static boolean alternateMode = false;
	private final ParameterType type;
	/**
	 * Like the other -1 values, this marks a field the chosen constructor leaves unset. Numeric
	 * specs built without defaults, such as FLOAT_METER_LOG ones, report -1 as their default
	 * value.
	 */
	private int maxChars = -1;
	private String[] defaultStringValue = null;
	private String[] altDefaultStringValue = null;
	private int minValue = -1;
	private int maxValue = -1;
	private int[] defaultValues = { -1 };
	private int[] altDefaultValues = { -1 };
	private Class enumType = null;
	private ValueProvider[] converters;

	public static void setAlternateMode(boolean useAlternateValue) {
		alternateMode = useAlternateValue;
	}

	public ParameterSpec() {
		type = ParameterType.TRIGGER;
	}

	public ParameterSpec(int minValue, int maxValue, int defaultValue, int[] altDefaultValue) {
		this(minValue, maxValue, new int[] { defaultValue }, altDefaultValue);
	}

	public ParameterSpec(int minValue, int maxValue, int[] defaultValues, int[] altDefaultValues) {
		type = ParameterType.INT_IN_RANGE;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValues = defaultValues;
		this.altDefaultValues = altDefaultValues;
	}
	
	public ParameterSpec(int minValue, int maxValue, int steps, ParameterUnit unit, int defaultValue, int[] altDefaultValue) {
		this(minValue, maxValue, steps, unit, new int[] { defaultValue }, altDefaultValue);
	}

	public ParameterSpec(int steps, int defaultValue, int[] altDefaultValue) {
		this(steps, new int[] { defaultValue }, altDefaultValue);
	}
	
	/**
	 * Gives indices 0..steps-1, e.g. 1024 gives 0..1023.
	 */
	public ParameterSpec(int steps, int[] defaultValues, int[] altDefaultValues) {
		type = ParameterType.FLOAT_STEPS_LEVEL;
		this.defaultValues = defaultValues;
		this.altDefaultValues = altDefaultValues;
		this.minValue = 0;
		this.maxValue = steps - 1;
	}
	
	/**
	 * Steps and unit are not stored here; the index range is minValue..maxValue as passed.
	 */
	public ParameterSpec(int minValue, int maxValue, int steps, ParameterUnit unit, int[] defaultValues, int[] altDefaultValues) {
		type = ParameterType.FLOAT_STEPS_LINEAR;
		this.defaultValues = defaultValues;
		this.altDefaultValues = altDefaultValues;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	
	public ParameterSpec(int maxChars, String[] defaultValue, String[] altDefaultValue) {
		type = ParameterType.STRING_MAXCHARS;
		this.maxChars = maxChars;
		this.defaultStringValue = defaultValue;
		this.altDefaultStringValue = altDefaultValue;
	}

	// the arguments are ignored; meters always span 0..10000
	public ParameterSpec(ParameterType meterType, float rangeStart, float rangeEnd) {
		type = ParameterType.FLOAT_METER_LOG;
		minValue = 0;
		maxValue = 10000;
	}

	// the arguments are ignored; meters always span 0..10000
	public ParameterSpec(ParameterType meterType, int size, int[] values) {
		type = ParameterType.INT_METER_LOG;
		minValue = 0;
		maxValue = 10000;
	}

	/**
	 * Every entry of both default arrays must be a valid ordinal of enumType, otherwise
	 * construction fails. The index range becomes 0 to the constant count minus one.
	 */
	public ParameterSpec(Class enumType, int[] defaultValues, int[] altDefaultValues, Class... valueConverter) {
		type = ParameterType.ENUM;
		this.enumType = enumType;

		Enum[] constants = (Enum[]) enumType.getEnumConstants();

		this.defaultValues = defaultValues;
		this.altDefaultValues = altDefaultValues;

		for (int constantIndex : defaultValues) {
			// Fehlerbehandlung, wenn ungültiger Index angegeben wurde
			if (constantIndex < 0 || constantIndex >= constants.length) throw new IllegalArgumentException("Default value index out of range. No enum element found with this index.");
		}

		for (int constantIndex : altDefaultValues) {
			// Fehlerbehandlung, wenn ungültiger Index angegeben wurde
			if (constantIndex < 0 || constantIndex >= constants.length) throw new IllegalArgumentException("Default value index out of range. No enum element found with this index.");
		}

		minValue = 0;
		maxValue = constants.length - 1;

		// Converters stay null when no classes are passed, so hasConverters then reports false.
		registerConverters(valueConverter);
	}

	public ParameterSpec(Class enumType, int defaultValue, int[] altDefaultValue, Class... valueConverter) {
		this(enumType, new int[] { defaultValue }, altDefaultValue, valueConverter);
	}

	public ParameterSpec(Class enumType, int defaultValue, int altDefaultValue, Class... valueConverter) {
		this(enumType, new int[] { defaultValue }, new int[] { altDefaultValue }, valueConverter);
	}

	private void registerConverters(Class... valueConverters) {
		if (valueConverters != null && valueConverters.length != 0) {
			// Providers are resolved at construction, so ControlHub's event dispatcher must
			// already exist for specs built with converters.
			SimpleEventDispatcher dataBus = ControlHub.getInstance().getEventDispatcher();
			ValueProvider[] providers = new ValueProvider[valueConverters.length];
			// Providers keep the order of the classes given, which is the order applyConverters
			// asks them in.
			for (int provIdx = 0; provIdx < valueConverters.length; provIdx++) {
				providers[provIdx] = (ValueProvider) dataBus.findProvider(valueConverters[provIdx]);
			}
			converters = providers;
		} else {
			converters = null;
		}
	}
	
	public boolean isTrigger() {
		return type == ParameterType.TRIGGER;
	}

	/**
	 * Positive numbers give true, while zero and negatives give false; null throws.
	 */
	public static boolean toBoolean(Integer num) {
		if (num == null || !(num instanceof Integer)) throw new IllegalArgumentException("value '" + num + "' cannot be trnasformed to boolean");

		return num.intValue() > 0;
	}

	public Object convertForType(Object val) {
		// INT_IN_RANGE clamps, e.g. 150 in 0..100 becomes 100. ENUM turns an Integer ordinal into
		// its constant, or null if out of range. TRIGGER drops the value, and other types pass it
		// through. INT_IN_RANGE and ENUM expect an Integer and throw ClassCastException otherwise.
		switch (type) {
		case INT_IN_RANGE:
			int intVal = (Integer) val;
			if (intVal < minValue)
				intVal = minValue;
			else if (intVal > maxValue) intVal = maxValue;
			val = intVal;
			break;
		case ENUM:
			val = getEnumConstant(((Integer) val).intValue());
			break;
		case TRIGGER:
			val = null;
			break;
		default:
			break;
		}
		return val;
	}

	public boolean hasConverters() {
		return converters != null && converters.length > 0;
	}

	public Object applyConverters(String parameterPath) {
		if (converters != null) {
			// The first non-null result wins; the method returns null when no converter yields a
			// value.
			for (ValueProvider conv : converters) {
				Object retVal = conv.getValue(parameterPath, this);
				if (retVal != null) return retVal;
			}
		}
		return null;
	}
	
	public ValueType getValueType() {
		return type.getValueType();
	}

	protected boolean hasMultipleValues() {
		// Reads whichever default set alternateMode selects. INT_METER_LOG, whose value type is
		// neither string, integer nor float, throws IllegalStateException here and in the other
		// default lookups.
		if (this.getValueType() == ValueType.STRING) {
			if (alternateMode) {
				return altDefaultStringValue != null && altDefaultStringValue.length > 1;
			} else {
				return defaultStringValue != null && defaultStringValue.length > 1;
			}
		} else if (this.getValueType() == ValueType.INTEGER || this.getValueType() == ValueType.FLOAT) {
			if (alternateMode) {
				return altDefaultValues.length > 1;
			} else {
				return defaultValues.length > 1;
			}
		} else {
			throw new IllegalStateException("primitiveType '" + this.getValueType() + "' is unknown");
		}
	}
	
	protected Object getDefaultValue() {
		if (this.getValueType() == ValueType.STRING) {
			if (alternateMode) {
				return altDefaultStringValue != null ? altDefaultStringValue[0] : null;
			} else {
				return defaultStringValue != null ? defaultStringValue[0] : null;
			}
		} else if (this.getValueType() == ValueType.INTEGER || this.getValueType() == ValueType.FLOAT) {
			if (alternateMode) {
				return altDefaultValues[0];
			} else {
				return defaultValues[0];
			}
		} else {
			throw new IllegalStateException("primitiveType '" + this.getValueType() + "' is unknown");
		}
	}

	/**
	 * reads the default value corresponding to the given <code>index</code>.
	 * 
	 * @param index
	 * @return the default value, or null if there are not that many default values defined, or the index is smaller than 0
	 */
	protected Object getValueAt(int index) {
		if (index < 0) return null;

		if (this.getValueType() == ValueType.STRING) {
			if (alternateMode) {
				return (altDefaultStringValue != null) && (altDefaultStringValue.length > index) ? altDefaultStringValue[index] : null;
			} else {
				return (defaultStringValue != null) && (defaultStringValue.length > index) ? defaultStringValue[index] : null;
			}
		} else if (this.getValueType() == ValueType.INTEGER || this.getValueType() == ValueType.FLOAT) {
			if (alternateMode) {
				return (altDefaultValues.length > index) ? altDefaultValues[index] : null;
			} else {
				return (defaultValues.length > index) ? defaultValues[index] : null;
			}
		} else {
			throw new IllegalStateException("primitiveType '" + this.getValueType() + "' is unknown");
		}
	}
	

	public Object getValue(int index) {
		// With a single default, every index, even a negative one, yields that default. With
		// several defaults, an index past the end yields null.
		if (hasMultipleValues()) {
			return (index < 0) ? null : getValueAt(index);
		} else {
			return getDefaultValue();
		}
	}
	
	
	/**
	 * reads and converts the default value corresponding to the given <code>index</code>.
	 * 
	 * @param index
	 * @return the default value, or null if there are not that many default values defined, or the index is smaller than 0
	 */
	public Object getDisplayValue(int index) {
		// Unlike getValue, a negative index gives null even when there is only one default.
		if (index < 0) {
			return null;
		} else {
			Object selectedValue = getValue(index);
			if (type == ParameterType.ENUM && selectedValue instanceof Integer) {
				selectedValue = getEnumConstant(((Integer) selectedValue).intValue());
			}
			return selectedValue;
		}
	}
	
	/**
	 * restrict the given raw value to the min and max values of this specification. 
	 * If the raw value is not within this range, the closest border is returned. 
	 * Additionally, each raw value of an INT_METER_LOG ParameterSpec is first converted 
	 * to the logarithmic meter scale
	 * 
	 * @param rawValue
	 * @return the clamped and converted value
	 */
	public int clampRaw(int rawValue) {
		// INT_METER_LOG values are first mapped onto 0..10000, so the clamp afterwards only guards
		// the bounds.
		switch(type) {
		case INT_METER_LOG:
			rawValue = rawToMeterLog(rawValue);
			break;
		default: break;
		}

		if (rawValue < minValue) 
			rawValue = minValue;
		else if (rawValue > maxValue) 
			rawValue = maxValue;

		return rawValue;
	}
	
	public float indexToFraction(int index) {
		float fraction = 0f;
		switch(type) {
		case FLOAT_STEPS_LINEAR:
		case FLOAT_STEPS_LEVEL:
			// Linear share of maxValue, e.g. index 512 of 0..1023 gives about 0.5005; other types
			// always give 0.
			fraction = (1f / maxValue) * index;
			break;
		default: break;
		}

		return fraction;
	}
	
	public int fractionToIndex(float fraction) {
		int index = 0;
		switch(type) {
		case FLOAT_STEPS_LINEAR:
		case FLOAT_STEPS_LEVEL:
			// Scales by maxValue + 0.5 and truncates, so fraction 1.0 still lands on the top
			// index. With maxValue 1023, 1.0 gives 1023.5 and then 1023, and 0.5 gives 511.
			index = clampRaw((int) ((float) (maxValue + 0.5) * fraction));
			break;
		default: break;
		}
		return index;
	}
	
	public String truncateToMaxChars(String value) {
		// Only meaningful for STRING_MAXCHARS specs; elsewhere maxChars is -1 and substring
		// throws.
		return value.substring(0, Math.min(value.length(), maxChars));
	}
	
	/**
	 * Diese Methode sollte nur dann aufgerufen werden, wenn bekannt ist, dass es sich um ein Enum handelt. 
	 * Ansonsten wird null zurückgegeben
	 */
	public Enum getEnumConstant(int value) {
		if (type != ParameterType.ENUM) return null;
		// Also returns null for an ordinal outside minValue..maxValue.
		if (value < minValue || value > maxValue || enumType == null) return null;

		Enum[] constants = (Enum[]) enumType.getEnumConstants();
		return constants[value];
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
	
	public int dbToIndex(float db) {
		// Four linear segments joined at -10, -30 and -60 dB, each rounded by adding 0.5. With
		// maxValue 1023, +10 dB gives 1023, 0 dB gives 767, -10 dB gives 512, -30 dB gives 256,
		// -60 dB gives 64, and -90 dB or lower gives 0. Only the top segment is capped at
		// maxValue.
		if (db >= -10.0) {
			return Math.min((int)((((db + 30.0) * maxValue / 40.0) + 0.5)), maxValue); 
		} else if (db >= -30.0) {
			return (int)(((db + 50.0) * maxValue / 80.0) + 0.5);
		} else if (db >= -60.0) {
			return (int)(((db + 70.0) * maxValue / 160.0) + 0.5);
		} else if (db > -90.0) {
			return (int)(((db + 90.0) * maxValue / 480.0) + 0.5);
		} else {
			return 0;
		}
	}
	
	public float indexToDb(int index) {
		// Inverse of dbToIndex on the same segments, split at (maxValue + 1) / 2, / 4 and / 16.
		// With maxValue 1023, index 512 gives about -9.98 dB, and index 0 gives -144.
		if (index >= (maxValue + 1) / 2) {
			return 40f * index / maxValue - 30f;
		} else if (index >= (maxValue + 1) / 4) {
			return 80f * index / maxValue - 50f;
		} else if (index >= (maxValue + 1) / 16) {
			return 160f * index / maxValue - 70f;
		} else if (index > 0) {
			return 480f * index / maxValue - 90f;
		} else {
			return -144f;
		}
	}

	public int rawToMeterLog(int raw) {
		// Raw values count 1/256 dB, so -1280 is -5 dB and maps to 6363 + 0.5 * 3636 = 8181.
		// Anything above 0 dB gives 10000, and -60 dB or lower gives 0.
		float db = (float) raw / 256f;
		
		int index = 0;
		if (db > 0) {
			index = 10000;
		} else if (db > -10) {
			index = (int) (6363 + ((db +10) / 10 * 3636));
		} else if (db > -30) {
			index = (int) (2727 + ((db +30) / 20 * 3636));
		} else if (db > -60) {
			index = (int) (0   + ((db +60) / 30 * 2727));
		}
		
		return index;
	}

}
