/*
 * Loads a JSON resource file and answers typed lookups into it by dotted id. loadRes opens the
 * first existing file from the fixed paths, or the packaged asset if none exists, and parses it
 * into resObject. It caches the current-locale block in langObject and the default_lang block as a
 * fallback. inited is true only when parsing succeeded and the file's version is at least the
 * required minimum. The get*Value methods split an id on dots and walk nested objects to the last
 * segment. They then read the stored value by a TYPE_ constant, often as a key into the color,
 * font, drawable, config or language sections; all state is static and shared.
 */
package com.brilerel.aosoperation;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRResUtils {
	public final static String TAG = "VRResUtils";
	//资源文件的优先级，如果/data/misc/pxr/canary/config/下存在res.json的话，就读取这个路径下的res.json，
	//然后如果/system/etc/pvr/res.json文件路径下存在的话，就读取这个路径下的资源文件。
	// 如果前面2个路径下都没有资源文件，那么就读取sdk里情况的res.json文件
	private static String[] paths = {"/data/misc/pxr/canary/config/res.json","/system/etc/pvr/res.json"};
	private static final String fileName = "res.json";
	/**
	 * Minimum accepted version: a file whose version field is lower, or missing and so read as 0,
	 * leaves inited false.
	 */
	private static final float version = 1.05f;

	public static final String PERMISSIONS_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	/**
	 * Set only by loadRes; SysActivity reloads while it is false.
	 */
	public static boolean inited = false;
	public static Context context = null;

    private static JSONObject resObject = null;
	private static JSONObject langObject = null;
	private static JSONObject defaultLangObject = null;

	/**
	 * Leaf names appended to the ResID prefixes to form dotted ids.
	 */
	public static String ID_ENABLE = "enable";
	public static String ID_TEXT = "text";
	public static String ID_WIDTH = "width";
	public static String ID_HEIGHT = "height";
	public static String ID_TEXTCOLOR = "text_color";
	public static String ID_TEXTSIZE = "text_size";
	public static String ID_TEXTFONT = "text_font";
	public static String ID_BACKGROUND = "background_color";
	public static String ID_DRAWABLE = "drawable";

	/**
	 * Type codes select how getStringValue and getIntValue treat the stored value; TYPE_OBJECT and
	 * TYPE_OBJECTARRAY are used only by getObjectArray.
	 */
	public static final int TYPE_TEXTSIZE = 0;
	public static final int TYPE_COLOR = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_FONT = 3;
	public static final int TYPE_VALUE = 4;
	public static final int TYPE_DRAWABLE = 5;
	public static final int TYPE_OBJECT = 6;
	public static final int TYPE_OBJECTARRAY = 7;
	public static final int TYPE_CHARSPACE = 8;

	private static boolean fileExist(String path){
		try{
			File res = new File(path);
			if(res.exists()) {
				return true;
			}
		} catch (Exception e) {
			// Any failure while checking, such as denied access, counts as the file not existing.
			Log.d(TAG,""+e.toString());
		}

		return false;
	}

	private static String generateLangID() {
		Locale language = Locale.getDefault();

		String localex = language.getLanguage();
		// Chinese is split by country, e.g. zh with country TW becomes zh_TW; other zh locales
		// stay zh.
		if(localex.equals("zh")){
			if(Locale.getDefault().getCountry().equals("TW"))
				localex = "zh_TW";
			if(Locale.getDefault().getCountry().equals("HK"))
				localex = "zh_HK";
		}
		try {
			// Falls back to en when the loaded file has no block for the chosen key, e.g. fr
			// becomes en; before any file is loaded the raw language code is returned.
			if (resObject != null && !resObject.has(localex)) {
				localex = "en";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return localex;
	}

	public static String getLangString(String id) {
		String locale = generateLangID();
		try {
			if(locale != null) {
				if(langObject == null)
					langObject = resObject.getJSONObject(locale);
				// Ids missing from the language block come from defaultLangObject, so a text needs
				// only one definition shared by all languages.
				if(langObject != null && langObject.has(id))
				    return langObject.getString(id);
				else 
				    return defaultLangObject.getString(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getLangInt(String id) {
		try {
			if(langObject == null) {
				String locale = generateLangID();
				langObject = resObject.getJSONObject(locale);
			}

            // Returns -1 when the id is absent, which getCharSpace takes as the signal to use the
            // config value.
            if(langObject.has(id))
				return langObject.getInt(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static int getConfigInt(String id) {
		try {
			if(resObject != null)
				return resObject.getJSONObject("config").getInt(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getConfigString(String id) {
		try {
			if(resObject != null)
				return resObject.getJSONObject("config").getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static int getColorRes(String id){

		try {
			if(resObject != null) {
				// Colors are stored as hex strings and parsed unsigned so a high alpha byte still
				// fits an int, e.g. FF000000 becomes -16777216.
				return Integer.parseUnsignedInt(resObject.getJSONObject("color").getString(id), 16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getDrawableLocation(String id){
		try {
			if(resObject != null) {
				return resObject.getJSONObject("drawable").getString(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int getLangCharSpace(String id) {
		try {
			if(langObject == null) {
				String locale = generateLangID();
				langObject = resObject.getJSONObject(locale);
			}

			if(langObject.has(id))
				return langObject.getInt(id);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

    /**
     * Same lookup as getLangInt; -1 marks an absent id for getTextSize.
     */
    private static int getLangTextSize(String id) {
		try {
			if(langObject == null) {
				String locale = generateLangID();
				langObject = resObject.getJSONObject(locale);
			}

            if(langObject.has(id))
				return langObject.getInt(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static int getTextSize(String id) {
		int localSize = getLangTextSize(id);
        // Per-language sizes override config.text_size; if neither has the id, the exception is
        // logged and -1 is returned.
        if(localSize == -1) {
			try {
				return resObject.getJSONObject("config").getJSONObject("text_size").getInt(id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return localSize;
	}

	public static int getCharSpace(String id) {
		int localSize = getLangInt(id);
		// Per-language spacing overrides config.char_space, and -1 is returned when neither has
		// the id.
		if(localSize == -1) {
			try {
				return resObject.getJSONObject("config").getJSONObject("char_space").getInt(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return localSize;
	}

	private static String[] getConfigId(String input){
		Log.d(TAG, "id = " + input);

		// Splits on literal dots, e.g. config.boundary_dialog.text gives three segments.
		return input.split("\\.");
	}

    private static String getStringValueInternal(JSONObject obj, String id, int type){
		String result = null;
		try {
			if (obj.has(id)){
				result = obj.getString(id);
				// The stored string is usually a key into another section. For TYPE_COLOR it names
				// an entry under color, for TYPE_TEXT an entry in the language blocks, and for
				// TYPE_DRAWABLE one under drawable. TYPE_VALUE and unknown types return it
				// unchanged.
				switch (type) {
					case TYPE_COLOR:
						return resObject.getJSONObject("color").getString(result);
					case TYPE_TEXT:
						return getLangString(result);
					case TYPE_FONT:
						return resObject.getJSONObject("font").getString(result);
					case TYPE_VALUE:
						return result;
					case TYPE_DRAWABLE:
						return getDrawableLocation(result);
					default:
						Log.d(TAG, "invalid type 0");
				    	return result;
				}
			} else
				Log.d(TAG, "invalid id " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	    // Null when the id is missing or any lookup threw.
	    return result;
	}

	private static int getIntValueInternal(JSONObject obj, String id, int type){
		int result = 0;
		try {
			if (obj.has(id)){
				// Integers follow the same indirection, except TYPE_VALUE, which reads the number
				// itself; missing ids, unsupported types and errors give 0.
				switch (type) {
					case TYPE_TEXTSIZE:
						result = getTextSize(obj.getString(id));
						break;
					case TYPE_COLOR:
						result = getColorRes(obj.getString(id));
						break;
					case TYPE_FONT:
						result = resObject.getJSONObject("font").getInt(obj.getString(id));
						break;
					case TYPE_VALUE:
						result = obj.getInt(id);
						break;
					case TYPE_CHARSPACE:
						result = getCharSpace(obj.getString(id));
						break;
					default:
						Log.d(TAG, "invalid type " + type);
						break;
				}
			} else
				Log.d(TAG, "invalid id " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

public static String getStringValue(String id, int type) {
	String[] cfgidx = getConfigId(id);
		String result = null;
		try {
			if(resObject != null){
				JSONObject obj = resObject;
				int i;
				// Walks every segment but the last as a nested object, leaving i at the last
				// index. E.g. config.lg_phone_main_screen.text.text_size opens config,
				// lg_phone_main_screen and text, then reads text_size. A one-segment id skips the
				// loop and reads the top level.
				for(i=0; i<cfgidx.length-1; i++){
					obj = obj.getJSONObject(cfgidx[i]);
				}
				result = getStringValueInternal(obj, cfgidx[i], type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static int getIntValue(String id, int type) {
		String[] cfgidx = getConfigId(id);
		int result = 0;
		try {
			if(resObject != null){
				JSONObject obj = resObject;
				int i;
				// Same walk as getStringValue; a missing intermediate object throws and the result
				// stays 0.
				for(i=0; i<cfgidx.length-1; i++){
					obj = obj.getJSONObject(cfgidx[i]);
				}
				result = getIntValueInternal(obj, cfgidx[i], type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static float getFloatValue(String id, int type) {
		String[] cfgidx = getConfigId(id);
		float result = 0f;
		try {
			if(resObject != null){
				JSONObject obj = resObject;
				int i;
				for(i=0; i<cfgidx.length-1; i++){
					obj = obj.getJSONObject(cfgidx[i]);
				}
				if (obj.has(cfgidx[i])){
					// Reads any JSON number and narrows it to float; loadRes uses this for the
					// version check.
					result = (float) obj.getDouble(cfgidx[i]);
				} else {
					Log.d(TAG, "invalid id " + id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getObjectArray(String id, int type) {
		Log.i(TAG,"getObjectArray  "+id);
		String[] cfgidx = getConfigId(id);
		String result = null;
		try {
			if (resObject != null) {
				JSONObject obj = resObject;
				int i;
				for (i = 0; i < cfgidx.length - 1; i++) {
					obj = obj.getJSONObject(cfgidx[i]);
				}
				if (obj.has(cfgidx[i])) {
					// Returns the sub-tree serialized back to JSON text; any other type leaves the
					// result null.
					if (type == TYPE_OBJECTARRAY) {
						JSONArray array = obj.getJSONArray(cfgidx[i]);
						result = array.toString();
					} else if (type == TYPE_OBJECT) {
						JSONObject object_json = obj.getJSONObject(cfgidx[i]);
						result = object_json.toString();
					}
				} else {
					Log.d(TAG, "invalid id " + id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void onConfigChanged(Context context) {
		try {
			// After a locale change only the language block is chosen again; if no file is loaded,
			// a full load is tried instead.
			if(resObject != null) {
				String localex = generateLangID();
				Log.d(TAG, "localex = " +localex);
				langObject = resObject.getJSONObject(localex);
			} else {
				loadRes(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadRes(Context context) {
		// Keeps the application context rather than the caller's, so the static field does not
		// hold an activity.
		VRResUtils.context = context.getApplicationContext();
		String sdPath = fileName;
		try {
			int i=0;
			// Checks the paths in order and keeps the first that exists; if none does, i ends
			// equal to paths.length and the packaged asset res.json is opened.
			while (i<paths.length) {
				if(fileExist(paths[i])) {
					sdPath = paths[i];
					break;
				} else  {
					i++;
				}
			}
			Log.d(TAG,"sdPath "+ sdPath);
			InputStream in  = null;
            if(i==paths.length){
				in = context.getAssets().open(sdPath);
			}else{
				in = new FileInputStream(sdPath);
			}
			// The buffer is sized from available(); readFully then fills exactly that many bytes
			// or throws.
			int size = in.available();
			Log.d(TAG,"size = " +size);
			byte[] buf = new byte[size];

			try {
				new DataInputStream(in).readFully(buf);
			} catch (IOException e) {
				e.printStackTrace();
				inited = false;
				return;
			}finally {
				// Runs on both the normal path and the early return after a read failure, so the
				// stream is always closed.
				if(in != null) {
					in.close();
				}
			}
			String json = new String(buf, "utf-8");

			resObject = new JSONObject(json);
            String localex = generateLangID();
			Log.d(TAG, "locale = " + localex);

			// A file with no block for the chosen locale, or without default_lang, throws here and
			// ends with inited false.
			langObject = resObject.getJSONObject(localex);
			defaultLangObject = resObject.getJSONObject("default_lang");

			// inited becomes true once both language blocks are found, then the version check may
			// clear it. A file with version 1.0, or no version, is rejected while resObject stays
			// loaded.
			inited = true;

			float ver = getFloatValue("version", TYPE_VALUE);
			Log.d(TAG, "res file version = " + ver);
			if (ver < version) {
				inited = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			inited = false;
		}
    }

    /**
     * Dotted id constants made of a section prefix plus the leaf names above, for use with the
     * get*Value methods.
     */
    public static class ResID {
        public static class ID_BOUNDARY_DIALOG {
            public static String PREFIX = "config.boundary_dialog.";
        }

		public static class ID_LGP_PERMISSION_TOAST {
			public static String PREFIX = "config.lg_hmd_permission_toast.";
			public static String ID_ENABLE = PREFIX + VRResUtils.ID_ENABLE;
			public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
			public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
			public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
			public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
		}
        
        public static class ID_LGP_MAIN_SCREEN {
            /**
             * This private PREFIX is reused by the nested TEXT and IMAGE classes to build deeper
             * ids.
             */
            private static String PREFIX = "config.lg_phone_main_screen.";
            public static String ID_TYPE = PREFIX + "type";
            public static class TEXT {
				public static String PREFIX = ID_LGP_MAIN_SCREEN.PREFIX + "text.";
				public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
				public static String ID_WIDTH = PREFIX + VRResUtils.ID_WIDTH;
				public static String ID_HEIHGT = PREFIX + VRResUtils.ID_HEIGHT;
				public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
				public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
				public static String ID_TEXTFONT = PREFIX + VRResUtils.ID_TEXTFONT;
				public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
				public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
			}

            public static class IMAGE {
				public static String PREFIX = ID_LGP_MAIN_SCREEN.PREFIX + "image.";
				public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
			}
        }
    }
}
