/*
 * Static text helpers used for messaging: they split file paths into segments, build request paths
 * and id lists, hex-encode bytes, hash strings and bytes with a digest, and compose trace ids. Log
 * and format fragments come from a strings table, and hex digits come from hexDigits and hexTable,
 * all filled once at class load. appendHexByte reads hexDigits and serves both toHex and md5Hex,
 * while md5Bytes indexes hexTable directly. generateId hashes through md5Hex, and
 * resolveDensityPath chains path parsing, display density matching and a reflective call to a
 * client class. No method keeps per-call state.
 */
package cn.jpush.im.android.message;

import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.tasks.JsonModels;

import com.upyun.jpush.api.utils.Base64Coder;

public final class StringUtil {

    private static final java.lang.String[] strings;

    /**
     * Indexed by a 4-bit value in appendHexByte, so it must hold at least 16 chars.
     */
    private static java.lang.String hexDigits;

    /**
     * Indexed by values 0 to 15 in md5Bytes, one entry for each nibble.
     */
    private static final java.lang.String[] hexTable = new String[] { "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "" };

    static {
        java.lang.String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "" };
        java.lang.String[] decoded = new java.lang.String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        hexDigits = decode("");
    }

    // Strings are stored XOR-obfuscated and decoded once when the class loads.
    private static java.lang.String decode(java.lang.String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new java.lang.String(chars).intern();
    }

    public static java.lang.String firstPathSegment(java.lang.String filePath) {
        if (android.text.TextUtils.isEmpty(filePath)) {
            return null;
        }
        // String.split takes a regex and drops trailing empty elements; a path starting with the
        // separator gets an empty first element, so "/a/b" returns an empty string here.
        String[] split = filePath.split(java.io.File.separator);
        return split[0];
    }

    public static java.lang.String secondPathSegment(java.lang.String filePath) {
        if (android.text.TextUtils.isEmpty(filePath)) {
            return null;
        }
        String[] split = filePath.split(java.io.File.separator);
        // For "/a/b" this is "a"; a path with no separator splits to one element, so index 1
        // throws ArrayIndexOutOfBoundsException.
        return split[1];
    }

    public static java.lang.String afterLastSeparator(java.lang.String filePath) {
        int index = filePath.lastIndexOf("");
        if (index == -1) {
            return null;
        }
        return filePath.substring(index + 1);
    }

    public static java.lang.String lastPathSegment(java.lang.String filePath) {
        if (android.text.TextUtils.isEmpty(filePath)) {
            return null;
        }
        String[] split = filePath.split(java.io.File.separator);
        // "a/b/" gives "b" because trailing empties are dropped, and "/" alone splits to an empty
        // array, which is why this check can fall through to null.
        if (split.length > 0) {
            return split[split.length - 1];
        }
        return null;
    }

    public static boolean hasPrefixSegment(java.lang.String filePath) {
        String path = filePath.substring(0, filePath.indexOf(""));
        return path != null && path.equals(strings[20]);
    }

    public static long getNewOwnerId(java.lang.String content) {
        if (!android.text.TextUtils.isEmpty(content)) {
            // Parses content as JSON into NewOwnerDescription; new_owner is compared with null, so
            // an absent field returns 0, as does empty content.
            JsonModels.NewOwnerDescription des
                = JsonParser2.fromJson(
                    content,
                    JsonModels.NewOwnerDescription.class
                );
            Logger.debug(
                strings[6],
                new StringBuilder(strings[7])
                    .append(content)
                    .append(strings[5])
                    .append(des.new_owner)
                    .toString()
            );
            if (des.new_owner == null) {
                return 0;
            } else {
                return des.new_owner;
            }
        } else {
            return 0;
        }
    }

    public static java.lang.String encodeBase64Pair(java.lang.String str1, java.lang.String str2) {
        // The joined pair is turned into bytes with the platform default charset, Base64-encoded
        // and placed after the strings[19] prefix.
        String res = str1 + "" + str2;
        return new StringBuilder(strings[19])
            .append(String.valueOf(Base64Coder.encode(res.getBytes())))
            .toString();
    }

