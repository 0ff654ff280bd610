/*
 * Matches slash-separated addresses against registered patterns and returns the ParameterSpec of
 * the first pattern that fits. Patterns live in one static map shared by all subclasses, filled by
 * initialize when the first instance finds it empty, and insertion order decides which pattern
 * wins. A segment may be literal text, a fixed number, a range such as "[1..32]" or an odd range
 * such as "[1.odd.31]". Optionally the address's position among all numbers the pattern covers
 * becomes its index.
 */
package com.velrario.android.control.pattern;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PatternRegistry {
    private static Map values = new LinkedHashMap();

    protected PatternRegistry() {
        if(values.isEmpty()) {
            // Runs before the subclass constructor body, so initialize must not rely on subclass
            // instance fields.
            this.initialize(false);
        }

    }

    protected void register(String pattern, ParameterSpec spec) {
        // Re-registering a pattern replaces its spec but keeps its original position in the order.
        values.put(pattern, spec);
    }

    public ParameterSpec lookup(String pattern) {
        return pattern == null?null: (ParameterSpec)values.get(pattern);
    }

    public MatchResult match(String address, boolean countIndex) {
        // With bounds of -1 the address must use concrete numbers: a '*' part in a pattern's
        // numeric segment throws IllegalArgumentException in matchSegment.
        PatternMatch match = matchPattern(address, -1, -1, values.keySet(), countIndex);
        return new MatchResult(match, this.lookup(match.name));
    }

    public MatchResult matchIndexed(String address, int index, boolean countIndex) {
        if(address.contains("*")) {
            // An address with '*' gets an empty result, index -1 and no spec, before nameOf(index)
            // is prefixed.
            return new MatchResult(null, null);
        } else {
            address = this.nameOf(index) + address;
            return this.resolveRange(address, 1, 1, countIndex);
        }
    }

    public MatchResult matchRange(String address, int min, int max, boolean countIndex) {
        // Outside debug mode the range must pass isInRange, and only min is forwarded, as the
        // index passed to nameOf.
        return !ControlHub.debugEnabled && !this.isInRange(min, max)?new MatchResult(null, null):this.matchIndexed(address, min, countIndex);
    }

    public MatchResult resolveRange(String address, int min, int max, boolean countIndex) {
        PatternMatch match = matchPattern(address, min, max, values.keySet(), countIndex);
        return new MatchResult(match, this.lookup(match.name));
    }

    private static PatternMatch matchPattern(String address, int min, int max, Set patterns, boolean countIndex) {
        if(address != null) {
            String[] parts = address.split("/");
            ArrayList numbers = toIntList(parts);
            int[][] segments = new int[parts.length][3];
            Iterator patternIterator = patterns.iterator();

            while(patternIterator.hasNext()) {
                String pattern = (String)patternIterator.next();
                // Reallocated for each pattern because parseSegments sets only the cells of
                // non-empty parts and would otherwise see the previous pattern's types.
                segments = new int[parts.length][3];
                Iterator numberIterator = numbers.iterator();
                String normalized = parseSegments(segments, pattern);
                // The normalized pattern must be exactly as long as the address. For example
                // "/ch/[1..32]/mix" becomes "/ch/##/mix", which fits "/ch/05/mix" but not
                // "/ch/5/mix".
                if(normalized != null && normalized.length() == address.length()) {
                    String[] normalizedParts = normalized.split("/");
                    int index = matchSegment(parts, numberIterator, min, max, segments, normalizedParts, countIndex);
                    if(index != -1) {
                        return new PatternMatch(pattern, index);
                    }
                }
            }
        }

        return new PatternMatch(null, -1);
    }

    // Numeric parts become their value, wildcard parts become -1, other parts are skipped.
    private static ArrayList toIntList(String[] parts) {
        ArrayList numbers = new ArrayList();
        int length = parts.length;

        for(int index = 0; index < length; ++index) {
            String part = parts[index];

            try {
                numbers.add(Integer.valueOf(Integer.parseInt(part)));
            } catch (NumberFormatException e) {
                if(part.contains("*")) {
                    numbers.add(Integer.valueOf(-1));
                }
            }
        }

        return numbers;
    }

    // Fills each segment with {type, min, max} (1 = "..", 2 = ".odd.", 3 = fixed number)
    // and returns the pattern with range bounds replaced by '#' placeholders.
    private static String parseSegments(int[][] segments, String pattern) {
        String normalized = "";
        String[] parts = pattern.split("/");
        if(parts.length != segments.length) {
            normalized = null;
        } else {
            for(int index = 0; index < parts.length; ++index) {
                if(parts[index].length() != 0) {
                    String[] bounds = null;
                    int number = -1;

                    try {
                        // A failed parse leaves number at -1, so the part is not taken as a fixed
                        // number.
                        number = Integer.parseInt(parts[index]);
                    } catch (NumberFormatException e) {
                        ;
                    }

                    if(parts[index].contains("..")) {
                        bounds = parts[index].split("\\.\\.");
                        segments[index][0] = 1;
                    } else if(parts[index].contains(".odd.")) {
                        bounds = parts[index].split("\\.odd\\.");
                        segments[index][0] = 2;
                    } else if(number > -1) {
                        segments[index][0] = 3;
                        segments[index][1] = number;
                        segments[index][2] = number;
                    } else {
                        segments[index][1] = -1;
                        segments[index][2] = -1;
                    }

                    if(segments[index][0] > 0 && segments[index][0] < 3) {
                        // The character before the low bound and the one after the high bound are
                        // dropped, so "[1..32]" yields low 1 and high 32.
                        segments[index][1] = Integer.parseInt(bounds[0].substring(1));
                        segments[index][2] = Integer.parseInt(bounds[1].substring(0, bounds[1].length() - 1));
                        normalized = normalized + "/";

                        for(int position = 0; position < bounds[1].length() - 1; ++position) {
                            normalized = normalized + "#";
                        }
                    } else {
                        // Literal parts, fixed numbers included, are kept as written, so a fixed
                        // "05" must also appear as "05" in the address.
                        normalized = normalized + "/" + parts[index];
                    }
                }
            }
        }

        return normalized;
    }

    private static int matchSegment(String[] parts, Iterator numbers, int min, int max, int[][] segments, String[] patternParts, boolean countIndex) {
        if(parts.length == patternParts.length) {
            int[] sizes = new int[patternParts.length];
            int[] offsets = new int[patternParts.length];

            for(int segment = 0; segment < patternParts.length; ++segment) {
                sizes[segment] = 1;
                // Each address part must be as long as the normalized pattern part, so range
                // numbers need leading zeros up to the upper bound's digit count.
                if(parts[segment].length() != patternParts[segment].length()) {
                    return -1;
                }

                // Numbers from the address are consumed in order, one for each numeric segment of
                // the pattern.
                if(segments[segment][0] > 0 && numbers.hasNext()) {
                    int number = ((Integer)numbers.next()).intValue();
                    if(number > -1) {
                        // A concrete number narrows the check to itself, and min and max stay
                        // overwritten for later wildcard segments.
                        max = number;
                        min = number;
                    } else if(min < 0 || max < 0 || min > max) {
                        throw new IllegalArgumentException("Given min and/or max value(s) for substitution is/are not valid(min=" + min + ", max=" + max + ") or value was wrongly categorized as wildcard part");
                    }

                    if(countIndex) {
                        sizes[segment] = sizeOfRange(segments, segment);
                    }

                    for(int candidate = min; candidate <= max; ++candidate) {
                        if(segments[segment][0] == 2) {
                            // The offset is the position of min within the range: for "[1..32]"
                            // and 5 it is 4, for "[1.odd.31]" and 7 it is (7-1)/2 = 3.
                            offsets[segment] = (min - segments[segment][1]) / 2;
                        } else {
                            offsets[segment] = min - segments[segment][1];
                        }

                        // Fails unless the candidate lies within the bounds and, for an odd range,
                        // is odd; fixed numbers pass once they are in bounds.
                        if(candidate < segments[segment][1] || candidate > segments[segment][2] || segments[segment][0] != 1 && (segments[segment][0] != 2 || candidate % 2 == 0) && segments[segment][0] != 3) {
                            return -1;
                        }

                        if(ControlHub.debugEnabled) {
                            break;
                        }
                    }
                } else if(!patternParts[segment].equals(parts[segment])) {
                    return -1;
                }
            }

            // With countIndex the index is built from sizes and offsets. Otherwise -2 marks a
            // match with no index, since matchPattern treats anything but -1 as a match.
            return countIndex ? countCombinations(sizes, offsets) : -2;
        }

        return -1;
    }

    /**
     * Mixed-radix index: each offset is multiplied by the sizes of all later segments. For
     * "/ch/[1..32]/mix/[1..16]" and "/ch/05/mix/03", offsets 4 and 2 give 4*16 + 2 = 66.
     */
    private static int countCombinations(int[] sizes, int[] offsets) {
        int total = 0;

        for(int segment = 0; segment < sizes.length; ++segment) {
            int part = 0;
            if(sizes[segment] > 1 && offsets[segment] > 0) {
                part = offsets[segment];

                for(int next = segment + 1; next < sizes.length; ++next) {
                    part *= sizes[next];
                }
            }

            total += part;
        }

        return total;
    }

    /**
     * Counts hi - lo + 1 values for a plain range and the odd values between the inward-rounded
     * bounds for an odd range; any other segment counts as 1.
     */
    private static int sizeOfRange(int[][] segments, int segment) {
        int size;
        if(segments[segment][0] == 1) {
            size = segments[segment][2] - segments[segment][1] + 1;
        } else {
            size = 1;
            if(segments[segment][0] == 2) {
                int first = segments[segment][1];
                if(first % 2 != 1) {
                    ++first;
                }

                int last = segments[segment][2];
                if(last % 2 != 1) {
                    --last;
                }

                // For example, "2.odd.2" corrects to 3 and 1 and throws here.
                if(first < 0 || last < 0 || first > last) {
                    throw new IllegalArgumentException("Given min and/or max value(s) for range \'" + segments[segment][1] + ".odd." + segments[segment][2] + "\' is/are not specified as expected and became invalid during correction!");
                }

                if(first != last) {
                    // Uses the corrected bounds. For example, 2.odd.32 gives (31-3)/2 + 1 = 15.
                    size = (last - first) / 2 + 1;
                }
            }
        }

        return size;
    }

    /**
     * Subclass hooks; of these, this class calls only isInRange, nameOf and initialize.
     */
    public abstract String normalize(String address);
    protected abstract boolean isInRange(int min, int max);
    public abstract int indexOf(String address);
    public abstract int numberOf(String address);
    public abstract String nameOf(int index);
    public abstract int idOf(String address);
    protected abstract void initialize(boolean forceRenew);
    public abstract int indexOfIn(String address, List list);
    public abstract LinkedHashMap buildParameterMap(String address, List list);
}