    public static java.lang.String buildPath(
        java.lang.String type,
        java.lang.String extra,
        java.lang.String fileName
    ) {
        // Built in the order strings[22], extra, strings[21], type; fileName is added only when it
        // is non-null.
        String base
            = new StringBuilder(strings[22])
                .append(extra)
                .append(strings[21])
                .append(type)
                .toString();
        if (fileName == null) {
            return base;
        }
        return base + "" + fileName;
    }

    public static java.lang.String joinIds(java.lang.String prefix, java.util.Collection<Long> ids) {
        // A null or empty collection gives null, not just the prefix.
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append(prefix).append(strings[18]);
        java.util.Iterator<Long> iter = ids.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            // hasNext decides the text after each id: one form between ids and another after the
            // last id.
            sb.append(iter.hasNext() ? "" : "");
        }
        return sb.toString();
    }

    public static java.lang.String resolveDensityPath(java.lang.String hResName, boolean useDensity) {
        if (android.text.TextUtils.isEmpty(hResName)) {
            return null;
        }
        // At least five separator-delimited segments are needed: index 3 becomes the type, and the
        // text from index 4 onward becomes the name.
        String[] split = hResName.split(java.io.File.separator);
        String type = split[3];
        // indexOf finds the first occurrence of segment 4's text, which falls earlier in the path
        // if that same text also appears in a prior segment.
        String hName = hResName.substring(hResName.indexOf(split[4]));
        String density = "";
        if (useDensity) {
            float curDens = DisplayInfo.displayMetrics.density;
            float density1_5 = Math.abs(1.5f - curDens);
            float density2 = Math.abs(2 - curDens);
            float density3 = Math.abs(3 - curDens);
            // Picks the nearest of 1.5, 2 and 3 to the screen density; 2.625 gives distances
            // 1.125, 0.625 and 0.375, so 3 wins, while 1.0 gives 0.5, 1.0 and 2.0, so 1.5 wins.
            float valm = Math.min(Math.min(density1_5, density2), density3);
            Logger.debug(
                strings[6],
                new java.lang.StringBuilder(strings[13])
                    .append(curDens)
                    .append(strings[17])
                    .append(valm)
                    .toString()
            );
            // Ties go to 2 first, then 3: at density 2.5 both distances are 0.5 and strings[9] is
            // used; any other case falls to strings[15].
            if (valm == density2) {
                density = strings[9];
            } else if (valm == density3) {
                density = strings[11];
            } else {
                density = strings[15];
            }
        }
        String fName;
        if (hName.contains("")) {
            fName = hName.substring(0, hName.lastIndexOf(""));
            fName += density;
            fName += hName.substring(hName.lastIndexOf(""));
        } else {
            fName = hName + density;
        }
        Logger.debug(
            strings[6],
            new java.lang.StringBuilder(strings[14])
                .append(hResName)
                .append(strings[10])
                .append(type)
                .append(strings[16])
                .append(fName)
                .toString()
        );
        // The client class and its method are looked up by name at runtime.
        try {
            // Loads the class named by strings[12], constructs it with AppConfig's client name and
            // type, then calls its method strings[8], which takes a String[], with the type and
            // fName.
            Class<?> clazz = java.lang.Class.forName(strings[12]);
            java.lang.Object client
                = clazz.getConstructor(java.lang.String.class, int.class)
                    .newInstance(cn.jpush.im.android.AppConfig.clientName, cn.jpush.im.android.AppConfig.clientType);
            String[] args = { type, fName };
            java.lang.reflect.Method method
                = clazz.getDeclaredMethod(
                    strings[8],
                    new java.lang.Class[] { java.lang.String[].class }
                );
            // The args array is wrapped in Object[] so that invoke passes it as the single
            // String[] parameter instead of spreading it into two arguments.
            return (java.lang.String) method.invoke(
                client,
                new java.lang.Object[] { args }
            );
        } catch (java.lang.InstantiationException e) {
            // Each listed reflective failure prints its stack trace and ends in the null return;
            // other runtime exceptions, such as a ClassCastException on the result, still
            // propagate.
            e.printStackTrace();
        } catch (java.lang.IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.ClassNotFoundException e) {
            e.printStackTrace();
        } catch (java.lang.NoSuchMethodException e) {
            e.printStackTrace();
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static java.lang.String joinPath(
        java.lang.String path,
        java.lang.String... names
    ) {
        // The first name follows the marker literal and each later name follows File.separator;
        // names a and b give strings[1], path, the marker, a, then "/b".
        String result = new StringBuilder(strings[1]).append(path).toString();
        for (int i = 0; (i <= (names.length - 1)); i = (i + 1)) {
            result = (i == 0)
                ? (new StringBuilder()).append(result).append("").append(names[i])
                    .toString()
                : (new StringBuilder())
                    .append(result)
                    .append(java.io.File.separator)
                    .append(names[i])
                    .toString();
        }
        return result;
    }

    public static java.lang.String toHex(byte[] bytes) {
        if (bytes == null) {
            // Null input gives an empty string rather than null.
            return "";
        }
        // The capacity is only a starting size; each byte adds two digits and a space, so the
        // buffer grows and the result ends with a trailing space.
        java.lang.StringBuffer sb = new java.lang.StringBuffer((bytes.length * 2));
        for (int i = 0; (i < bytes.length); i++) {
            appendHexByte(sb, bytes[i]);
            sb.append(' ');
        }
        return sb.toString();
    }

    public static java.lang.String joinArgs(java.lang.String... options) {
        java.lang.String indent = strings[4];
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        int max = options.length;
        // Every option except the last is followed by strings[3], the indent and a space, and the
        // last by strings[2]; no options give an empty string.
        for (int i = 0; (i < max); i++) {
            if (i != (max - 1)) {
                sb.append(options[i])
                    .append(strings[3])
                    .append(indent)
                    .append(" ");
            } else {
                sb.append(options[i]).append(strings[2]);
            }
        }
        return sb.toString();
    }

    private static void appendHexByte(java.lang.StringBuffer sb, byte b) {
        // The & 15 masks undo sign extension: byte -1 shifted right stays -1 and is masked to 15,
        // so both digits come from index 15.
        sb.append(hexDigits.charAt(((b >> 4) & 15))).append(hexDigits.charAt((b & 15)));
    }

    public static boolean isEmpty(java.lang.CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(java.lang.String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        // trim strips every char up to the space code, so strings of only tabs or newlines also
        // count as blank.
        return str.trim().length() == 0;
    }

    public static java.lang.String md5Hex(java.lang.String md5String) {
        if (md5String == null || "".equals(md5String)) {
            return null;
        }
        try {
            // The algorithm is named by strings[0] and null is returned if no provider has it; the
            // input bytes use the platform default charset.
            java.security.MessageDigest md = java.security.MessageDigest.getInstance(strings[0]);
            byte[] digestInput = md5String.getBytes();
            md.update(digestInput);
            byte[] digest = md.digest();
            if (digest == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer((digest.length * 2));
            for (int i = 0; (i < digest.length); ++i) {
                appendHexByte(sb, digest[i]);
            }
            String str = sb.toString();
            return str;
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static java.lang.String md5Bytes(byte[] srcBytes) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance(strings[0]);
            byte[] md5Bytes = md.digest(srcBytes);
            java.lang.StringBuffer hexValue = new java.lang.StringBuffer();
            int i = 0;
            for (i = 0; (i < md5Bytes.length); ++i) {
                // Bytes are signed, so -1 becomes 255 here, which gives d1 15 and d2 15 and
                // appends hexTable[15] twice.
                int val = md5Bytes[i];
                if (val < 0) {
                    val += 256;
                }
                int d1 = val / 16;
                int d2 = val % 16;
                hexValue.append(hexTable[d1] + hexTable[d2]);
            }
            return hexValue.toString();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static java.lang.String generateId(java.lang.String version) {
        // Hashes AppIdProvider.getId() combined with the current time in milliseconds and a random
        // int from 0 to 999, so two calls in the same millisecond usually still differ.
        java.lang.String traceId
            = md5Hex(
                java.lang.String.valueOf(
                    (AppIdProvider.getId() + java.lang.System.currentTimeMillis())
                        + new java.util.Random().nextInt(1000)
                )
            );
        // A version that is null or only whitespace is not appended; otherwise it follows the
        // marker literal after the hash.
        if (version != null && (android.text.TextUtils.isEmpty(version.trim())) == false) {
            traceId += "";
            traceId += version;
        }
        return traceId;
    }
}
